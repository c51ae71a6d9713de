package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.modelo.RigInstitucionFinanciera;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b> Consultas de las instituciones financieras. </b>
 */
public final class AdministradorInstitucionFinancieraImpl {

    private AdministradorInstitucionFinancieraImpl() {
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return todas las instituciones financieras
     * @throws SQLException error de sql
     */
    public static List<RigInstitucionFinanciera> consultarTodos(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        final List<RigInstitucionFinanciera> lista = new ArrayList<RigInstitucionFinanciera>();
        ConsultaSql.ejecutar(conexion, cerrarConexion,
                "SELECT CODIGO, NOMBRE FROM INSTITUCION_FINANCIERA ORDER BY CODIGO", fila -> {
                    RigInstitucionFinanciera institucion = new RigInstitucionFinanciera();
                    // Columns are read by position from the SELECT, and a NULL code reads as 0.
                    institucion.setCodigoIfiSuperBancos(fila.getInt(1));
                    institucion.setNombre(fila.getString(2));
                    lista.add(institucion);
                });
        return lista;
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa codigo (en texto) -> nombre
     * @throws SQLException error de sql
     */
    public static Map<String, String> consultarTodosMapa(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        for (RigInstitucionFinanciera institucion : consultarTodos(conexion, cerrarConexion)) {
            // Keys are the plain decimal text of the int: code 7 gives "7", so a lookup with "07"
            // finds nothing.
            mapa.put(String.valueOf(institucion.getCodigoIfiSuperBancos()), institucion.getNombre());
        }
        return mapa;
    }
}
