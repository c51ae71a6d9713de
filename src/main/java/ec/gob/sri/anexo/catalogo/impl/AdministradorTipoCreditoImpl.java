package ec.gob.sri.anexo.catalogo.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * <b> Consultas de los tipos de credito. </b>
 */
public final class AdministradorTipoCreditoImpl {

    private AdministradorTipoCreditoImpl() {
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa codigo -> descripcion
     * @throws SQLException error de sql
     */
    public static Map<String, String> consultarTodosMapa(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        // A repeated code keeps the description of its last row, and the map follows the code
        // order of the query.
        return ConsultaSql.consultarDescripciones(conexion, cerrarConexion,
                "SELECT CODIGO, DESCRIPCION FROM TIPO_CREDITO ORDER BY CODIGO");
    }
}
