package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * <b> Error al obtener un objeto de un catalogo. </b>
 */
public class GetObjetoException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     * @param causa excepcion original
     */
    public GetObjetoException(String mensaje, Throwable causa) {
        // Keeps the cause so the original failure's stack trace is reported with this one.
        super(mensaje, causa);
    }
}
