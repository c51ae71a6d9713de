package ec.gob.sri.anexo.catalogo.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * <b> Ejecuta las consultas de los catalogos sobre la conexion recibida. </b>
 */
final class ConsultaSql {

    /** Lee una fila del resultado. */
    interface LectorFila {
        /**
         * Its own interface rather than Consumer, so row readers may throw SQLException.
         */
        void leer(ResultSet fila) throws SQLException;
    }

    private ConsultaSql() {
    }

    /**
     * Ejecuta la consulta y entrega cada fila al lector.
     *
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @param sql consulta con parametros ?
     * @param lector lector de cada fila
     * @param parametros valores de los parametros, en orden
     * @throws SQLException error de sql
     */
    static void ejecutar(Connection conexion, boolean cerrarConexion, String sql, LectorFila lector,
            Object... parametros) throws SQLException {
        try (PreparedStatement sentencia = conexion.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                // JDBC parameters are numbered from 1.
                sentencia.setObject(i + 1, parametros[i]);
            }
            try (ResultSet fila = sentencia.executeQuery()) {
                while (fila.next()) {
                    lector.leer(fila);
                }
            }
        } finally {
            // This runs even when the query fails, after the statement and result set are already
            // closed. With false, the caller keeps ownership of the connection.
            if (cerrarConexion) {
                conexion.close();
            }
        }
    }

    /**
     * Ejecuta una consulta de dos columnas, codigo y descripcion.
     *
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @param sql consulta con el codigo en la primera columna y la descripcion en la segunda
     * @return el mapa codigo -> descripcion, en el orden de la consulta
     * @throws SQLException error de sql
     */
    static Map<String, String> consultarDescripciones(Connection conexion, boolean cerrarConexion, String sql)
            throws SQLException {
        final Map<String, String> mapa = new LinkedHashMap<String, String>();
        // A repeated code replaces the earlier description but keeps its first position in the
        // map.
        ejecutar(conexion, cerrarConexion, sql, fila -> mapa.put(fila.getString(1), fila.getString(2)));
        return mapa;
    }

    /**
     * @param fecha fecha de la base, puede ser null
     * @return la fecha como <strong>LocalDate</strong>, o null
     */
    static LocalDate aLocalDate(Date fecha) {
        // Takes the year, month and day as seen in the JVM's default time zone and drops the time.
        return fecha == null ? null : LocalDate.fromDateFields(fecha);
    }
}
