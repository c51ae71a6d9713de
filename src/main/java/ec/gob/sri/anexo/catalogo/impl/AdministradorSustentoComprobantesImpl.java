/*
 * Reads the SUSTENTO_COMPROBANTE rows into one object per row and builds two indexes from that
 * list: one object per four-code key, and one list of items per pair of comprobante and
 * transaction sequence. The keys are MultiKey values, which match only when the same codes appear
 * in the same order, so lookups must be built in the order used here. Each method runs its own
 * query through consultarTodos.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.AdministradorConsulta;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b> Consultas de los sustentos tributarios permitidos por comprobante y transaccion. </b>
 */
public class AdministradorSustentoComprobantesImpl
        implements AdministradorConsulta<MultiKey, ItemSecuencialSustentoValidacion> {

    @Override
    public List<ItemSecuencialSustentoValidacion> consultarTodos(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        final List<ItemSecuencialSustentoValidacion> lista = new ArrayList<ItemSecuencialSustentoValidacion>();
        ConsultaSql.ejecutar(conexion, cerrarConexion, "SELECT CODIGO_SUSTENTO, CODIGO_TIPO_COMPROBANTE, "
                + "CODIGO_TIPO_TRANSACCION, CODIGO_SECUENCIAL_TRANSACCION, FECHA_DESDE, FECHA_HASTA "
                + "FROM SUSTENTO_COMPROBANTE ORDER BY CODIGO_TIPO_COMPROBANTE, CODIGO_SECUENCIAL_TRANSACCION, "
                + "CODIGO_SUSTENTO, FECHA_DESDE", fila -> {
                    ItemSecuencialSustentoValidacion item = new ItemSecuencialSustentoValidacion();
                    // Columns are read by position, so these indexes must follow the order of the
                    // SELECT list.
                    item.setCodigoSustentoTributario(fila.getString(1));
                    item.setCodigoTipoComprobante(fila.getString(2));
                    item.setCodigoTipoTransaccion(fila.getString(3));
                    item.setCodigoSecuencialTransaccion(fila.getString(4));
                    item.setFechaDesde(fila.getDate(5));
                    item.setFechaHasta(fila.getDate(6));
                    lista.add(item);
                });
        return lista;
    }

    /**
     * @return el mapa (sustento, comprobante, tipo de transaccion, secuencial de transaccion) -> sustento
     */
    @Override
    public Map<MultiKey, ItemSecuencialSustentoValidacion> consultarTodosMapa(Connection conexion,
            boolean cerrarConexion) throws SQLException {
        Map<MultiKey, ItemSecuencialSustentoValidacion> mapa =
                new LinkedHashMap<MultiKey, ItemSecuencialSustentoValidacion>();
        for (ItemSecuencialSustentoValidacion item : consultarTodos(conexion, cerrarConexion)) {
            // The four codes go in the order sustento, comprobante, transaction type, sequence.
            // Rows that share all four codes differ only in their dates, and each later put
            // replaces the earlier one. Those rows arrive sorted by FECHA_DESDE, so the map keeps
            // the one with the latest start date.
            mapa.put(new MultiKey(new Object[] {item.getCodigoSustentoTributario(), item.getCodigoTipoComprobante(),
                item.getCodigoTipoTransaccion(), item.getCodigoSecuencialTransaccion()}), item);
        }
        return mapa;
    }

    /**
     * @param conexion conexion a la base de datos
     * @param cerrarConexion si se cierra la conexion al terminar
     * @return el mapa (comprobante, secuencial de transaccion) -> sustentos permitidos
     * @throws SQLException error de sql
     */
    public Map<MultiKey, List<ItemSecuencialSustentoValidacion>> consultarSustentosPorComprobYSecuenTx(
            Connection conexion, boolean cerrarConexion) throws SQLException {
        Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapa =
                new LinkedHashMap<MultiKey, List<ItemSecuencialSustentoValidacion>>();
        for (ItemSecuencialSustentoValidacion item : consultarTodos(conexion, cerrarConexion)) {
            // This groups by comprobante and sequence only, and computeIfAbsent creates the list
            // on the first row of each pair. The query orders by comprobante, sequence, sustento
            // and FECHA_DESDE, so every list comes out sorted by sustento and then by start date.
            // For example, two rows for one sustento with different dates stay in date order.
            mapa.computeIfAbsent(new MultiKey(new Object[] {item.getCodigoTipoComprobante(),
                item.getCodigoSecuencialTransaccion()}), clave -> new ArrayList<ItemSecuencialSustentoValidacion>())
                    .add(item);
        }
        return mapa;
    }
}
