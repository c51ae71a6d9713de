/*
 * Serves the country agreement catalogue, cached in the "catalogosATS" region under the list and
 * map keys passed to AdministradorGenericoImpl, filtered by a declaration date. A lazily created
 * singleton is built once through the parent constructor, and getInstancia turns its reflective
 * failures into InstaciacionExcepcion. Both lookups scan getLista(). They treat an entry as in
 * force when its start date is on or before the declaration date and its end date, if present, is
 * on or after it.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.impl.AdministradorPaisesConvenioImpl;
import ec.gob.sri.anexo.catalogo.modelo.PaisConvenio;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.LocalDate;

public final class AdministradorCargaPaisesConvenioImpl extends
        AdministradorGenericoImpl<AdministradorPaisesConvenioImpl, Long, PaisConvenio> {

    private static AdministradorCargaPaisesConvenioImpl instancia;

    private static final String NOMBRE_REGION_CACHE = "catalogosATS";

    private static final String NOMBRE_LISTA_CACHE = "listaPaisesConvenio";

    private static final String NOMBRE_MAPA_CACHE = "mapaPaisesConvenio";

    private AdministradorCargaPaisesConvenioImpl(final FuenteEnum fuente) throws IllegalArgumentException,
            InstantiationException, IllegalAccessException, InvocationTargetException {
        super(AdministradorPaisesConvenioImpl.class, fuente, NOMBRE_REGION_CACHE, NOMBRE_LISTA_CACHE,
                NOMBRE_MAPA_CACHE);
    }

    /**
     * Only the first call builds the instance, under the class lock. The fuente passed on later
     * calls is ignored.
     */
    private static void crearInstancia(final FuenteEnum fuente) throws IllegalArgumentException,
            InstantiationException, IllegalAccessException, InvocationTargetException {

        synchronized (AdministradorCargaPaisesConvenioImpl.class) {
            if (instancia == null) {
                instancia = new AdministradorCargaPaisesConvenioImpl(fuente);
            }
        }
    }

    public static AdministradorCargaPaisesConvenioImpl getInstancia(final FuenteEnum fuente)
            throws InstaciacionExcepcion {
        try {
            crearInstancia(fuente);
        } catch (final IllegalArgumentException e) {
            throw new InstaciacionExcepcion("Un argumento invalido se ha enviado al constructor", e);
        } catch (final InstantiationException e) {
            throw new InstaciacionExcepcion("Se ha instanciado el constructor de manera erronea", e);
        } catch (final IllegalAccessException e) {
            throw new InstaciacionExcepcion("Se ha accedido ilegalmente al constructor", e);
        } catch (final InvocationTargetException e) {
            throw new InstaciacionExcepcion("Se ha invocado un metodo erroneamente", e);
        }
        return instancia;
    }

    /**
     * Builds a new map on each call, keyed by getCodigo(). If two entries in force share a code,
     * the later one in list order replaces the earlier. Both bounds are inclusive: a declaration
     * date equal to fechaInicio or fechaFin is kept, because compareTo returns 0 there.
     */
    public Map<Long, PaisConvenio> obtenerPaisesConvenioPorFecha(final LocalDate fechaDeclaracion) {

        final Map<Long, PaisConvenio> listaPaisesConvenio = new ConcurrentHashMap<Long, PaisConvenio>();

        for (final PaisConvenio paisConvenio : getLista()) {
            if (paisConvenio.getFechaFin() == null) {
                if (this.fechaMayorOIgualQue(fechaDeclaracion, paisConvenio.getFechaInicio())) {
                    listaPaisesConvenio.put(paisConvenio.getCodigo(), paisConvenio);
                }
            } else if (this.fechaMayorOIgualQue(fechaDeclaracion, paisConvenio.getFechaInicio())
                    && this.fechaMayorOIgualQue(paisConvenio.getFechaFin(), fechaDeclaracion)) {
                listaPaisesConvenio.put(paisConvenio.getCodigo(), paisConvenio);
            }
        }

        return listaPaisesConvenio;
    }

    /**
     * Returns the first entry whose code equals codigo and which is in force on fechaDeclaracion.
     * Entries with the same code but a different period are skipped, and null comes back when none
     * fits.
     */
    public PaisConvenio obtenerPorCodigo(final LocalDate fechaDeclaracion, final Long codigo) {
        for (final PaisConvenio paisConvenio : getLista()) {
            if (paisConvenio.getCodigo().equals(codigo)) {
                if (paisConvenio.getFechaFin() == null) {
                    if (this.fechaMayorOIgualQue(fechaDeclaracion, paisConvenio.getFechaInicio())) {
                        return paisConvenio;
                    }
                } else if (this.fechaMayorOIgualQue(fechaDeclaracion, paisConvenio.getFechaInicio())
                        && this.fechaMayorOIgualQue(paisConvenio.getFechaFin(), fechaDeclaracion)) {
                    return paisConvenio;
                }
            }
        }

        return null;
    }

    /**
     * True when the first date is the same day as or after the second. It is also called with
     * fechaFin first to check the upper bound, so the parameter names fit only the start-date
     * check. fechaDeclaracion must not be null.
     */
    private boolean fechaMayorOIgualQue(final LocalDate fechaDeclaracion, final LocalDate fechaInicio) {
        return fechaDeclaracion.compareTo(fechaInicio) >= 0;
    }
}
