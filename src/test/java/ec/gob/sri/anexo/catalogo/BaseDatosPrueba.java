package ec.gob.sri.anexo.catalogo;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

/**
 * <b> Base de datos HSQLDB en memoria con el esquema de los catalogos, para las pruebas. </b>
 */
public final class BaseDatosPrueba {

    private BaseDatosPrueba() {
    }

    /**
     * Abre la base en memoria, la vacia y crea en ella las tablas de src/main/resources/esquema-catalogos.sql.
     *
     * @return la conexion a la base
     * @throws SQLException error de sql
     */
    public static Connection abrirConEsquema() throws SQLException {
        // The same named in-memory database is reached by every call in the JVM, so rows from an
        // earlier caller can still be there.
        Connection conexion = DriverManager.getConnection("jdbc:hsqldb:mem:catalogos", "SA", "");
        try (Statement sentencia = conexion.createStatement()) {
            // Drops every table and row of the default schema, so each caller starts from the
            // schema script alone.
            sentencia.execute("DROP SCHEMA PUBLIC CASCADE");
        }
        ejecutarScript(conexion, BaseDatosPrueba.class.getResourceAsStream("/esquema-catalogos.sql"));
        return conexion;
    }

    /**
     * Ejecuta las sentencias de un script separadas por punto y coma; las lineas que empiezan con -- se omiten.
     *
     * @param conexion conexion a la base
     * @param script script en UTF-8, que se cierra al terminar
     * @throws SQLException error de sql
     */
    public static void ejecutarScript(Connection conexion, InputStream script) throws SQLException {
        String texto;
        try (Scanner lector = new Scanner(script, StandardCharsets.UTF_8.name())) {
            // "\\A" makes the whole stream one token; an empty stream gives "" and runs nothing.
            texto = lector.useDelimiter("\\A").hasNext() ? lector.next() : "";
        }
        try (Statement sentencia = conexion.createStatement()) {
            // Only whole-line -- comments are removed. Splitting is on every ';', even one inside
            // a quoted value, so script values must not contain it.
            for (String sql : texto.replaceAll("(?m)^\\s*--.*$", "").split(";")) {
                if (!sql.trim().isEmpty()) {
                    sentencia.execute(sql);
                }
            }
        }
    }

    /**
     * Inserta una fila con sus valores como parametros.
     *
     * @param conexion conexion a la base
     * @param tabla nombre de la tabla
     * @param valores valores de todas las columnas, en orden
     * @throws SQLException error de sql
     */
    public static void insertar(Connection conexion, String tabla, Object... valores) throws SQLException {
        // One '?' per value and no column list, so values must match the table's column count and
        // order. Three values give VALUES (?, ?, ?). Even with no values one '?' is written.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(tabla).append(" VALUES (?");
        for (int i = 1; i < valores.length; i++) {
            sql.append(", ?");
        }
        try (PreparedStatement sentencia = conexion.prepareStatement(sql.append(')').toString())) {
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters are numbered from 1.
                sentencia.setObject(i + 1, valores[i]);
            }
            sentencia.executeUpdate();
        }
    }

    /**
     * @param fecha fecha yyyy-mm-dd
     * @return la fecha sql
     */
    public static java.sql.Date fecha(String fecha) {
        // Needs yyyy-[m]m-[d]d; anything else throws IllegalArgumentException.
        return java.sql.Date.valueOf(fecha);
    }
}
