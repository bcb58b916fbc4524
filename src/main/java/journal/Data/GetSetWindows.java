/*
 * Stores per-class window rows of a class name followed by five integers, read back as an int[5]
 * or written from a five-element parameter array. Updating edits an existing row in place, or
 * appends a new row and returns a larger array that callers must keep.
 */
package journal.Data;

import journal.IHM.MainClass;

/**
 * Classe GetSetWindows : gestion des tableaux de dimensions de fenêtre
 */

public class GetSetWindows {
    // Renvoi la location et la dimension de la fenêtre
    public static int[] getWindowParams(Object[][] owindows, String classname) {
        // Entries stay 0 until parsed, so an unknown class gives all zeros and a bad cell keeps
        // the values read before it; a non-number in the third value gives {x0, x1, 0, 0, 0}.
        int[] result = new int[5];
        
        for (int i=0;i<owindows.length;i++) {
            if (owindows[i][0].equals(classname)) {
                try {
                    result[0] = Integer.valueOf(MainClass.null2String(owindows[i][1]));
                    result[1] = Integer.valueOf(MainClass.null2String(owindows[i][2]));
                    result[2] = Integer.valueOf(MainClass.null2String(owindows[i][3]));
                    result[3] = Integer.valueOf(MainClass.null2String(owindows[i][4]));
                    result[4] = Integer.valueOf(MainClass.null2String(owindows[i][5]));
                    return result;
                } catch (NumberFormatException ex) {
                    return result;
                }
            }
        }
        
        return result;
    }
    
    // Met à jour la Location et la dimension de la fenêtre
    public static Object[][] setWindowParams(Object[][] owindows, String classname, Object[] oparams) {
        for (int i=0;i<owindows.length;i++) {
            if (owindows[i][0].equals(classname)) {
                try {
                    // Columns are written one by one, so a parse failure part way leaves the
                    // earlier ones already changed; the Throwable catch also returns the array
                    // when oparams has fewer than five entries.
                    owindows[i][1] = Integer.valueOf(MainClass.null2String(oparams[0]));
                    owindows[i][2] = Integer.valueOf(MainClass.null2String(oparams[1]));
                    owindows[i][3] = Integer.valueOf(MainClass.null2String(oparams[2]));
                    owindows[i][4] = Integer.valueOf(MainClass.null2String(oparams[3]));
                    owindows[i][5] = Integer.valueOf(MainClass.null2String(oparams[4]));
                    return owindows;
                } catch (NumberFormatException ex) {
                    return owindows;
                } catch (Throwable e) {
                    return owindows;
                }
            }
        }
        
        // Add the values if not existing
        int size = owindows.length;
        Object[][] newWindows = new Object[size+1][6];
        System.arraycopy(owindows, 0, newWindows, 0, size);
        try {
            newWindows[size][0] = classname;
            // On a bad parameter the new array is discarded and the original returned, so no row
            // is added.
            newWindows[size][1] = Integer.valueOf(MainClass.null2String(oparams[0]));
            newWindows[size][2] = Integer.valueOf(MainClass.null2String(oparams[1]));
            newWindows[size][3] = Integer.valueOf(MainClass.null2String(oparams[2]));
            newWindows[size][4] = Integer.valueOf(MainClass.null2String(oparams[3]));
            newWindows[size][5] = Integer.valueOf(MainClass.null2String(oparams[4]));
        } catch (NumberFormatException ex) {
            return owindows;
        }
        return newWindows;
    }
}
