/*
 * Loads the credit type catalogue into the "catalogosRTF" Ehcache region as a code map once, then
 * answers membership checks from that cached map. A lazily created singleton holds a static
 * CacheManager chosen by the FuenteEnum given on first access. inicializarTipoCredito must run
 * first, since the other methods only read the cache.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorTipoCreditoImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public final class AdministradorCargaTipoCreditoImpl {

    private static final String CATALOGOS_TIPO_CREDITO = "catalogosRTF";

    private static final String MAPA_TIPO_CREDITO = "mapaTipoCredito";

    private static AdministradorCargaTipoCreditoImpl instancia;

    private static CacheManager manager;

    private AdministradorCargaTipoCreditoImpl() {

    }

    /**
     * The first call fixes both the instance and the CacheManager. The fuente passed on later
     * calls is ignored.
     */
    private static void crearInstancia(final FuenteEnum fuente) {

        synchronized (AdministradorCargaTipoCreditoImpl.class) {
            if (instancia == null) {
                instancia = new AdministradorCargaTipoCreditoImpl();
                manager = ManejadorCache.getInstancia().getCacheManager(fuente);
            }
        }
    }

    public static AdministradorCargaTipoCreditoImpl getInstancia(final FuenteEnum fuente) {

        crearInstancia(fuente);

        return instancia;
    }

    public boolean inicializarTipoCredito(final Connection conexion) throws SQLException {
        // Calls sharing the same Connection object run one at a time. A cache miss queries the
        // database and stores the map, while a hit reuses the cached map, even an empty one. The
        // result is true only when the map has at least one key.
        synchronized (conexion) {
            Element elementoMapa = null;
            final Cache cacheTipoCredito = manager
                    .getCache(CATALOGOS_TIPO_CREDITO);
            // The region must be configured, since a missing cache makes this get call fail on
            // null.
            elementoMapa = cacheTipoCredito.get(MAPA_TIPO_CREDITO);

            Map<String, String> mapaTipoCredito;
            if (elementoMapa == null) {
                mapaTipoCredito = AdministradorTipoCreditoImpl.consultarTodosMapa(conexion, false);
                elementoMapa = new Element(MAPA_TIPO_CREDITO, mapaTipoCredito);
                cacheTipoCredito.put(elementoMapa);
            } else {
                mapaTipoCredito = (Map<String, String>) elementoMapa.getObjectValue();
            }

            return !mapaTipoCredito.isEmpty();
        }
    }

    public Map<String, String> obtenerMapaTipoCredito() {
        Element eleMapa = null;
        Map<String, String> mapaTipoCredito = null;

        final Cache cacheTipoCredito = manager
                .getCache(CATALOGOS_TIPO_CREDITO);
        // Returns null when either the region or the map entry is absent, which means the
        // catalogue has not been loaded.
        if (cacheTipoCredito != null) {
            eleMapa = cacheTipoCredito.get(MAPA_TIPO_CREDITO);
            if (eleMapa != null) {
                mapaTipoCredito = (Map<String, String>) eleMapa.getObjectValue();
            }
        }

        return mapaTipoCredito;
    }

    /**
     * Trims valor and tests it as a key, so " 05 " matches a key "05". Returns false when the map
     * is not loaded. A null valor throws NullPointerException at trim.
     */
    public boolean verificarTipoCredito(final String valor) {
        final Map<String, String> mapaTipoCredito = obtenerMapaTipoCredito();
        boolean verificado = false;

        if (mapaTipoCredito != null) {
            verificado = mapaTipoCredito.containsKey(valor.trim());
        }

        return verificado;
    }
}
