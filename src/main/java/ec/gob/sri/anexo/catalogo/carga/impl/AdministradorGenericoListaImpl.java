package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.AdministradorConsulta;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Element;

/**
 * <b> Carga generica de un catalogo cuyo mapa tiene, por cada codigo, una lista de objetos. </b>
 *
 * @param <A> clase de consulta del catalogo
 * @param <K> tipo del codigo
 * @param <T> tipo de los objetos del catalogo
 */
public abstract class AdministradorGenericoListaImpl<A extends AdministradorConsulta<K, T>, K, T>
        extends AdministradorGenericoImpl<A, K, T> {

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
    protected AdministradorGenericoListaImpl(Class<A> claseAdministrador, FuenteEnum fuente, String nombreCatalogo,
            String nombreLista, String nombreMapa) throws IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        super(claseAdministrador, fuente, nombreCatalogo, nombreLista, nombreMapa);
    }

    /**
     * @return la lista del catalogo en cache, vacia si aun no se ha cargado
     */
    public List<T> getListaNormal() {
        return getLista();
    }

    /**
     * @param codigo codigo buscado
     * @return la lista de objetos de ese codigo, o null si no hay
     */
    @SuppressWarnings("unchecked")
    public List<T> getListaObjetosPorCodigo(K codigo) {
        // The result is null both when the map is not yet in cache and when the code has no entry.
        Element elementoMapa = manager.getCache(nombreCatalogo).get(nombreMapa);
        // The cast assumes the query's map holds a list per code, as the map of retention concepts
        // grouped by field number does.
        return elementoMapa == null ? null : ((Map<K, List<T>>) elementoMapa.getObjectValue()).get(codigo);
    }

    /**
     * @param codigo codigo buscado
     * @param datos datos que debe cumplir el objeto
     * @return true si existe un objeto con ese codigo que cumpla los datos
     * @throws GetObjetoException error al obtener los datos
     */
    public abstract boolean verificarConDatos(K codigo, Object... datos) throws GetObjetoException;

    /**
     * @param codigo codigo buscado
     * @param datos datos que debe cumplir el objeto
     * @return el objeto con ese codigo que cumpla los datos, o null
     * @throws GetObjetoException error al obtener los datos
     */
    public abstract T getObjetoConDatos(K codigo, Object... datos) throws GetObjetoException;
}
