package ec.gob.sri.anexo.catalogo.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <b> Utilitarios de fechas para validar la vigencia de los catalogos. </b>
 */
public final class FechaUtil {

    private FechaUtil() {
    }

    /**
     * Convierte un texto en fecha con el formato indicado; acepta meses de un digito ("01/6/2010").
     *
     * @param formato patron de la fecha, p. ej. dd/MM/yyyy
     * @param texto fecha en texto
     * @return la <strong>Date</strong> correspondiente
     * @throws ParseException si el texto no cumple el formato
     */
    public static Date stringADateFecha(String formato, String texto) throws ParseException {
        // A new formatter is built on each call because SimpleDateFormat keeps parse state and is
        // not thread-safe.
        return new SimpleDateFormat(formato).parse(texto);
    }

    /**
     * @param fecha fecha a verificar
     * @param inicio inicio del rango, incluido
     * @param fin fin del rango, incluido; null si no tiene fin
     * @return true si la fecha esta dentro del rango
     */
    public static boolean compararFechasBoolean(Date fecha, Date inicio, Date fin) {
        // Both ends are inclusive, so a fecha equal to inicio or to fin gives true. A null fin
        // never ends the range. fecha and inicio must not be null.
        return !fecha.before(inicio) && (fin == null || !fecha.after(fin));
    }

    /**
     * Las micro empresas declaran por semestre: verifica si el rango comparte al menos un dia
     * con el semestre (enero a junio o julio a diciembre) que contiene la fecha.
     *
     * @param fecha fecha a verificar
     * @param inicio inicio del rango, incluido
     * @param fin fin del rango, incluido; null si no tiene fin
     * @return true si el rango toca el semestre de la fecha
     */
    public static boolean compararFechasMicroEmpresaBoolean(Date fecha, Date inicio, Date fin) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        int anio = calendario.get(Calendar.YEAR);
        int mesInicioSemestre = calendario.get(Calendar.MONTH) < Calendar.JULY ? Calendar.JANUARY : Calendar.JULY;
        // Clearing drops the hour and minutes taken from fecha, so the semester starts at midnight
        // of day 1.
        calendario.clear();
        calendario.set(anio, mesInicioSemestre, 1);
        Date inicioSemestre = calendario.getTime();
        // Adding 6 months from July rolls into January of the next year.
        calendario.add(Calendar.MONTH, 6);
        // Example: fecha 15/09/2010 gives a semester from 01/07/2010 up to 01/01/2011, exclusive.
        // The range must start before that end and must not finish before 01/07/2010.
        return inicio.before(calendario.getTime()) && (fin == null || !fin.before(inicioSemestre));
    }

    /**
     * Regla de semestre de las micro empresas, usada por la DIMM.
     *
     * @param fecha fecha a verificar
     * @param inicio inicio del rango, incluido
     * @param fin fin del rango, incluido; null si no tiene fin
     * @return true si el rango toca el semestre de la fecha
     */
    public static boolean compararFechasMicroEmpresaDIMM(Date fecha, Date inicio, Date fin) {
        return compararFechasMicroEmpresaBoolean(fecha, inicio, fin);
    }
}
