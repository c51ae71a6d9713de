/*
 * Serializable bean for a legal form, identified by its own code together with the code of its
 * country; the same code can appear under several countries, as the catalogs test loads code 1 for
 * two of them.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * <b> Figura juridica de un pais. </b>
 */
public class RigFiguraJuridica implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long codigo;
    private Long codigoPais;
    private String descripcion;

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public Long getCodigoPais() {
        return codigoPais;
    }

    public void setCodigoPais(Long codigoPais) {
        this.codigoPais = codigoPais;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
