/*
 * Loads the convenio countries from PAIS_CONVENIO, either as a list with one object per row or as
 * a map by code built from that list. Each call runs one query on the given connection.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.AdministradorConsulta;
import ec.gob.sri.anexo.catalogo.modelo.PaisConvenio;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <b> Consultas de los paises con convenio tributario. </b>
 */
public class AdministradorPaisesConvenioImpl implements AdministradorConsulta<Long, PaisConvenio> {

    @Override
    public List<PaisConvenio> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        final List<PaisConvenio> lista = new ArrayList<PaisConvenio>();
        ConsultaSql.ejecutar(conexion, cerrarConexion,
                "SELECT CODIGO, FECHA_INICIO, FECHA_FIN FROM PAIS_CONVENIO ORDER BY CODIGO, FECHA_INICIO", fila -> {
                    PaisConvenio pais = new PaisConvenio();
                    pais.setCodigo(fila.getLong(1));
                    // Dates come back as Joda LocalDate, and a NULL column stays null, so a
                    // missing end date reaches the object as null.
                    pais.setFechaInicio(ConsultaSql.aLocalDate(fila.getDate(2)));
                    pais.setFechaFin(ConsultaSql.aLocalDate(fila.getDate(3)));
                    lista.add(pais);
                });
        return lista;
    }

    /**
     * @return el mapa codigo -> pais convenio
     */
    @Override
    public Map<Long, PaisConvenio> consultarTodosMapa(Connection conexion, boolean cerrarConexion)
            throws SQLException {
        Map<Long, PaisConvenio> mapa = new LinkedHashMap<Long, PaisConvenio>();
        for (PaisConvenio pais : consultarTodos(conexion, cerrarConexion)) {
            // A code with several rows is overwritten in turn. Rows come sorted by FECHA_INICIO,
            // so the row with the latest start remains, while the key keeps the position of its
            // first row.
            mapa.put(pais.getCodigo(), pais);
        }
        return mapa;
    }
}
