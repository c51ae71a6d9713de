package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.AdministradorConsulta;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * <b> Carga generica de un catalogo: guarda su lista y su mapa en una region de cache. </b>
 *
 * @param <A> clase de consulta del catalogo
 * @param <K> tipo de la clave del mapa
 * @param <T> tipo de los objetos del catalogo
 */
public abstract class AdministradorGenericoImpl<A extends AdministradorConsulta<K, T>, K, T> {

    /** CacheManager de la fuente. */
    protected final CacheManager manager;

    /** Nombre de la region de cache del catalogo. */
    protected final String nombreCatalogo;

    private final A administrador;

    private final String nombreLista;

    /** Nombre del elemento del mapa en cache. */
    protected final String nombreMapa;

    /**
     * @param claseAdministrador clase de consulta, instanciada por reflexion
     * @param fuente fuente de los catalogos
     * @param nombreCatalogo nombre de la region de cache
     * @param nombreLista nombre del elemento de la lista en cache
     * @param nombreMapa nombre del elemento del mapa en cache
     * @throws IllegalArgumentException excepciones de argumentos
     * @throws InstantiationException excepciones de instanciacion
     * @throws IllegalAccessException excepciones de autorizacion de acceso
     * @throws InvocationTargetException excepciones de invocacion de metodos
     */
    protected AdministradorGenericoImpl(Class<A> claseAdministrador, FuenteEnum fuente, String nombreCatalogo,
            String nombreLista, String nombreMapa) throws IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        try {
            // Only a public no-argument constructor is found, and its absence becomes an
            // IllegalArgumentException. An exception thrown inside that constructor arrives as
            // InvocationTargetException.
            this.administrador = claseAdministrador.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("La clase de consulta no tiene constructor sin argumentos", e);
        }
        // Every instance for the same fuente shares one CacheManager, and so shares its regions.
        this.manager = ManejadorCache.getInstancia().getCacheManager(fuente);
        this.nombreCatalogo = nombreCatalogo;
        this.nombreLista = nombreLista;
        this.nombreMapa = nombreMapa;
    }

    /**
     * Carga en cache la lista y el mapa del catalogo, cada uno solo si no esta ya en cache.
     *
     * @param conexion conexion a la base de datos
     * @return true si la lista y el mapa tienen datos
     * @throws SQLException error de sql
     */
    public boolean inicializar(Connection conexion) throws SQLException {
        Cache cache = manager.getCache(nombreCatalogo);
        // Each element is queried only when it is absent, so later calls never reload a catalog
        // that is already cached.
        Element elementoLista = cache.get(nombreLista);
        if (elementoLista == null) {
            // Passing false keeps the caller's connection open between the two queries; closing it
            // is left to the caller.
            elementoLista = new Element(nombreLista, administrador.consultarTodos(conexion, false));
            cache.put(elementoLista);
        }
        Element elementoMapa = cache.get(nombreMapa);
        if (elementoMapa == null) {
            elementoMapa = new Element(nombreMapa, administrador.consultarTodosMapa(conexion, false));
            cache.put(elementoMapa);
        }
        // An empty result is still cached, so later calls return false again without querying.
        return !((List<?>) elementoLista.getObjectValue()).isEmpty()
                && !((Map<?, ?>) elementoMapa.getObjectValue()).isEmpty();
    }

    /**
     * @return la lista del catalogo en cache, vacia si aun no se ha cargado
     */
    @SuppressWarnings("unchecked")
    public List<T> getLista() {
        Element elementoLista = manager.getCache(nombreCatalogo).get(nombreLista);
        // When nothing is cached, the empty list is built on each call and never stored.
        return elementoLista == null ? new ArrayList<T>() : (List<T>) elementoLista.getObjectValue();
    }
}
