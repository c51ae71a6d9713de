package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.FechaUtil;
import ec.gob.sri.anexo.catalogo.impl.AdministradorConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * <b> Clase que se encarga de cargar los datos del catalogo correspondiente. </b> 
 *
 *
 */
public final class AdministradorCargaConceptosRetencionImpl 
extends AdministradorGenericoListaImpl<AdministradorConceptosRetencionImpl, String, 
ItemConceptosRetencionValidacion> {

    /** Variable de mi ambiente Micro Empresa */
    private static final String ES_MICRO_EMPRESA = "SI";
    
    private static final String UNCHECKED = "unchecked";

    /** Instancia estatica para un patron singleton */
    private static AdministradorCargaConceptosRetencionImpl instancia;

    private AdministradorCargaConceptosRetencionImpl(FuenteEnum fuente) throws 
    IllegalArgumentException, InstantiationException, 
    IllegalAccessException, InvocationTargetException {
    	
        // The three names select the cache catalog, the list element and the map element that the
        // parent class fills and reads.
        super(AdministradorConceptosRetencionImpl.class, 
                fuente, "catalogosATS", "listaConceptosRetencion", 
                "mapaConceptosRetencion");
    }

    /**
     * Obtiene la unica instancia de esta clase, si el administrador no se ha instanciado,
     * lo instancia con la fuente especificada
     *
     * @param fuente <strong>FuenteEnum</strong>
     *        fuente de donde se desea obtener la el administrador
     * @return un <strong>AdministradorCargaConceptosRetencionImpl</strong> instanciado
     * @throws InstaciacionExcepcion si se produce un error al instanciar esta clase 
     */
    public static AdministradorCargaConceptosRetencionImpl getInstancia(FuenteEnum fuente) 
    		throws InstaciacionExcepcion {
        try {
        	// The instance may already exist, in which case the fuente passed here is ignored and
        	// no exception can arise.
        	crearInstancia(fuente);
        } catch (IllegalArgumentException e) {
            throw new InstaciacionExcepcion("Un argumento invalido se ha " 
                    + "enviado al constructor", e);
        } catch (InstantiationException e) {
            throw new InstaciacionExcepcion("Se ha instanciado el constructor " 
                    + "de manera erronea", e);
        } catch (IllegalAccessException e) {
            throw new InstaciacionExcepcion("Se ha accedido ilegalmente al constructor", e);
        } catch (InvocationTargetException e) {
            throw new InstaciacionExcepcion("Se ha invocado un metodo erroneamente", e);
        }
        // Never null on return: crearInstancia either sets the field or throws, and the field is
        // never reset.
        return instancia;
    }
    
    /**
     * Crea la instancia para esta clase singleton.
     * 
     * @param fuente fuente de donde se desea obtener la el administrador
     * @throws IllegalArgumentException excepciones de argumentos
     * @throws InstantiationException	excepciones de instanciacion
     * @throws IllegalAccessException	excepciones de autorizacion de acceso
     * @throws InvocationTargetException excepciones de invocacion de metodos
     */
    private static void crearInstancia(FuenteEnum fuente)
    		throws IllegalArgumentException, InstantiationException, 
    		IllegalAccessException, InvocationTargetException {
    	// Only the first call's fuente is used; later calls with a different fuente return the
    	// instance built earlier, because the null check runs inside the class lock.
    	synchronized (AdministradorCargaConceptosRetencionImpl.class) {
            if (instancia == null) {
            	instancia = new AdministradorCargaConceptosRetencionImpl(fuente);
            }
        }
	}

    /**
     * Verifica si existe un concepto de retencion con el numero de campo indicado
     * cuyo intervalo de fechas contenga el periodo especificado.
     * Ejemplo: verificarConDatos("numeroCampo", "06", "2010", "SI")
     *
     * @param numeroCampo 
     *       numero de campo de concepto ret
     * @param datos objeto de datos de mes, anio y marca de micro empresa
     * @return un <strong>boolean</strong> indicando si existe o no.
     * @throws GetObjetoException error al obtener los datos para comparar
     */
    @Override
    public boolean verificarConDatos(final String numeroCampo, final Object... datos) 
    		throws GetObjetoException {
        return getObjetoConDatos(numeroCampo, datos) != null;
    }

    /**
     * Obtiene el objeto de la lista que cumpla que sea igual al codigo ingresado y que
     * el mes y anio especificados por los datos esten entre las fechas de inicio y fin.
     * 
     * @param numeroCampo : numero de campo de concepto ret 
     * @param fechas : datos en el orden (mes, anio, esMicroempresa)
     * @return un <strong>ItemConceptosRetencionValidacion</strong> que cumpla con los parametros
     * @throws GetObjetoException error al obtener los datos
     */
    @Override
    public ItemConceptosRetencionValidacion getObjetoConDatos(final String numeroCampo, 
    		final Object... fechas) throws GetObjetoException {
    	List<ItemConceptosRetencionValidacion> listaBusqueda = 
    			this.getListaObjetosPorCodigo(numeroCampo);
        try {
            String dia = "01";
            String mes = (String)fechas[0];
            String anio = (String)fechas[1];
            String esMicroEmpresa = (String)fechas[2];
            // No list for the code means no match; returning null makes verificarConDatos report
            // false.
            if (listaBusqueda == null) {
                return null;
            }
            // The period is always treated as the first day of the month, e.g. mes "06" and anio
            // "2010" become 01/06/2010, so a concept matches when its validity range covers that
            // day.
            Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
            return compararFechasLista(listaBusqueda, fechaVerificar, esMicroEmpresa);
        } catch (IndexOutOfBoundsException ex) {
            throw new GetObjetoException("Error con los indices deben ser tres datos mes, anio y marca de micro empresa", ex);
        } catch (ClassCastException ex) {
            throw new GetObjetoException("Error al convertir a String los datos de mes y anio", ex);
        } catch (ParseException ex) {
            throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy " 
            + "los datos: 01/mes/anio", ex);
        }
    }
    
    
    /**
     * Obtiene el objeto de la lista que cumpla que el <b>mes y anio</b> 
     * especificado por la fecha enviada como dato, esten entre las fechas de inicio y fin.
     * <b>fechaEnvio</b>.
     * 
     * @param mes :  mes a comparar
     * @param anio :  anio a comparar
     * @return un listado de <strong>ItemConceptosRetencionValidacion</strong> que cumplan 
     * con los parametros
     * @throws GetObjetoException error al obtener los datos
     */
    public List<ItemConceptosRetencionValidacion> obtenerRetencionesPeriodo(int mes, int anio) 
    		throws GetObjetoException {
    	String dia = "01";    	
        List<ItemConceptosRetencionValidacion> resultado = new ArrayList<ItemConceptosRetencionValidacion>();
        try {
            // mes and anio are ints, so month 6 yields "01/6/2010"; FechaUtil must accept
            // single-digit months for this format.
            Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
            for (ItemConceptosRetencionValidacion item : this.getListaNormal()) {
            	// Writes every catalog item to standard output on each call, so output grows with
            	// catalog size times call count.
            	System.out.println("En BDD. -> " + item.getNumeroCampo() + " , " + item.getNombreCampo() + " , " 
            			+ item.getMarcaPorcentajeLibre() + " , " + item.getFechaInicio() + " , " + item.getFechaFin());
            	System.out.println("FECHAS-> fechaVerificar: " + fechaVerificar + item.getFechaInicio() + " , " + item.getFechaFin());
                if (FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
                    resultado.add(item);
                }
            }
            return resultado;
        } catch (ParseException ex) {
            throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy " 
            + "los datos: 01/mes/anio", ex);
        }
    }
    
    /**
     * Obtiene el objeto de la lista que cumpla que el <b>mes y anio</b> 
     * especificado por la fecha enviada como dato, esten entre las fechas de inicio y fin.
     * <b>fechaEnvio</b>.
     * 
     * @param mes :  mes a comparar
     * @param anio :  anio a comparar
     * @return un listado de <strong>ItemConceptosRetencionValidacion</strong> que cumplan 
     * con los parametros
     * @throws GetObjetoException error al obtener los datos
     */
    public List<ItemConceptosRetencionValidacion> obtenerRetencionesPeriodoDIMM(int mes, int anio) 
    		throws GetObjetoException {
    	String dia = "01";    	
        List<ItemConceptosRetencionValidacion> resultado = new ArrayList<ItemConceptosRetencionValidacion>();
        try {
            // Uses ISO order, e.g. mes 6 and anio 2010 give "2010-6-01", and checks each item with
            // the micro-enterprise DIMM comparison instead of the ordinary one.
            Date fechaVerificar = FechaUtil.stringADateFecha("yyyy-MM-dd", anio + "-" + mes + "-" + dia);
            for (ItemConceptosRetencionValidacion item : this.getListaNormal()) {
                if (FechaUtil.compararFechasMicroEmpresaDIMM(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
                    resultado.add(item);
                }
            }
            return resultado;
        } catch (ParseException ex) {
            throw new GetObjetoException("Error al convertir en fecha de formato yyyy-MM-dd " 
            + "los datos: anio-mes-01", ex);
        }
    }
    
    
    /**
     * Obtiene el objeto de la lista que cumpla que el <b>mes y anio</b> 
     * especificado por la fecha enviada como dato.
     * 
     * @param listaBusqueda : lista de objetos concpetos ret 
     * @param fechaVerificar : fecha enviada a comparar
     * @param esMicroEmpresa : informacion de si es o no micro empresa
     * @return un <strong>ItemConceptosRetencionValidacion</strong> que cumpla con los parametros
     */
    public ItemConceptosRetencionValidacion compararFechasLista(List<ItemConceptosRetencionValidacion> 
    		listaBusqueda, Date fechaVerificar, String esMicroEmpresa) {
        for (ItemConceptosRetencionValidacion item : listaBusqueda) {
            // Only the exact value "SI" selects the micro-enterprise date rule; null, lower case
            // or any other text falls back to the ordinary range check.
            if (esMicroEmpresa != null && ES_MICRO_EMPRESA.equals(esMicroEmpresa)) {
                if (FechaUtil.compararFechasMicroEmpresaBoolean(fechaVerificar, 
                		item.getFechaInicio(), item.getFechaFin())) {
                    // The first item in list order whose range matches wins; later overlapping
                    // items are never returned.
                    return item;
                }    
            } else {
                if (FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), 
                		item.getFechaFin())) {
                    return item;
                }
            }
        }
        // Null means either an empty list or no item whose range covers the date.
        return null;
    }
    
    @Override
    public boolean inicializar(Connection conexion) throws SQLException {
    	// The parent loads the list and map first; the three extra maps below are loaded
    	// afterwards into the same catalog cache.
    	boolean inicioMapaLista = super.inicializar(conexion);
		Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = null;
		Map<String, String> mapaCasilleroDescripcion = null;
		Map<String, String> mapaSustentosDescripcion = null;
		Element elMapaConcetosRetPorCasillero = null;
		Element elMapaDescripcionCasilleros = null;
		Element elMapaSustentosDescripcion = null;
		Cache cacheDatos = manager.getCache(nombreCatalogo);
		// One helper instance serves all three queries, each run only when its cache key is
		// absent, so a warm cache needs no database access.
		AdministradorConceptosRetencionImpl adminConceptosRetencionImpl = new AdministradorConceptosRetencionImpl();
		elMapaConcetosRetPorCasillero = cacheDatos.get("mapaConceptosDePagoORetencionEnLaFuente");
		if (elMapaConcetosRetPorCasillero == null) {
			mapaConcetosRetPorCasillero = adminConceptosRetencionImpl
					.consultarConceptosRetencionPorCasillero(conexion, false);
			elMapaConcetosRetPorCasillero = new Element("mapaConceptosDePagoORetencionEnLaFuente",
					mapaConcetosRetPorCasillero);
			cacheDatos.put(elMapaConcetosRetPorCasillero);
		} else {
			// Unchecked cast: whatever was stored under this key must be a map from casillero to
			// concept list, or the failure shows up later when it is used.
			mapaConcetosRetPorCasillero = (Map<String, List<ItemConceptosRetencionValidacion>>) elMapaConcetosRetPorCasillero
					.getObjectValue();
		}
		elMapaDescripcionCasilleros = cacheDatos.get("mapaDescripcionCasilleros103");
		if (elMapaDescripcionCasilleros == null) {
			mapaCasilleroDescripcion = adminConceptosRetencionImpl
					.consultarCasilleroFormulario103(conexion, false);
			elMapaDescripcionCasilleros = new Element("mapaDescripcionCasilleros103", mapaCasilleroDescripcion);
			cacheDatos.put(elMapaDescripcionCasilleros);
		} else {
			mapaCasilleroDescripcion = (Map<String, String>) elMapaDescripcionCasilleros
					.getObjectValue();
		}
		elMapaSustentosDescripcion = cacheDatos.get("mapaSustentosDescripcion");
		if (elMapaSustentosDescripcion == null) {
			mapaSustentosDescripcion = adminConceptosRetencionImpl
					.consultarSustentos(conexion, false);
			elMapaSustentosDescripcion = new Element("mapaSustentosDescripcion",
					mapaSustentosDescripcion);
			cacheDatos.put(elMapaSustentosDescripcion);
		} else {
			mapaSustentosDescripcion = (Map<String, String>) elMapaSustentosDescripcion
					.getObjectValue();
		}
        // Initialisation counts as successful only if the parent succeeded and all three maps are
        // non-empty; an empty query result is cached anyway and keeps this false until evicted.
        return inicioMapaLista && !mapaConcetosRetPorCasillero.isEmpty() 
        		&& !mapaCasilleroDescripcion.isEmpty() 
        		&& !mapaSustentosDescripcion.isEmpty();
    }
    
    /**
     * Obtiene un mapa con key el numero de casillero y el value la lista de conceptos de retencion correspondiente.
     * Estos conceptos de retencion son solo los del formulario 103
     * 
     * @return el mapa de conceptos de retencion del formulario 103 almacenado en cache
     * @throws GetObjetoException error al obtener los elementos de cache
     */
    @SuppressWarnings(UNCHECKED)
	public Map<String, List<ItemConceptosRetencionValidacion>> consultarTodosConceptosRetencionPorCasilleros() throws GetObjetoException {
    	// Returns null when the key is absent, for example before inicializar has run or after
    	// eviction.
    	Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = null;
        Element elMapaConcetosRetPorCasillero = null;
        Cache cache;
        try {
            cache = manager.getCache(nombreCatalogo);
			elMapaConcetosRetPorCasillero = cache.get("mapaConceptosDePagoORetencionEnLaFuente");
			if(elMapaConcetosRetPorCasillero != null){
				mapaConcetosRetPorCasillero = (Map<String, List<ItemConceptosRetencionValidacion>>) elMapaConcetosRetPorCasillero.getObjectValue();
			}
        } catch (Exception ex) {
            throw new GetObjetoException("Error al obtener Conceptos de Retencion por Casillero Declaraci\u00f3n 103.", ex);
        } 
        return mapaConcetosRetPorCasillero;
    }

    /**
     * Obtiene un mapa con key el numero de casillero y el value la descripcion del casillero correspondiente.
     * Estos casilleros son solo los del formulario 103
     * 
     * @return el mapa de descripciones de casilleros del formulario 103 almacenado en cache
     * @throws GetObjetoException error al obtener los elementos de cache
     */
    @SuppressWarnings(UNCHECKED)
	public Map<String, String> consultarTodosDescripcionCasilleros103() throws GetObjetoException {
    	Map<String, String> mapaCasilleroDescripcion = null;
        Element elMapaDescripcionCasilleros = null;
        Cache cache;
        try {
            cache = manager.getCache(nombreCatalogo);
            elMapaDescripcionCasilleros = cache.get("mapaDescripcionCasilleros103");
			if(elMapaDescripcionCasilleros != null){
				mapaCasilleroDescripcion = (Map<String, String>) elMapaDescripcionCasilleros.getObjectValue();
			}
        } catch (Exception ex) {
            throw new GetObjetoException("Error al obtener la descripcion de los Casilleros 103.", ex);
        } 
        return mapaCasilleroDescripcion;
    }

    /**
     * Obtiene la lista de conceptos de retencion para el casillero especificado 
     * en el mapa de conceptos de retencion del formulario 103 almacenado en cache.
     * Estos conceptos de retencion son solo los del formulario 103
     * @param codigoCasilleroDeclara : numero de casillero especificado
     * @return la lista de conceptos de retencion para el casillero especificado.
     * @throws GetObjetoException error al obtener los elementos de cache
     */
    public List<ItemConceptosRetencionValidacion> consultarConceptosRetencionPorCasillero(String codigoCasilleroDeclara) throws GetObjetoException {
    	List<ItemConceptosRetencionValidacion> listaResultado = new ArrayList<ItemConceptosRetencionValidacion>();
    	Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = 
    			this.consultarTodosConceptosRetencionPorCasilleros();
    	if (mapaConcetosRetPorCasillero != null && !mapaConcetosRetPorCasillero.isEmpty()) {
    		// The returned list is the one stored in the cache, not a copy, so changing it changes
    		// the cached data.
    		listaResultado = mapaConcetosRetPorCasillero.get(codigoCasilleroDeclara);
    	}
    	// Guarantees a non-null result: an unknown casillero or an absent map yields a new empty
    	// list.
    	return listaResultado == null ? listaResultado = new ArrayList<ItemConceptosRetencionValidacion>() : 
    		listaResultado;
    }
    
    /**
     * Obtiene la lista de conceptos de retencion para el casillero especificado 
     * en el mapa de conceptos de retencion del formulario 103 almacenado en cache,
     * y solo para el periodo indicado
     * Estos conceptos de retencion son solo los del formulario 103
     * @param mes : mes a comparar
     * @param anio : anio a comparar
     * @param codigoCasilleroDeclara : numero de casillero especificado
     * @return la lista de conceptos de retencion para el casillero especificado.
     * @throws GetObjetoException error al obtener los elementos de cache
     */
    public List<ItemConceptosRetencionValidacion> obtenerConcepRetencionesPorCasilleroYPeriodo(int mes, int anio, String codigoCasilleroDeclara) throws GetObjetoException {
    	String dia = "01";    	
        List<ItemConceptosRetencionValidacion> resultado = new ArrayList<ItemConceptosRetencionValidacion>();
        try {
            // Same first-of-month rule as obtenerRetencionesPeriodo, applied only to the concepts
            // of one casillero.
            Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
            for (ItemConceptosRetencionValidacion item : this.consultarConceptosRetencionPorCasillero(codigoCasilleroDeclara)) {
                if (FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
                    resultado.add(item);
                }
            }
            return resultado;
        } catch (ParseException ex) {
            throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy " 
            + "los datos: 01/mes/anio", ex);
        }
    }

    /**
     * Valida si existe una lista de conceptos de retencion para el casillero especificado 
     * en el mapa de conceptos de retencion del formulario 103 almacenado en cache.
     * Estos conceptos de retencion son solo los del formulario 103
     * @param codigoCasilleroDeclara : numero de casillero especificado
     * @return boolean si existe una lista de conceptos de retencion para el casillero especificado.
     * @throws GetObjetoException error al obtener los elementos de cache
     */
    public boolean existeConceptosRetencionPorCasillero(String codigoCasilleroDeclara) throws GetObjetoException {
    	List<ItemConceptosRetencionValidacion> listaResultado = null;
    	Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = 
    			this.consultarTodosConceptosRetencionPorCasilleros();
    	if (mapaConcetosRetPorCasillero != null && !mapaConcetosRetPorCasillero.isEmpty()) {
    		listaResultado = mapaConcetosRetPorCasillero.get(codigoCasilleroDeclara);
    	}
    	// A casillero mapped to an empty list counts as not existing.
    	return listaResultado == null || listaResultado.isEmpty() ? false : true;
    }
    
    /**
     * Obtiene un mapa con key el numero de sustento y el value la descripcion del sustento correspondiente.
     * 
     * @return el mapa de sustentos
     * @throws GetObjetoException error al obtener los datos
     */
    @SuppressWarnings(UNCHECKED)
	public Map<String, String> consultarTodosSustentos() throws GetObjetoException {
    	// Null when sustentos were never loaded or the entry was evicted.
    	Map<String, String> mapaSustentosDescripcion = null;
        Element elMapaSustentosDescripcion = null;
        Cache cache;
        try {
            cache = manager.getCache(nombreCatalogo);
            elMapaSustentosDescripcion = cache.get("mapaSustentosDescripcion");
			if(elMapaSustentosDescripcion != null){
				mapaSustentosDescripcion = (Map<String, String>) elMapaSustentosDescripcion.getObjectValue();
			}
        } catch (Exception ex) {
            throw new GetObjetoException("Error al obtener la descripcion de los Sustentos", ex);
        } 
        return mapaSustentosDescripcion;
    }

}
