package journal.Systeme.Calc;

import journal.IHM.MainClass;

/**
 * A time of day read from the text of a sheet ("H:mm", "HH:mm", "HH:mm:ss", each with or without
 * AM/PM) and written back in the form MainClass.timeType chooses: 0 gives "HH:mm:ss", 1 gives
 * "hh:mm:ssAM" or "hh:mm:ssPM", ten characters, the length DataTypes.checkTime keeps. Text that
 * is not a time gives 00:00:00.
 */
public class FTime {
    private int heure = 0;
    private int minute = 0;
    private int seconde = 0;

    /**
     * A trailing "A" or "P" alone also counts as AM or PM, so that "11:30:00 P" (an 11-character
     * "11:30:00 PM" cut to 10) still reads 23:30.
     */
    public FTime(String texte) {
        String s = MainClass.null2String(texte).trim().toUpperCase();
        boolean am = s.endsWith("A") || s.endsWith("AM");
        boolean pm = s.endsWith("P") || s.endsWith("PM");
        s = s.replaceAll("[APM ]", "");
        String[] parts = s.split(":");
        if (parts.length > 3) return;
        try {
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int sec = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            if (pm && h < 12) h = h + 12;
            if (am && h == 12) h = 0;
            if (h < 0 || h > 23 || m < 0 || m > 59 || sec < 0 || sec > 59) return;
            this.heure = h;
            this.minute = m;
            this.seconde = sec;
        } catch (NumberFormatException e) {
            // not a time: stays 00:00:00
        }
    }

    public int getHour() {
        return heure;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return seconde;
    }

    /** Hours as a number, 13:30:00 giving 13.5, so that times compare and chart as values. */
    public double getDecimalHour() {
        return heure + minute / 60.0 + seconde / 3600.0;
    }

    /** The time in the form of MainClass.timeType; 00:xx is 12:xxAM and 12:xx is 12:xxPM. */
    public String getTime() {
        String mmss = deuxChiffres(minute).concat(":").concat(deuxChiffres(seconde));
        if (MainClass.timeType != 1) {
            return deuxChiffres(heure).concat(":").concat(mmss);
        }
        int h = heure % 12;
        if (h == 0) h = 12;
        String ampm = heure < 12 ? "AM" : "PM";
        return deuxChiffres(h).concat(":").concat(mmss).concat(ampm);
    }

    private static String deuxChiffres(int n) {
        return n < 10 ? "0".concat(String.valueOf(n)) : String.valueOf(n);
    }

    /** The current time in milliseconds as text, used to make file names unique. */
    public static String curTimeInMilli() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static long curLongTime() {
        return System.currentTimeMillis();
    }
}
