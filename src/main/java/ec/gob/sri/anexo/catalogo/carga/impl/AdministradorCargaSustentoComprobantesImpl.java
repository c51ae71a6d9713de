package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.impl.AdministradorSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * 
 * Implementacion de la carga de objetos de sustentos comprobantes o secuenciales.
 * 
 *
 */
public final class AdministradorCargaSustentoComprobantesImpl extends
		AdministradorGenericoImpl<AdministradorSustentoComprobantesImpl, MultiKey,ItemSecuencialSustentoValidacion> {
	/**
	 * Singleton over the generic loader that also caches a map of sustentos indexed by comprobante
	 * and transaction sequential.
	 */
	private static final int CERO = 0;
	private static AdministradorCargaSustentoComprobantesImpl instancia;

	private AdministradorCargaSustentoComprobantesImpl(
			final FuenteEnum fuente) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		super(AdministradorSustentoComprobantesImpl.class, fuente, "catalogosATS", "listaSustentoComprobantes", "mapaSustentoComprobantes");
	}

	/**
	 * Instancia del administrador de carga de sustentos comprobantes.
	 * 
	 * @param fuente
	 *            the fuente
	 * @return instancia del administrador de carga de sustentos comprobantes
	 * @throws InstaciacionExcepcion
	 *             the instaciacion excepcion
	 */
	public static AdministradorCargaSustentoComprobantesImpl getInstancia(final FuenteEnum fuente) throws InstaciacionExcepcion {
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

	private static void crearInstancia(final FuenteEnum fuente) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Only the first call builds the instance, inside this class's lock; later fuente values
		// are ignored.
		synchronized (AdministradorCargaSustentoComprobantesImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaSustentoComprobantesImpl(fuente);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean inicializar(final Connection conexion) throws SQLException {
		// The base list and map are loaded first; the indexed map is then read from the same
		// catalog region.
		final boolean inicioMapaLista = super.inicializar(conexion);
		Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaSustentos = null;
		Element elMapaSustentos = null;

        final Cache cacheDatos = manager.getCache(this.nombreCatalogo);
        final AdministradorSustentoComprobantesImpl administradorSustentoComprobImpl = new AdministradorSustentoComprobantesImpl();
        

        elMapaSustentos = cacheDatos.get("mapaSustentosPorComprobYSeqTx");        

        // The indexed map is queried and put only when absent; an empty result is still cached and
        // makes initialization report false.
        if (elMapaSustentos == null) {
        	mapaSustentos = administradorSustentoComprobImpl.consultarSustentosPorComprobYSecuenTx(conexion, false);
            elMapaSustentos = new Element("mapaSustentosPorComprobYSeqTx", mapaSustentos);
            cacheDatos.put(elMapaSustentos);
        } else {
        	mapaSustentos = (Map<MultiKey, List<ItemSecuencialSustentoValidacion>>) elMapaSustentos.getObjectValue();
        }

		// True only when the base load succeeded and the indexed map has at least one key.
		return inicioMapaLista && !mapaSustentos.isEmpty();
	}
	
	/**
	 * Obtener el mapa de sustentos indexado por comprobante y secuencial de transaccion.
	 * 
	 * @return Map<MultiKey,List<ItemSecuencialSustentoValidacion>>  Mapa de sustentos indexados.
	 * @throws GetObjetoException the get objeto excepcion
	 */
	@SuppressWarnings("unchecked")
	public Map<MultiKey, List<ItemSecuencialSustentoValidacion>> consultarTodosSustentosPorComprobYSecuenTx() throws GetObjetoException {

		Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaSustentos = null;
		Element elMapaSustentos = null;
		// Any failure, including a missing cache region, is wrapped in GetObjetoException; a
		// missing entry returns null.
		try{

			final Cache cache = manager.getCache(this.nombreCatalogo);
            elMapaSustentos = cache.get("mapaSustentosPorComprobYSeqTx");         

            if (elMapaSustentos != null) {
                mapaSustentos = (Map<MultiKey, List<ItemSecuencialSustentoValidacion>>) elMapaSustentos.getObjectValue();
            }
			return mapaSustentos;
		}catch(Exception ex){	
			throw new GetObjetoException("Error al obtener Sustentos por Comprobante y Secuencila Transaccion.", ex);
		}
	}
	
	
	/**
	 * 
	 * Obtiene una lista de sustentos (secuenciales) que correspondan a un documento y a una secuencial de transaccion (Codigo Tipo Transaccion).
	 * 
	 * @param codigoComprob
	 *            Tipo de comprobante
	 * @param codigoSecuenTx
	 *            Secuencial transaccion (Tipo Transaccion)
	 * @return Lista destustentos que correspondan a un documento y secuencial transaccion
	 */
	public List<ItemSecuencialSustentoValidacion> consultarSustentosPorComprobYSecuenTx(final String codigoComprob, final String codigoSecuenTx) 
			throws GetObjetoException{		
		List<ItemSecuencialSustentoValidacion> listaResultado = new ArrayList<ItemSecuencialSustentoValidacion>();		

		final Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaTodosSustentos = consultarTodosSustentosPorComprobYSecuenTx();
		//Verificar si existen registros en el mapa de sustentos...
		if(mapaTodosSustentos != null && !mapaTodosSustentos.isEmpty()){
			// Key order must match the one used when the map was built: comprobante first, then
			// transaction sequential.
			final MultiKey multiClave = new MultiKey(new Object[] {codigoComprob, codigoSecuenTx});
			listaResultado = mapaTodosSustentos.get(multiClave);
		}

		// Never returns null: a missing key or an empty map gives a new empty list.
		return (listaResultado == null) ? (listaResultado = new ArrayList<ItemSecuencialSustentoValidacion>()) : listaResultado ;
	}
	
	/**
	 * @param codigoSustento el código de sustento.
	 * @param codigoTipoComprobante el código de tipo de comprobante.
	 * @param codigoTipoTransaccion el código de tipo de transacción.
	 * @param codigoSecuencialTransaccion el código de secuencial de transaccion.
	 * @return el item o secuencial si es que existe.
	 */
	public ItemSecuencialSustentoValidacion obtenerSustentoComprobante(final String codigoSustento, final String codigoTipoComprobante, final String codigoTipoTransaccion, final String codigoSecuencialTransaccion) {
		//Realizar la búsqueda en el cache por el codigo de comprobante y secuencial de transaccion.
		ItemSecuencialSustentoValidacion respuesta = null;
		List<ItemSecuencialSustentoValidacion> listaResultado = null;
		try{
			
			// Looks up by comprobante and sequential; codigoTipoTransaccion is only used to filter
			// the bucket below.
			listaResultado = this.consultarSustentosPorComprobYSecuenTx(codigoTipoComprobante, codigoSecuencialTransaccion);
			
			if(listaResultado != null){
				for (ItemSecuencialSustentoValidacion itemSustComp : listaResultado) {
					if(itemSustComp != null){
						// equals is called on the item's codes, so a null codigoSustento in the
						// arguments just fails to match, while null codes in an item would throw.
						if(itemSustComp.getCodigoSustentoTributario().equals(codigoSustento)){
							if(itemSustComp.getCodigoTipoTransaccion().equals(codigoTipoTransaccion)){
								respuesta = itemSustComp;
								break;
							}
						}
					}
				}
				listaResultado = null ;
			}
		}catch(Exception ex){
			// Checked and unchecked errors alike are rethrown unchecked, with the cause kept.
			throw new RuntimeException("obtenerSustentoComprobante() ==> Error al obtener objeto ["+ItemSecuencialSustentoValidacion.class.getSimpleName()+"] por Sustento, Comprobante, Tipo Tx y Secuencial Transaccion.", ex);
		}
				
		return respuesta;
	}
	
	/**
	 * Obtiene el sustento en base al sustento, tipo de comprobante, secuencial de tx y fecha.
	 * @param codigoSustento codigo del sustento.
	 * @param codigoTipoComprobante Tipo de Comprobante.
	 * @param codigoTipoTransaccion Tipo de Tx ventas o compr
	 * @param tipoIdProveedor RUC/CEDULA/PASA.
	 * @param anio anio de la declaracion.
	 * @param mes mes de la declaracion.
	 * @return el sustento si cumple con las condiciones.
	 * @throws GetObjetoException cachada.
	 */
    public ItemSecuencialSustentoValidacion getSustentoRangoFechas(final String codigoSustento,
            final String codigoTipoComprobante,
            final String codigoTipoTransaccion,
            final String tipoIdProveedor, final String anio,
            final String mes) throws GetObjetoException {
                // Both values must be numeric or NumberFormatException is thrown; mes is 1-based.
                final int mesInt = Integer.parseInt(mes);
                final int anioInt = Integer.parseInt(anio);
                List<ItemSecuencialSustentoValidacion> listaResultado = null;

                listaResultado = this.getLista();

                //Preparar la fecha de la declaración.
                final Calendar fechaDeclaracion = Calendar.getInstance();
                // The declaration date is the first day of the month at midnight in the default
                // time zone; mes 3 and anio 2020 give 2020-03-01 00:00:00.000.
                fechaDeclaracion.set(anioInt, mesInt - 1, 1, 0, 0, 0);
                fechaDeclaracion.set(Calendar.MILLISECOND, 0);

                //Recorrer los objetos obtenidos en el cache y compararlos con los datos de entrada para
                //verificar si cumple con las condiciones.
                for (ItemSecuencialSustentoValidacion sustento : listaResultado) {
                    // Built from the item's date with its time kept, so a start later in the day
                    // than midnight on the first of the month makes that month fall outside the
                    // range.
                    final Calendar fechaInicio = Calendar.getInstance();
                    fechaInicio.setTime(sustento.getFechaDesde());

                    if (fechaInicio.compareTo(fechaDeclaracion) <= 0) {

                        if (sustento.getCodigoTipoTransaccion().equals(codigoTipoTransaccion)) {
                            if (sustento.getCodigoSustentoTributario().equals(codigoSustento)) {
                                if (sustento.getCodigoTipoComprobante().equals(codigoTipoComprobante)) {
                                    // The item's transaction sequential is compared with
                                    // tipoIdProveedor.
                                    if (sustento.getCodigoSecuencialTransaccion().equals(tipoIdProveedor)) {

                                        // A null end date means open-ended; otherwise the end must
                                        // be on or after the first day of the month, inclusive.
                                        if (sustento.getFechaHasta() == null) {
                                            return sustento;
                                        } else {
                                            final Calendar fechaFin = Calendar.getInstance();
                                            fechaFin.setTime(sustento.getFechaHasta());

                                            if (fechaFin.compareTo(fechaDeclaracion) >= 0) {
                                                return sustento;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

                // Null when no item in list order matches all codes and the date range.
                return null;
            }
    

	
	
	

}
