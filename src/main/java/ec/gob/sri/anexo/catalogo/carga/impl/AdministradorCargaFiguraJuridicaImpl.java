package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorFiguraJuridicaImpl;
import ec.gob.sri.anexo.catalogo.modelo.RigFiguraJuridica;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * <b> Clase que se encarga de cargar las listas de figuras juridicas. </b>
 *
 */
public final class AdministradorCargaFiguraJuridicaImpl {

	/**
	 * Singleton holder; manager is set together with it, once, inside the class lock.
	 */
	private static AdministradorCargaFiguraJuridicaImpl instancia;
	
	private static CacheManager manager;

	/** Nombres del catalogo y de los elementos de figura juridica en cache. */
	private static final String CATALOGO_FIGURA_JURIDICA = "catalogoFiguraJuridica";
	private static final String LISTA_FIGURA_JURIDICA = "listaFiguraJuridica";
	private static final String MAPA_FIGURA_JURIDICA = "mapaFiguraJuridica";
	
	private static final String MAPA_CON_INDICE_PAIS_FIGURA_JURIDICA = "mapaConIndicePaisFiguraJuridica";

	private AdministradorCargaFiguraJuridicaImpl() {
	}

	/**
	 * Crea la instancia de este administrador.
	 * 
	 * @param fuente
	 *            : el <tt>FuenteEnum</tt> con el nombre de fuente a usarse
	 */
	private static void crearInstancia(FuenteEnum fuente) {
		synchronized (AdministradorCargaFiguraJuridicaImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaFiguraJuridicaImpl();
				// The cache manager is fixed by the first caller's fuente; later fuente arguments
				// have no effect.
				manager = ManejadorCache.getInstancia().getCacheManager(fuente);
			}
		}
	}

	/**
	 * Retorna la instancia unica de esta clase.
	 * 
	 * @param fuente
	 *            : el <tt>FuenteEnum</tt> con el nombre de fuente a usarse
	 * @return la instancia de <tt>AdministradorCargaFiguraJuridicaImpl</tt>
	 */
	public static AdministradorCargaFiguraJuridicaImpl getInstancia(
			FuenteEnum fuente) {
		// Si el administrador no se ha instanciado, lo instancia con la fuente especificada
		crearInstancia(fuente);
		return instancia;
	}

	/**
	 * Inicializa las listas y mapas de figuras juridicas.
	 * 
	 * @param conexion
	 *            : la <tt>Connection</tt> para la consulta sql
	 * @return un <tt>boolean</tt> indicando si se poblaron las listas
	 * @throws SQLException
	 *             : error de sql
	 */
	public boolean inicializarFiguraJuridica(Connection conexion) throws SQLException {
		// Locks on the connection object, so calls that pass the same connection are serialised
		// but calls with different connections can populate the cache at the same time.
		synchronized (conexion) {
			Element elementListaFiguraJuridica = null;
			Element elementMapaFiguraJuridica = null;
			Element elementMapaConIndicePaisFiguraJuridica = null;
			List<RigFiguraJuridica> listaFiguraJuridica=null;
			Map<Long, String> mapaFiguraJuridica=null;
			Map<String, String> mapaConIndicePaisFiguraJuridica=null;

			Cache cacheFiguraJuridica = manager
					.getCache(CATALOGO_FIGURA_JURIDICA);
			elementListaFiguraJuridica = cacheFiguraJuridica.get(LISTA_FIGURA_JURIDICA);

			elementMapaFiguraJuridica = cacheFiguraJuridica
					.get(MAPA_FIGURA_JURIDICA);
			elementMapaConIndicePaisFiguraJuridica = cacheFiguraJuridica
					.get(MAPA_CON_INDICE_PAIS_FIGURA_JURIDICA);

			// Each of the three entries is loaded only if it is absent, so a partially evicted
			// cache triggers only the missing queries.
			if (elementListaFiguraJuridica == null) {
				listaFiguraJuridica = AdministradorFiguraJuridicaImpl
						.consultarTodos(conexion, false);

				elementListaFiguraJuridica = new Element(
						LISTA_FIGURA_JURIDICA, listaFiguraJuridica);
				cacheFiguraJuridica.put(elementListaFiguraJuridica);
			} else {
				listaFiguraJuridica = (List<RigFiguraJuridica>) elementListaFiguraJuridica
						.getObjectValue();
			}
			
			if (elementMapaFiguraJuridica == null) {
				mapaFiguraJuridica = AdministradorFiguraJuridicaImpl
						.consultarTodosMapa(conexion, false);
				elementMapaFiguraJuridica = new Element(
						MAPA_FIGURA_JURIDICA, mapaFiguraJuridica);
				cacheFiguraJuridica.put(elementMapaFiguraJuridica);
			} else {
				mapaFiguraJuridica = (Map<Long, String>) elementMapaFiguraJuridica
						.getObjectValue();
			}
			
			if (elementMapaConIndicePaisFiguraJuridica == null) {
				mapaConIndicePaisFiguraJuridica = AdministradorFiguraJuridicaImpl
						.consultarMapaIndicePaisFiguraJuridica(conexion, false);
				elementMapaConIndicePaisFiguraJuridica = new Element(
						MAPA_CON_INDICE_PAIS_FIGURA_JURIDICA, mapaConIndicePaisFiguraJuridica);
				cacheFiguraJuridica.put(elementMapaConIndicePaisFiguraJuridica);
			} else {
				mapaConIndicePaisFiguraJuridica = (Map<String, String>) elementMapaConIndicePaisFiguraJuridica
						.getObjectValue();
			}

			// The result ignores mapaFiguraJuridica; an empty plain map still reports success as
			// long as the list and the country-indexed map have entries.
			return !listaFiguraJuridica.isEmpty() && !mapaConIndicePaisFiguraJuridica.isEmpty();
		}
	}

	/**
	 * Obtiene la lista de figuras juridicas.
	 * 
	 * @return la lista de figuras juridicas
	 */
	@SuppressWarnings("unchecked")
	public List<RigFiguraJuridica> obtenerListaFiguraJuridica() {
		Element elListaFiguraJuridica = null;
		List<RigFiguraJuridica> listaFiguraJuridica = null;
		// A missing cache or entry yields null rather than an empty list, so callers must handle
		// null.
		Cache cacheFiguraJuridica = manager.getCache(CATALOGO_FIGURA_JURIDICA);
		if (cacheFiguraJuridica != null) {
			elListaFiguraJuridica = cacheFiguraJuridica.get(LISTA_FIGURA_JURIDICA);
			if (elListaFiguraJuridica != null) {
				listaFiguraJuridica = (List<RigFiguraJuridica>) elListaFiguraJuridica.getObjectValue();
			}
		}
		return listaFiguraJuridica;
	}
	
    /**
     * Obtiene la lista de Figuras Juridicas por pais.
     * 
     * @param conexion : la <tt>Connection</tt> para la consulta sql
     * @param codigoPais : el codigo del pais
     * @return la lista de figuras juridicas encontradas
     * @throws SQLException : en caso de error SQL 
     */
	public List<RigFiguraJuridica> obtenerListaFiguraJuridicaPorPais(Connection conexion, int codigoPais) throws SQLException {
		// Always queries the database; this per-country list is neither read from nor stored in
		// the cache.
		return AdministradorFiguraJuridicaImpl.consultarListaFiguraJuridicaPorPais(conexion, codigoPais, false);
	}
	

    /**
     * Obtiene el mapa de figuras juridicas con indice por pais y figura juridica.
     * 
     * @return el mapa de figuras juridicas con indice por pais y figura juridica
     */
    @SuppressWarnings("unchecked")
	public Map<String, String>  obtenerMapaFigurasJuridicasConIndicePaisFiguraJuridica() {
        Map<String, String> mapaFigurasJuridicas = null;       
        Element elemMapaFigurasJuridicas = null;
        // Null when the catalog cache or the entry is absent, for example before
        // inicializarFiguraJuridica has run.
        Cache cacheFiguraJuridica = manager.getCache(CATALOGO_FIGURA_JURIDICA);
        if (cacheFiguraJuridica != null) {
        	elemMapaFigurasJuridicas = cacheFiguraJuridica.get(MAPA_CON_INDICE_PAIS_FIGURA_JURIDICA);
            if (elemMapaFigurasJuridicas != null) {
            	mapaFigurasJuridicas = (Map<String, String>) elemMapaFigurasJuridicas.getObjectValue();
            }
        }
        return mapaFigurasJuridicas;
    }
}
