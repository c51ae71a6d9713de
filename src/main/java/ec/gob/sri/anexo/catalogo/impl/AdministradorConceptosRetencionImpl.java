package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.AdministradorConsulta;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b> Consultas de los conceptos de retencion, de los casilleros del formulario 103 y de los sustentos. </b>
 */
public class AdministradorConceptosRetencionImpl
        implements AdministradorConsulta<String, ItemConceptosRetencionValidacion> {

    /**
     * leerConcepto reads these columns by name. CASILLERO_103 is selected only so that it can
     * serve as a grouping key; it is never copied into the item.
     */
    private static final String SQL_CONCEPTOS = "SELECT NUMERO_CAMPO, NOMBRE_CAMPO, MARCA_PORCENTAJE_LIBRE, "
            + "FECHA_INICIO, FECHA_FIN, CASILLERO_103 FROM CONCEPTO_RETENCION";

    @Override
    public List<ItemConceptosRetencionValidacion> consultarTodos(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        final List<ItemConceptosRetencionValidacion> lista = new ArrayList<ItemConceptosRetencionValidacion>();
        // Ordered so that each field's rows come together, sorted by start date.
        ConsultaSql.ejecutar(conexion, cerrarConexion, SQL_CONCEPTOS + " ORDER BY NUMERO_CAMPO, FECHA_INICIO",
                fila -> lista.add(leerConcepto(fila)));
        return lista;
    }

    /**
     * @return el mapa numero de campo -> conceptos de retencion de ese campo
     */
    @Override
    public Map<String, List<ItemConceptosRetencionValidacion>> consultarTodosMapa(Connection conexion,
            boolean cerrarConexion) throws SQLException {
        // Groups by field number, so a field with several validity periods maps to all of them.
        return consultarAgrupados(conexion, cerrarConexion, "NUMERO_CAMPO", "");
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa casillero del formulario 103 -> conceptos de retencion de ese casillero
     * @throws SQLException error de sql
     */
    public Map<String, List<ItemConceptosRetencionValidacion>> consultarConceptosRetencionPorCasillero(
            Connection conexion, boolean cerrarConexion) throws SQLException {
        // Rows without a casillero are left out so that no concepts are grouped under a null key.
        return consultarAgrupados(conexion, cerrarConexion, "CASILLERO_103", " WHERE CASILLERO_103 IS NOT NULL");
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa casillero del formulario 103 -> descripcion
     * @throws SQLException error de sql
     */
    public Map<String, String> consultarCasilleroFormulario103(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        return ConsultaSql.consultarDescripciones(conexion, cerrarConexion,
                "SELECT CODIGO, DESCRIPCION FROM CASILLERO_FORMULARIO_103 ORDER BY CODIGO");
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa codigo de sustento -> descripcion
     * @throws SQLException error de sql
     */
    public Map<String, String> consultarSustentos(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        return ConsultaSql.consultarDescripciones(conexion, cerrarConexion,
                "SELECT CODIGO, DESCRIPCION FROM SUSTENTO_TRIBUTARIO ORDER BY CODIGO");
    }

    private Map<String, List<ItemConceptosRetencionValidacion>> consultarAgrupados(Connection conexion,
            boolean cerrarConexion, final String columnaClave, String condicion) throws SQLException {
        final Map<String, List<ItemConceptosRetencionValidacion>> mapa =
                new LinkedHashMap<String, List<ItemConceptosRetencionValidacion>>();
        // The key column leads the ORDER BY, so the LinkedHashMap yields keys in that order. Each
        // list then runs by field number and start date. condicion goes before ORDER BY and must
        // begin with a space. columnaClave is pasted into the SQL, so it must be a column of
        // CONCEPTO_RETENCION.
        ConsultaSql.ejecutar(conexion, cerrarConexion,
                SQL_CONCEPTOS + condicion + " ORDER BY " + columnaClave + ", NUMERO_CAMPO, FECHA_INICIO",
                fila -> mapa.computeIfAbsent(fila.getString(columnaClave),
                        clave -> new ArrayList<ItemConceptosRetencionValidacion>()).add(leerConcepto(fila)));
        return mapa;
    }

    private static ItemConceptosRetencionValidacion leerConcepto(ResultSet fila) throws SQLException {
        ItemConceptosRetencionValidacion item = new ItemConceptosRetencionValidacion();
        item.setNumeroCampo(fila.getString("NUMERO_CAMPO"));
        item.setNombreCampo(fila.getString("NOMBRE_CAMPO"));
        item.setMarcaPorcentajeLibre(fila.getString("MARCA_PORCENTAJE_LIBRE"));
        item.setFechaInicio(fila.getDate("FECHA_INICIO"));
        item.setFechaFin(fila.getDate("FECHA_FIN"));
        return item;
    }
}
