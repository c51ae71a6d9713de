/*
 * Serializable bean for one row that links a tax support code to a voucher type code, a
 * transaction type code and a transaction sequence code, together with the dates between which
 * that link holds. It only stores values: no field is checked, so any of them may be null. The
 * getters return and the setters store the same Date objects, so a caller that changes a returned
 * date changes the bean as well.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * <b> Sustento tributario permitido para un comprobante y una transaccion, con su vigencia. </b>
 */
public class ItemSecuencialSustentoValidacion implements Serializable {

    /**
     * Java serialization compares this value when reading an instance back, so changing it makes
     * any earlier serialized form unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String codigoSustentoTributario;
    private String codigoTipoComprobante;
    private String codigoTipoTransaccion;
    private String codigoSecuencialTransaccion;
    private Date fechaDesde;
    private Date fechaHasta;

    public String getCodigoSustentoTributario() {
        return codigoSustentoTributario;
    }

    public void setCodigoSustentoTributario(String codigoSustentoTributario) {
        this.codigoSustentoTributario = codigoSustentoTributario;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public void setCodigoTipoComprobante(String codigoTipoComprobante) {
        this.codigoTipoComprobante = codigoTipoComprobante;
    }

    public String getCodigoTipoTransaccion() {
        return codigoTipoTransaccion;
    }

    public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
        this.codigoTipoTransaccion = codigoTipoTransaccion;
    }

    public String getCodigoSecuencialTransaccion() {
        return codigoSecuencialTransaccion;
    }

    public void setCodigoSecuencialTransaccion(String codigoSecuencialTransaccion) {
        this.codigoSecuencialTransaccion = codigoSecuencialTransaccion;
    }

    public Date getFechaDesde() {
        return fechaDesde;
    }

    public void setFechaDesde(Date fechaDesde) {
        this.fechaDesde = fechaDesde;
    }

    public Date getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(Date fechaHasta) {
        this.fechaHasta = fechaHasta;
    }
}
