package journal.Data;

import journal.IHM.MainClass;

/**
 * Classe GetSetColors : gestion des tableaux de couleurs
 */

public class GetSetColors {
    // Modification d'une valeur du tableau
    public static Object[][] setColor(Object[][] ocolors, String component, String property, Integer valeur) {
        // Cells 0 and 1 must be non-null. The whole array is saved after every call, even when no
        // pair matched.
        for (int i=0;i<ocolors.length;i++) {
            if (ocolors[i][0].equals(component) && ocolors[i][1].equals(property)) {
                ocolors[i][2] = valeur;
                break;
            }
        }
        // Sauvegarde immédiate
        MainClass.rsColors.saveData(ocolors);
        return ocolors;
    }
}
