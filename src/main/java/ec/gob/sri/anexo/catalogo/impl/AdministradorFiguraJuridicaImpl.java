package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.modelo.RigFiguraJuridica;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b> Consultas de las figuras juridicas. </b>
 */
public final class AdministradorFiguraJuridicaImpl {

    private static final String SQL_FIGURAS = "SELECT CODIGO, CODIGO_PAIS, DESCRIPCION FROM FIGURA_JURIDICA";

    private AdministradorFiguraJuridicaImpl() {
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return todas las figuras juridicas
     * @throws SQLException error de sql
     */
    public static List<RigFiguraJuridica> consultarTodos(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        return consultar(conexion, cerrarConexion, SQL_FIGURAS + " ORDER BY CODIGO_PAIS, CODIGO");
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa codigo -> descripcion
     * @throws SQLException error de sql
     */
    public static Map<Long, String> consultarTodosMapa(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        Map<Long, String> mapa = new LinkedHashMap<Long, String>();
        // Keyed by code alone. When two countries share a code, the later row, from the higher
        // CODIGO_PAIS, replaces the earlier description.
        for (RigFiguraJuridica figura : consultarTodos(conexion, cerrarConexion)) {
            mapa.put(figura.getCodigo(), figura.getDescripcion());
        }
        return mapa;
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa "codigoPais-codigo" -> descripcion
     * @throws SQLException error de sql
     */
    public static Map<String, String> consultarMapaIndicePaisFiguraJuridica(Connection conexion,
            boolean cerrarConexion) throws SQLException {
        Map<String, String> mapa = new LinkedHashMap<String, String>();
        for (RigFiguraJuridica figura : consultarTodos(conexion, cerrarConexion)) {
            // Example: country 12 with code 3 gives the key "12-3", which keeps codes from
            // different countries apart.
            mapa.put(figura.getCodigoPais() + "-" + figura.getCodigo(), figura.getDescripcion());
        }
        return mapa;
    }

    /**
     * @param conexion conexion a la base de datos
     * @param codigoPais codigo del pais
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return las figuras juridicas del pais
     * @throws SQLException error de sql
     */
    public static List<RigFiguraJuridica> consultarListaFiguraJuridicaPorPais(Connection conexion, int codigoPais,
            boolean cerrarConexion) throws SQLException {
        // codigoPais is bound as a parameter rather than pasted into the SQL.
        return consultar(conexion, cerrarConexion, SQL_FIGURAS + " WHERE CODIGO_PAIS = ? ORDER BY CODIGO",
                codigoPais);
    }

    private static List<RigFiguraJuridica> consultar(Connection conexion, boolean cerrarConexion, String sql,
            Object... parametros) throws SQLException {
        final List<RigFiguraJuridica> lista = new ArrayList<RigFiguraJuridica>();
        ConsultaSql.ejecutar(conexion, cerrarConexion, sql, fila -> {
            RigFiguraJuridica figura = new RigFiguraJuridica();
            // Columns are read by position, so SQL_FIGURAS must keep the order CODIGO,
            // CODIGO_PAIS, DESCRIPCION. A NULL number reads as 0.
            figura.setCodigo(fila.getLong(1));
            figura.setCodigoPais(fila.getLong(2));
            figura.setDescripcion(fila.getString(3));
            lista.add(figura);
        }, parametros);
        return lista;
    }
}
