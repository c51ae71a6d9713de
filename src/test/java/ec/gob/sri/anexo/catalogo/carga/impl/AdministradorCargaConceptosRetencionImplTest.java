/*
 * JUnit tests of the withholding concepts administrator over an in-memory HSQLDB. Before each test
 * the database-source cache is emptied, the schema is rebuilt, three concepts, one casillero of
 * form 103 and one support are inserted, and the administrator is loaded from that connection. The
 * tests pin how a code and a month and year match validity ranges, under the ordinary rule and
 * under the semester rule chosen by a fourth argument, and how concepts are grouped by casillero.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import static ec.gob.sri.anexo.catalogo.BaseDatosPrueba.fecha;
import static ec.gob.sri.anexo.catalogo.BaseDatosPrueba.insertar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.anexo.catalogo.BaseDatosPrueba;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AdministradorCargaConceptosRetencionImplTest {

    private Connection conexion;

    private AdministradorCargaConceptosRetencionImpl administrador;

    @Before
    public void cargar() throws Exception {
        // Emptying the cache first keeps values cached by an earlier test from answering this
        // test's queries.
        ManejadorCache.getInstancia().getCacheManager(FuenteEnum.BASE_DATOS).clearAll();
        conexion = BaseDatosPrueba.abrirConEsquema();
        // 303 deja sin vigencia del 01/07/2010 al 14/07/2010; 304 no tiene casillero del 103.
        insertar(conexion, "CONCEPTO_RETENCION", "303", "Honorarios", "NO", fecha("2010-01-01"), fecha("2010-06-30"), "303");
        insertar(conexion, "CONCEPTO_RETENCION", "303", "Honorarios 2", "NO", fecha("2010-07-15"), null, "303");
        insertar(conexion, "CONCEPTO_RETENCION", "304", "Servicios", "SI", fecha("2010-06-01"), fecha("2010-06-01"), null);
        insertar(conexion, "CASILLERO_FORMULARIO_103", "303", "Honorarios profesionales");
        insertar(conexion, "SUSTENTO_TRIBUTARIO", "01", "Credito tributario");
        administrador = AdministradorCargaConceptosRetencionImpl.getInstancia(FuenteEnum.BASE_DATOS);
        assertTrue(administrador.inicializar(conexion));
    }

    @After
    public void cerrar() throws Exception {
        conexion.close();
    }

    @Test
    public void conceptoPorCodigoYPeriodo() throws Exception {
        assertEquals("Honorarios", administrador.getObjetoConDatos("303", "06", "2010", "NO").getNombreCampo());
        // July 2010 is rejected under the ordinary rule even though Honorarios 2 starts on 15
        // July, so a range that begins mid-month does not cover that month.
        assertFalse(administrador.verificarConDatos("303", "07", "2010", "NO"));
        // With "SI" the same July query finds Honorarios 2, whose range reaches the July to
        // December semester.
        assertEquals("Honorarios 2", administrador.getObjetoConDatos("303", "07", "2010", "SI").getNombreCampo());
        assertFalse(administrador.verificarConDatos("999", "06", "2010", "NO"));
        // compararFechasLista takes an exact date; 30 June 2010, the last day of the first range,
        // still matches it, so the end date is inclusive.
        assertEquals("Honorarios", administrador.compararFechasLista(administrador.getListaObjetosPorCodigo("303"),
                fecha("2010-06-30"), "NO").getNombreCampo());
    }

    @Test
    public void conceptosVigentesEnUnPeriodo() throws Exception {
        assertEquals(nombres("Honorarios", "Servicios"), nombres(administrador.obtenerRetencionesPeriodo(6, 2010)));
        assertTrue(administrador.obtenerRetencionesPeriodo(7, 2010).isEmpty());
        // The DIMM variant, unlike obtenerRetencionesPeriodo, returns Honorarios 2 for July 2010
        // although it begins on 15 July, and leaves out Honorarios, which ended in June.
        assertEquals(nombres("Honorarios 2"), nombres(administrador.obtenerRetencionesPeriodoDIMM(7, 2010)));
    }

    @Test
    public void casillerosYSustentos() throws Exception {
        assertEquals(1, administrador.consultarTodosConceptosRetencionPorCasilleros().size());
        assertEquals(2, administrador.consultarConceptosRetencionPorCasillero("303").size());
        // Here 304 is a casillero code that no concept row names, so the result is an empty list
        // rather than null.
        assertTrue(administrador.consultarConceptosRetencionPorCasillero("304").isEmpty());
        assertEquals(nombres("Honorarios 2"), nombres(administrador.obtenerConcepRetencionesPorCasilleroYPeriodo(8, 2010, "303")));
        assertTrue(administrador.existeConceptosRetencionPorCasillero("303"));
        assertFalse(administrador.existeConceptosRetencionPorCasillero("304"));
        assertEquals("Honorarios profesionales", administrador.consultarTodosDescripcionCasilleros103().get("303"));
        assertEquals("Credito tributario", administrador.consultarTodosSustentos().get("01"));
    }

    @Test
    public void reglaDeSemestreDeMicroEmpresaYRangoAbierto() throws Exception {
        // Rango de un solo dia, 01/06/2010: ambos extremos incluidos en la regla ordinaria.
        assertTrue(administrador.verificarConDatos("304", "06", "2010", "NO"));
        assertFalse(administrador.verificarConDatos("304", "05", "2010", "NO"));
        // "SI": basta que el rango toque el semestre enero-junio; no el de julio-diciembre.
        assertTrue(administrador.verificarConDatos("304", "01", "2010", "SI"));
        assertFalse(administrador.verificarConDatos("304", "07", "2010", "SI"));
        // Lowercase "si" does not trigger the semester rule, so January falls back to the ordinary
        // rule: the argument is matched case-sensitively.
        assertFalse(administrador.verificarConDatos("304", "01", "2010", "si"));
        // Fin null: vigente sin limite desde su inicio, con ambas reglas.
        assertTrue(administrador.verificarConDatos("303", "12", "2030", "NO"));
        // The DIMM variant also treats the null end as open, so only the concept without an end
        // date remains in 2030.
        assertEquals(nombres("Honorarios 2"), nombres(administrador.obtenerRetencionesPeriodoDIMM(12, 2030)));
    }

    @Test(expected = GetObjetoException.class)
    public void faltaUnDatoDaGetObjetoException() throws Exception {
        // The fourth argument is required: omitting it makes verificarConDatos throw
        // GetObjetoException.
        administrador.verificarConDatos("303", "06", "2010");
    }

    private static List<String> nombres(String... nombres) {
        List<String> lista = new ArrayList<String>();
        for (String nombre : nombres) {
            lista.add(nombre);
        }
        return lista;
    }

    /**
     * Maps concepts to their names keeping their order; because List.equals compares element by
     * element, the assertions also fix the order in which the administrator returns concepts.
     */
    private static List<String> nombres(List<ItemConceptosRetencionValidacion> conceptos) {
        List<String> lista = new ArrayList<String>();
        for (ItemConceptosRetencionValidacion concepto : conceptos) {
            lista.add(concepto.getNombreCampo());
        }
        return lista;
    }
}
