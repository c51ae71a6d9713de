/*
 * Command-line demonstration that fills an in-memory HSQLDB with the catalog schema and a caller's
 * data script, loads six catalog administrators from it and prints their contents for a given
 * month and year. Each load result is printed as cargado or no cargado, and printing goes on
 * either way. The period drives the concept list, the concepts under each casillero of form 103
 * and the countries with an agreement on the first day of the month; the other catalogs are
 * printed whole.
 */
package ec.gob.sri.anexo.catalogo.ejemplo;

import ec.gob.sri.anexo.catalogo.BaseDatosPrueba;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaFiguraJuridicaImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaInstitucionFinancieraImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaPaisesConvenioImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaTipoCreditoImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;
import ec.gob.sri.anexo.catalogo.modelo.PaisConvenio;
import ec.gob.sri.anexo.catalogo.modelo.RigFiguraJuridica;

import java.io.FileInputStream;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * <b> Ejemplo de uso: carga los seis catalogos de un archivo de datos y los muestra para un periodo. </b>
 * Argumentos: archivo de datos .sql, mes y anio.
 */
public final class EjemploCatalogos {

    /**
     * Private constructor: the class only holds static methods.
     */
    private EjemploCatalogos() {
    }

    public static void main(String[] args) throws Exception {
        // Month and year are parsed before the database is opened, so a missing or non-numeric
        // argument fails before any loading.
        int mes = Integer.parseInt(args[1]);
        int anio = Integer.parseInt(args[2]);
        FuenteEnum fuente = FuenteEnum.BASE_DATOS;
        // try-with-resources closes the connection when printing ends or when any step throws.
        try (Connection conexion = BaseDatosPrueba.abrirConEsquema()) {
            // The data script runs after abrirConEsquema has emptied the schema and created the
            // catalog tables, so its rows land in a fresh database; ejecutarScript also closes the
            // file stream.
            BaseDatosPrueba.ejecutarScript(conexion, new FileInputStream(args[0]));

            // Each administrator is obtained for the database source and then loaded from the same
            // connection below.
            AdministradorCargaConceptosRetencionImpl conceptos = AdministradorCargaConceptosRetencionImpl.getInstancia(fuente);
            AdministradorCargaFiguraJuridicaImpl figuras = AdministradorCargaFiguraJuridicaImpl.getInstancia(fuente);
            AdministradorCargaInstitucionFinancieraImpl instituciones =
                    AdministradorCargaInstitucionFinancieraImpl.getInstancia(fuente);
            AdministradorCargaPaisesConvenioImpl paises = AdministradorCargaPaisesConvenioImpl.getInstancia(fuente);
            AdministradorCargaSustentoComprobantesImpl sustentos =
                    AdministradorCargaSustentoComprobantesImpl.getInstancia(fuente);
            AdministradorCargaTipoCreditoImpl tiposCredito = AdministradorCargaTipoCreditoImpl.getInstancia(fuente);
            // Every catalog is loaded before any query; one that fails to load is reported, and
            // the later sections are still printed.
            mostrarCarga("Conceptos de retencion", conceptos.inicializar(conexion));
            mostrarCarga("Figuras juridicas", figuras.inicializarFiguraJuridica(conexion));
            mostrarCarga("Instituciones financieras", instituciones.inicializarInstitucionFinanciera(conexion));
            mostrarCarga("Paises convenio", paises.inicializar(conexion));
            mostrarCarga("Sustentos por comprobante", sustentos.inicializar(conexion));
            mostrarCarga("Tipos de credito", tiposCredito.inicializarTipoCredito(conexion));

            System.out.println("\nConceptos de retencion vigentes en " + mes + "/" + anio + ":");
            // Uses the ordinary period rule of obtenerRetencionesPeriodo, not the DIMM variant.
            mostrarConceptos(conceptos.obtenerRetencionesPeriodo(mes, anio));
            System.out.println("\nCasilleros del formulario 103 y sus conceptos en el periodo:");
            // Iterates the casillero description map, so a casillero is listed only if that map
            // holds it, with its concepts valid in the period printed beneath it.
            for (Map.Entry<String, String> casillero : conceptos.consultarTodosDescripcionCasilleros103().entrySet()) {
                System.out.println("  " + casillero.getKey() + " " + casillero.getValue());
                mostrarConceptos(conceptos.obtenerConcepRetencionesPorCasilleroYPeriodo(mes, anio, casillero.getKey()));
            }
            System.out.println("\nFiguras juridicas (pais, codigo, descripcion):");
            for (RigFiguraJuridica figura : figuras.obtenerListaFiguraJuridica()) {
                System.out.println("  " + figura.getCodigoPais() + " " + figura.getCodigo() + " " + figura.getDescripcion());
            }
            mostrarMapa("Instituciones financieras", instituciones.obtenerMapaInstitucionesFinancieras());
            // Countries are checked on the first day of the month; Joda's LocalDate throws for a
            // month outside 1 to 12.
            LocalDate primerDia = new LocalDate(anio, mes, 1);
            System.out.println("\nPaises convenio vigentes el " + primerDia + ":");
            for (PaisConvenio pais : paises.obtenerPaisesConvenioPorFecha(primerDia).values()) {
                // A null end date is printed as "sin fin" instead of the word null that string
                // concatenation would give.
                System.out.println("  " + pais.getCodigo() + " desde " + pais.getFechaInicio() + " hasta "
                        + (pais.getFechaFin() == null ? "sin fin" : pais.getFechaFin()));
            }
            System.out.println("\nSustentos por [comprobante, secuencial de transaccion]:");
            // Each group key is printed through its string form, once for every support in that
            // group.
            for (Map.Entry<MultiKey, List<ItemSecuencialSustentoValidacion>> grupo
                    : sustentos.consultarTodosSustentosPorComprobYSecuenTx().entrySet()) {
                for (ItemSecuencialSustentoValidacion sustento : grupo.getValue()) {
                    System.out.println("  " + grupo.getKey() + " sustento " + sustento.getCodigoSustentoTributario()
                            + ", transaccion " + sustento.getCodigoTipoTransaccion());
                }
            }
            mostrarMapa("Tipos de credito", tiposCredito.obtenerMapaTipoCredito());
        }
    }

    /**
     * Prints one line per catalog saying whether its load method returned true.
     */
    private static void mostrarCarga(String catalogo, boolean cargado) {
        System.out.println(catalogo + ": " + (cargado ? "cargado" : "no cargado"));
    }

    /**
     * Indents concept lines four spaces so they sit under the two-space casillero lines.
     */
    private static void mostrarConceptos(List<ItemConceptosRetencionValidacion> lista) {
        for (ItemConceptosRetencionValidacion concepto : lista) {
            System.out.println("    " + concepto.getNumeroCampo() + " " + concepto.getNombreCampo());
        }
    }

    /**
     * Starts with a blank line and the title, then prints each map entry as key and value.
     */
    private static void mostrarMapa(String titulo, Map<String, String> mapa) {
        System.out.println("\n" + titulo + ":");
        for (Map.Entry<String, String> entrada : mapa.entrySet()) {
            System.out.println("  " + entrada.getKey() + " " + entrada.getValue());
        }
    }
}
