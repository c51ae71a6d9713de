/*
 * Serializable bean for a country with a tax agreement, identified by a numeric code, with Joda
 * LocalDate start and end dates; the end may be null, which the example program prints as having
 * no end.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import org.joda.time.LocalDate;

/**
 * <b> Pais con convenio tributario y su vigencia. </b>
 */
public class PaisConvenio implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long codigo;
    private LocalDate fechaInicio;
    private LocalDate fechaFin;

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public LocalDate getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(LocalDate fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public LocalDate getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(LocalDate fechaFin) {
        this.fechaFin = fechaFin;
    }
}
