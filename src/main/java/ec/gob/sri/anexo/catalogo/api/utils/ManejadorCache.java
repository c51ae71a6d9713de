package ec.gob.sri.anexo.catalogo.api.utils;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;

import java.util.EnumMap;
import java.util.Map;

import net.sf.ehcache.CacheManager;

/**
 * <b> Maneja los CacheManager de Ehcache, uno por fuente, creados una sola vez. </b>
 */
public final class ManejadorCache {

    /** Archivo de configuracion de las regiones de cache de los catalogos. */
    private static final String CONFIGURACION = "/ehcache-catalogos.xml";

    /**
     * Created when the class loads, so getInstancia needs no locking.
     */
    private static final ManejadorCache INSTANCIA = new ManejadorCache();

    private final Map<FuenteEnum, CacheManager> managers = new EnumMap<FuenteEnum, CacheManager>(FuenteEnum.class);

    private ManejadorCache() {
    }

    /**
     * @return la unica instancia de esta clase
     */
    public static ManejadorCache getInstancia() {
        return INSTANCIA;
    }

    /**
     * Obtiene el CacheManager de la fuente, creandolo la primera vez.
     *
     * @param fuente fuente de los catalogos
     * @return el <strong>CacheManager</strong> de esa fuente
     */
    public synchronized CacheManager getCacheManager(FuenteEnum fuente) {
        // The method is synchronized because EnumMap is not thread-safe. Two threads asking at
        // once still get a single manager per fuente.
        CacheManager manager = managers.get(fuente);
        if (manager == null) {
            // The leading slash resolves the configuration from the classpath root, not from this
            // package.
            manager = CacheManager.newInstance(ManejadorCache.class.getResource(CONFIGURACION));
            managers.put(fuente, manager);
        }
        return manager;
    }
}
