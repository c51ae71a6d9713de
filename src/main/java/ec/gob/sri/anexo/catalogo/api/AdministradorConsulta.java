package ec.gob.sri.anexo.catalogo.api;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * <b> Consulta de un catalogo en la base de datos, usada por los administradores genericos de carga. </b>
 *
 * @param <K> tipo de la clave del mapa
 * @param <T> tipo de los objetos del catalogo
 */
public interface AdministradorConsulta<K, T> {

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return la lista de objetos del catalogo
     * @throws SQLException error de sql
     */
    List<T> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException;

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa de objetos del catalogo por su clave
     * @throws SQLException error de sql
     */
    Map<K, ?> consultarTodosMapa(Connection conexion, boolean cerrarConexion) throws SQLException;
}
