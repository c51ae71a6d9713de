package ec.gob.sri.anexo.catalogo.api.enums;

/**
 * <b> Fuentes de donde se cargan los catalogos. </b>
 */
public enum FuenteEnum {

    /** Base de datos a la que se accede por JDBC. */
    BASE_DATOS
}
