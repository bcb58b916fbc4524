package journal.Systeme.Calc;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import journal.IHM.MainClass;

/**
 * A calendar date read from the text of a sheet, in US form (yyyy-MM-dd) or French form
 * (dd/MM/yyyy), and written back in the form MainClass.dateType chooses (0: US, 1: French).
 * Text that is not a date gives an empty date: "" as text, 0 as day, month and year.
 */
public class FDate {
    private static final DateTimeFormatter FORME_FR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter FORME_FICHIER = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    /** null when the text was not a date. */
    private LocalDate date;

    /**
     * The form is told by the first part: four digits ("2024-03-09", "2024/03/09") is year
     * first, anything else ("09/03/2024", "9-3-2024") is day first. A time after a space is
     * ignored.
     */
    public FDate(String texte) {
        String s = MainClass.null2String(texte).trim();
        int pos = s.indexOf(' ');
        if (pos > 0) s = s.substring(0, pos);
        String[] parts = s.split("[-/.]");
        if (parts.length != 3) return;
        try {
            int a = Integer.parseInt(parts[0]);
            int b = Integer.parseInt(parts[1]);
            int c = Integer.parseInt(parts[2]);
            int annee = parts[0].length() == 4 ? a : c;
            int jour = parts[0].length() == 4 ? c : a;
            if (annee < 1 || annee > 9999) return;
            this.date = LocalDate.of(annee, b, jour);
        } catch (NumberFormatException | DateTimeException e) {
            this.date = null;
        }
    }

    public int getDay() {
        return date == null ? 0 : date.getDayOfMonth();
    }

    public int getMonth() {
        return date == null ? 0 : date.getMonthValue();
    }

    public int getYear() {
        return date == null ? 0 : date.getYear();
    }

    /** yyyy-MM-dd, which sorts as text in date order; "" sorts before every date. */
    public String getDateUS() {
        return date == null ? "" : date.toString();
    }

    /** The date in the display form of MainClass.dateType. */
    public String getDate() {
        if (date == null) return "";
        if (MainClass.dateType == 1) return date.format(FORME_FR);
        return date.toString();
    }

    public String getFormatedDate() {
        return getDate();
    }

    /** Midnight of the date in the local time zone; an empty date gives now (never null). */
    public Date getDate2() {
        if (date == null) return new Date();
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Today in the display form. */
    public static String curDate() {
        return new FDate(curUsFormDate()).getDate();
    }

    public static String curUsFormDate() {
        return LocalDate.now().toString();
    }

    /** Now as yyyy-MM-dd_HH-mm-ss, with no ':' or '/' so that it fits in a file name. */
    public static String curUsFormDateTime4File() {
        return LocalDateTime.now().format(FORME_FICHIER);
    }

    /** Any date text to dd/MM/yyyy; text that is not a date comes back unchanged. */
    public static String us2fr(String texte) {
        FDate fd = new FDate(texte);
        if (fd.date == null) return texte;
        return fd.date.format(FORME_FR);
    }

    /** Any date text to yyyy-MM-dd; text that is not a date comes back unchanged. */
    public static String fr2us(String texte) {
        FDate fd = new FDate(texte);
        if (fd.date == null) return texte;
        return fd.getDateUS();
    }
}
