/*
 * Loads the financial institution catalogue from the database into the "catalogosRTF" Ehcache
 * region once, as both a list and a code map, and then answers lookups from that cached copy. A
 * lazily created singleton holds a static CacheManager chosen by the FuenteEnum given on first
 * access. inicializarInstitucionFinanciera must run before the read methods. Those methods only
 * read the cache, so they return null or false while the entries are absent.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorInstitucionFinancieraImpl;
import ec.gob.sri.anexo.catalogo.modelo.RigInstitucionFinanciera;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public final class AdministradorCargaInstitucionFinancieraImpl {

    private static final String UNCHECKED = "unchecked";

    /**
     * Name of the Ehcache region. It must exist in the manager's configuration, because
     * inicializarInstitucionFinanciera calls get on the result of getCache without a null check.
     */
    private static final String CATALOGOS_INSTITUCION_FINANCIERA = "catalogosRTF";

    private static final String LISTA_INSTITUCION_FINANCIERA = "listaInstitucionesFinancieras";

    private static final String MAPA_INSTITUCION_FINANCIERA = "mapaInstitucionFinanciera";

    /**
     * Set together with manager under the class lock in crearInstancia. Every method that reads
     * the cache then uses that shared manager.
     */
    private static AdministradorCargaInstitucionFinancieraImpl instancia;

    private static CacheManager manager;

    private AdministradorCargaInstitucionFinancieraImpl() {

    }

    /**
     * Only the first call creates the instance and picks the CacheManager. The fuente passed on
     * any later call is ignored, so the source stays fixed for the life of the class.
     */
    private static void crearInstancia(final FuenteEnum fuente) {

        synchronized (AdministradorCargaInstitucionFinancieraImpl.class) {
            if (instancia == null) {
                instancia = new AdministradorCargaInstitucionFinancieraImpl();
                manager = ManejadorCache.getInstancia().getCacheManager(fuente);
            }
        }
    }

    public static AdministradorCargaInstitucionFinancieraImpl getInstancia(final FuenteEnum fuente) {

        crearInstancia(fuente);

        return instancia;
    }

    @SuppressWarnings(UNCHECKED)
    public boolean inicializarInstitucionFinanciera(final Connection conexion) throws SQLException {
        // Locks on the connection object, so calls sharing one Connection run one at a time. Calls
        // with different connections are not ordered against each other by this lock.
        synchronized (conexion) {


            Element elementoListaInstitucionFinanciera = null;
            Element elementoMapaInstitucionFinanciera = null;
            final Cache cacheInstitucionFinanciera = manager.getCache(CATALOGOS_INSTITUCION_FINANCIERA);
            elementoListaInstitucionFinanciera = cacheInstitucionFinanciera.get(LISTA_INSTITUCION_FINANCIERA);
            elementoMapaInstitucionFinanciera = cacheInstitucionFinanciera.get(MAPA_INSTITUCION_FINANCIERA);

            List<RigInstitucionFinanciera> listaInstitucionesFinancieras;
            // A miss queries the database and stores the result, while a hit reuses the cached
            // value. An empty list cached earlier is therefore returned again without a new query.
            if (elementoListaInstitucionFinanciera == null) {
                listaInstitucionesFinancieras = AdministradorInstitucionFinancieraImpl.consultarTodos(conexion, false);
                elementoListaInstitucionFinanciera = new Element(LISTA_INSTITUCION_FINANCIERA, listaInstitucionesFinancieras);
                cacheInstitucionFinanciera.put(elementoListaInstitucionFinanciera);
            } else {
                listaInstitucionesFinancieras = (List<RigInstitucionFinanciera>) elementoListaInstitucionFinanciera.getObjectValue();
            }

            Map<String, String> mapaInstitucionesFinancieras;
            if (elementoMapaInstitucionFinanciera == null) {
                mapaInstitucionesFinancieras = AdministradorInstitucionFinancieraImpl.consultarTodosMapa(conexion, false);
                elementoMapaInstitucionFinanciera = new Element(MAPA_INSTITUCION_FINANCIERA, mapaInstitucionesFinancieras);
                cacheInstitucionFinanciera.put(elementoMapaInstitucionFinanciera);
            } else {
                mapaInstitucionesFinancieras = (Map<String, String>) elementoMapaInstitucionFinanciera.getObjectValue();
            }

            // True only when both the list and the map have at least one entry. For example, three
            // institutions with an empty map give false.
            return !listaInstitucionesFinancieras.isEmpty() && !mapaInstitucionesFinancieras.isEmpty();
        }
    }

    @SuppressWarnings(UNCHECKED)
    public List<RigInstitucionFinanciera> obtenerListaInstitucionesFinancieras() {

        List<RigInstitucionFinanciera> listaInstitucionesFinancieras = null;
        Element elemListaInstitucionesFinancieras = null;
        final Cache cacheInstitucionFinanciera = manager.getCache(CATALOGOS_INSTITUCION_FINANCIERA);

        // Returns null, not an empty list, when either the region or the list entry is absent.
        if (cacheInstitucionFinanciera != null) {
            elemListaInstitucionesFinancieras = cacheInstitucionFinanciera.get(LISTA_INSTITUCION_FINANCIERA);
            if (elemListaInstitucionesFinancieras != null) {
                listaInstitucionesFinancieras = (List<RigInstitucionFinanciera>) elemListaInstitucionesFinancieras.getObjectValue();
            }
        }

        return listaInstitucionesFinancieras;
    }

    @SuppressWarnings(UNCHECKED)
    public Map<String, String> obtenerMapaInstitucionesFinancieras() {

        Map<String, String> mapaInstitucionesFinancieras = null;
        Element elemMapaInstitucionesFinancieras = null;
        final Cache cacheInstitucionFinanciera = manager.getCache(CATALOGOS_INSTITUCION_FINANCIERA);

        if (cacheInstitucionFinanciera != null) {
            elemMapaInstitucionesFinancieras = cacheInstitucionFinanciera.get(MAPA_INSTITUCION_FINANCIERA);
            if (elemMapaInstitucionesFinancieras != null) {
                mapaInstitucionesFinancieras = (Map<String, String>) elemMapaInstitucionesFinancieras.getObjectValue();
            }
        }

        return mapaInstitucionesFinancieras;
    }

    /**
     * Trims valor, parses it as an int and compares it with each entry's getCodigoIfiSuperBancos,
     * so " 17 " matches code 17. Once the list has entries, a non-numeric value such as "12a"
     * throws NumberFormatException. A missing or empty list gives false without parsing.
     */
    public boolean verificarInstitucionFinanciera(final String valor) {
        boolean verificado = false;
        final List<RigInstitucionFinanciera> listaInstitucionesFinancieras = obtenerListaInstitucionesFinancieras();

        if (listaInstitucionesFinancieras != null && !listaInstitucionesFinancieras.isEmpty()) {
            for (final RigInstitucionFinanciera ifiTemp : listaInstitucionesFinancieras) {
                // The loop does not stop on a match, so valor is parsed again for every element.
                if (Integer.parseInt(valor.trim()) == ifiTemp.getCodigoIfiSuperBancos()) {
                    verificado = true;
                }
            }
        }

        return verificado;
    }

    /**
     * Matches the same way as verificarInstitucionFinanciera but keeps scanning, so when several
     * entries share a code the last one in list order is returned. Returns null when none match or
     * the list is not loaded.
     */
    public RigInstitucionFinanciera obtenerInstitucionFinanciera(final String valor) {
        RigInstitucionFinanciera resultadoIfi = null;
        final List<RigInstitucionFinanciera> listaInstitucionesFinancieras = obtenerListaInstitucionesFinancieras();

        if (listaInstitucionesFinancieras != null && !listaInstitucionesFinancieras.isEmpty()) {
            for (final RigInstitucionFinanciera ifiTemp : listaInstitucionesFinancieras) {
                if (Integer.parseInt(valor.trim()) == ifiTemp.getCodigoIfiSuperBancos()) {
                    resultadoIfi = ifiTemp;
                }
            }
        }

        return resultadoIfi;
    }


}
