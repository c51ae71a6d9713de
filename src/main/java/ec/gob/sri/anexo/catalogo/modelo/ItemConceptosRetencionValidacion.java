/*
 * Serializable bean for one withholding concept: its code, name, free-percentage mark and the two
 * dates that bound its validity. It only stores values: getters return and setters store the same
 * Date objects, so changing a returned date changes the bean, and nothing is checked, so any field
 * may be null.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * <b> Concepto de retencion con su periodo de vigencia. </b>
 */
public class ItemConceptosRetencionValidacion implements Serializable {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String numeroCampo;
    private String nombreCampo;
    private String marcaPorcentajeLibre;
    private Date fechaInicio;
    private Date fechaFin;

    public String getNumeroCampo() {
        return numeroCampo;
    }

    public void setNumeroCampo(String numeroCampo) {
        this.numeroCampo = numeroCampo;
    }

    public String getNombreCampo() {
        return nombreCampo;
    }

    public void setNombreCampo(String nombreCampo) {
        this.nombreCampo = nombreCampo;
    }

    public String getMarcaPorcentajeLibre() {
        return marcaPorcentajeLibre;
    }

    public void setMarcaPorcentajeLibre(String marcaPorcentajeLibre) {
        this.marcaPorcentajeLibre = marcaPorcentajeLibre;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }
}
