/*
 * JUnit tests for five catalog administrators over an in-memory HSQLDB that is rebuilt before each
 * test, after the cache for the database source is emptied. Each test inserts its own rows, loads
 * one administrator from the connection and checks its lists, its maps keyed by code and its date
 * lookups. The last test checks that an empty table leaves a catalog reported as not loaded.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import static ec.gob.sri.anexo.catalogo.BaseDatosPrueba.fecha;
import static ec.gob.sri.anexo.catalogo.BaseDatosPrueba.insertar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.catalogo.BaseDatosPrueba;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pruebas de los administradores de figuras juridicas, instituciones financieras, paises convenio,
 * sustentos por comprobante y tipos de credito.
 */
public class AdministradoresCargaCatalogosTest {

    private static final FuenteEnum FUENTE = FuenteEnum.BASE_DATOS;

    private Connection conexion;

    @Before
    public void abrir() throws Exception {
        // Clearing before the schema is rebuilt keeps catalogs loaded by another test from
        // answering this test's lookups.
        ManejadorCache.getInstancia().getCacheManager(FUENTE).clearAll();
        conexion = BaseDatosPrueba.abrirConEsquema();
    }

    @After
    public void cerrar() throws Exception {
        conexion.close();
    }

    @Test
    public void figurasJuridicas() throws Exception {
        insertar(conexion, "FIGURA_JURIDICA", 1L, 593L, "Sociedad anonima");
        insertar(conexion, "FIGURA_JURIDICA", 2L, 593L, "Compania limitada");
        insertar(conexion, "FIGURA_JURIDICA", 1L, 57L, "Sociedad por acciones");
        AdministradorCargaFiguraJuridicaImpl administrador = AdministradorCargaFiguraJuridicaImpl.getInstancia(FUENTE);
        assertTrue(administrador.inicializarFiguraJuridica(conexion));
        assertEquals(3, administrador.obtenerListaFiguraJuridica().size());
        // Map keys join the country code and the legal-form code with a hyphen, so code 1 under
        // countries 593 and 57 yields two distinct keys.
        assertEquals("Compania limitada", administrador.obtenerMapaFigurasJuridicasConIndicePaisFiguraJuridica().get("593-2"));
        assertEquals("Sociedad por acciones", administrador.obtenerMapaFigurasJuridicasConIndicePaisFiguraJuridica().get("57-1"));
        // This lookup takes the connection as well as the country code; only the two rows of
        // country 593 come back.
        assertEquals(2, administrador.obtenerListaFiguraJuridicaPorPais(conexion, 593).size());
    }

    @Test
    public void institucionesFinancieras() throws Exception {
        insertar(conexion, "INSTITUCION_FINANCIERA", 10, "Banco Uno");
        insertar(conexion, "INSTITUCION_FINANCIERA", 20, "Banco Dos");
        AdministradorCargaInstitucionFinancieraImpl administrador =
                AdministradorCargaInstitucionFinancieraImpl.getInstancia(FUENTE);
        assertTrue(administrador.inicializarInstitucionFinanciera(conexion));
        assertEquals(2, administrador.obtenerListaInstitucionesFinancieras().size());
        // Codes are stored as int but looked up in the map by their string form, here "20".
        assertEquals("Banco Dos", administrador.obtenerMapaInstitucionesFinancieras().get("20"));
        // Spaces around the code are ignored.
        assertTrue(administrador.verificarInstitucionFinanciera(" 10 "));
        assertFalse(administrador.verificarInstitucionFinanciera("30"));
        assertEquals("Banco Uno", administrador.obtenerInstitucionFinanciera("10").getNombre());
        assertNull(administrador.obtenerInstitucionFinanciera("30"));
    }

