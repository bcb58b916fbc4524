package journal.Data;

import journal.IHM.MainClass;

/**
 * Classe GetSetDividers : gestion des tableaux de tailles de composants
 */

public class GetSetDividers {
    // Renvoi de la valeur du tableau
    public static int getDivider(Object[][] odividers, String window, String divider) {
        // Only rows whose third cell is "DividerLocation" count; returns 0 when absent and -1 when
        // the stored value is not a number.
        for (int i=0;i<odividers.length;i++) {
            if (odividers[i][0].equals(window) && odividers[i][1].equals(divider) && odividers[i][2].equals("DividerLocation")) {
                try {
                    return Integer.valueOf(MainClass.null2String(odividers[i][3]));
                } catch (NumberFormatException ex) {
                    return -1;
                }
            }
        }
        // Doesn't exist
        return 0;
    }
    
    // Modification d'une valeur du tableau
    public static Object[][] setDivider(Object[][] odividers, String window, String divider, int value) {
        // Changes the first matching row in place; no row is added when absent.
        for (int i=0;i<odividers.length;i++) {
            if (odividers[i][0].equals(window) && odividers[i][1].equals(divider) && odividers[i][2].equals("DividerLocation")) {
                odividers[i][3] = value;
                break;
            }
        }
        return odividers;
    }
}
