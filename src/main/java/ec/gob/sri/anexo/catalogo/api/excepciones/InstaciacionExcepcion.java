package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * <b> Error al instanciar un administrador de carga. </b>
 */
public class InstaciacionExcepcion extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param mensaje descripcion del error
     * @param causa excepcion original
     */
    public InstaciacionExcepcion(String mensaje, Throwable causa) {
        // Keeps the cause so the original failure's stack trace is reported with this one.
        super(mensaje, causa);
    }
}