    @Test
    public void paisesConvenioPorFecha() throws Exception {
        insertar(conexion, "PAIS_CONVENIO", 101L, fecha("2010-01-01"), fecha("2015-12-31"));
        insertar(conexion, "PAIS_CONVENIO", 102L, fecha("2012-01-01"), null);
        insertar(conexion, "PAIS_CONVENIO", 103L, fecha("2016-01-01"), null);
        AdministradorCargaPaisesConvenioImpl administrador = AdministradorCargaPaisesConvenioImpl.getInstancia(FUENTE);
        assertTrue(administrador.inicializar(conexion));
        // On 31 December 2015, 101 is on its last day and 102 has no end, so both are in force,
        // while 103 only starts in 2016; the result is a map keyed by country code.
        assertEquals(new HashSet<Long>(Arrays.asList(101L, 102L)),
                administrador.obtenerPaisesConvenioPorFecha(new LocalDate(2015, 12, 31)).keySet());
        // 101 no longer applies on the day after its end date.
        assertNull(administrador.obtenerPorCodigo(new LocalDate(2016, 1, 1), 101L));
        assertEquals(Long.valueOf(103L), administrador.obtenerPorCodigo(new LocalDate(2030, 1, 1), 103L).getCodigo());
    }

    @Test
    public void sustentosPorComprobanteTransaccionYFecha() throws Exception {
        insertar(conexion, "SUSTENTO_COMPROBANTE", "01", "01", "1", "01", fecha("2010-01-01"), null);
        insertar(conexion, "SUSTENTO_COMPROBANTE", "02", "01", "1", "01", fecha("2010-01-01"), fecha("2012-12-31"));
        insertar(conexion, "SUSTENTO_COMPROBANTE", "01", "02", "2", "03", fecha("2013-01-01"), null);
        AdministradorCargaSustentoComprobantesImpl administrador =
                AdministradorCargaSustentoComprobantesImpl.getInstancia(FUENTE);
        assertTrue(administrador.inicializar(conexion));
        // Rows 1 and 2 differ only in their first column and their dates, so they form one group
        // and row 3 forms the other.
        assertEquals(2, administrador.consultarTodosSustentosPorComprobYSecuenTx().size());
        assertEquals(2, administrador.consultarSustentosPorComprobYSecuenTx("01", "01").size());
        // No group matches this pair, so the result is an empty list, not null.
        assertTrue(administrador.consultarSustentosPorComprobYSecuenTx("01", "03").isEmpty());
        assertEquals("02", administrador.obtenerSustentoComprobante("02", "01", "1", "01").getCodigoSustentoTributario());
        // Changing only the third value from "1" to "2" finds no row.
        assertNull(administrador.obtenerSustentoComprobante("02", "01", "2", "01"));
        // Year and month are passed as strings; December 2012 is the last month of row 2's range,
        // so it still matches.
        assertEquals("02", administrador.getSustentoRangoFechas("02", "01", "1", "01", "2012", "12").getCodigoSustentoTributario());
        // January 2013 is past row 2's end; the month "1" is given without a leading zero.
        assertNull(administrador.getSustentoRangoFechas("02", "01", "1", "01", "2013", "1"));
        // Row 3 starts in January 2013, so December 2012 lies before its range.
        assertNull(administrador.getSustentoRangoFechas("01", "02", "2", "03", "2012", "12"));
    }

    @Test
    public void tiposDeCredito() throws Exception {
        insertar(conexion, "TIPO_CREDITO", "01", "Credito corriente");
        insertar(conexion, "TIPO_CREDITO", "02", "Credito diferido");
        AdministradorCargaTipoCreditoImpl administrador = AdministradorCargaTipoCreditoImpl.getInstancia(FUENTE);
        assertTrue(administrador.inicializarTipoCredito(conexion));
        assertEquals(2, administrador.obtenerMapaTipoCredito().size());
        assertTrue(administrador.verificarTipoCredito(" 02 "));
        assertFalse(administrador.verificarTipoCredito("09"));
    }

    @Test
    public void catalogoVacioNoSeDaPorCargado() throws Exception {
        AdministradorCargaPaisesConvenioImpl administrador = AdministradorCargaPaisesConvenioImpl.getInstancia(FUENTE);
        // With no PAIS_CONVENIO rows, inicializar returns false and the list is empty, not null.
        assertFalse(administrador.inicializar(conexion));
        assertTrue(administrador.getLista().isEmpty());
        // An empty TIPO_CREDITO table is likewise reported as not loaded.
        assertFalse(AdministradorCargaTipoCreditoImpl.getInstancia(FUENTE).inicializarTipoCredito(conexion));
    }
}
