/*
 * Serializable bean for a financial institution with a name and a primitive int code, so an unset
 * code reads as 0 rather than null.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * <b> Institucion financiera. </b>
 */
public class RigInstitucionFinanciera implements Serializable {

    private static final long serialVersionUID = 1L;

    private int codigoIfiSuperBancos;
    private String nombre;

    public int getCodigoIfiSuperBancos() {
        return codigoIfiSuperBancos;
    }

    public void setCodigoIfiSuperBancos(int codigoIfiSuperBancos) {
        this.codigoIfiSuperBancos = codigoIfiSuperBancos;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
