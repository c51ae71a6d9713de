package ec.gob.sri.anexo.catalogo.api.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <b> Clave de mapa compuesta por varios objetos, iguales en el mismo orden. </b>
 */
public final class MultiKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object[] claves;

    /**
     * @param claves los objetos que forman la clave, en orden
     */
    public MultiKey(Object[] claves) {
        // Copied so that later changes to the caller's array cannot change this key's hash while
        // it sits in a map. The elements themselves are shared.
        this.claves = claves.clone();
    }

    @Override
    public boolean equals(Object otro) {
        // Elements are compared one by one and in order, so (a, b) differs from (b, a). Null
        // elements are allowed.
        return otro instanceof MultiKey && Arrays.equals(claves, ((MultiKey) otro).claves);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(claves);
    }

    @Override
    public String toString() {
        return Arrays.toString(claves);
    }
}
