package journal.IHM.components;

import java.awt.Color;

import javax.swing.UIManager;

import journal.IHM.MainClass;

/**
 * Colours of the grid and panels, read from the rows [component, property, value] of
 * data/colors.csv; a key such as "Table.background" with no row takes Swing's own colour.
 */
public class Colors {
    // Required fields of FormSheet
    public static Color bksaisieobligatoire;
    public static Color fgsaisieobligatoire;
    public static Color bketiquetteobligatoire;
    public static Color fgetiquetteobligatoire;

    public Colors() {
        bksaisieobligatoire = getColor("SaisieObligatoire.background");
        fgsaisieobligatoire = getColor("SaisieObligatoire.foreground");
        bketiquetteobligatoire = getColor("EtiquetteObligatoire.background");
        fgetiquetteobligatoire = getColor("EtiquetteObligatoire.foreground");
    }

    public static Color getColor(String key) {
        int pos = key.lastIndexOf(".");
        String component = key.substring(0, pos);
        String property = key.substring(pos + 1);
        Object[][] ocolors = MainClass.rsColors.getData();
        for (int i = 0; i < ocolors.length; i++) {
            if (component.equals(ocolors[i][0]) && property.equals(ocolors[i][1])) {
                try {
                    return new Color(Long.valueOf(MainClass.null2String(ocolors[i][2])).intValue());
                } catch (NumberFormatException ex) {
                    break;
                }
            }
        }
        Color color = UIManager.getColor(key);
        if (color == null) {
            return Color.WHITE;
        }
        return color;
    }

    /** Background of the button panels while a record is being edited */
    public Color getEditColor() {
        return getColor("PanelEdition.background");
    }

    public Color getNormalColor() {
        return getColor("Panel.background");
    }
}
