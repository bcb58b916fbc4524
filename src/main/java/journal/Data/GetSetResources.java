/*
 * Looks up, edits, appends and removes {type, name, value} rows, matching type and name ignoring
 * case; the add and remove methods return a new array to keep.
 */
package journal.Data;

import journal.IHM.MainClass;

/**
 * Classe GetSetResources : gestion des tableaux de ressources
 */

public class GetSetResources {
    public static String getResource(Object[][] oresources, String type, String property) {
        // Starting from the requested name means a missing entry yields the name itself, e.g. an
        // unknown property "title" returns "title".
        String result = property;
        
        for (int i=0;i<oresources.length;i++) {
            String stype = MainClass.null2String(oresources[i][0]);
            String nom = MainClass.null2String(oresources[i][1]);
            if (nom.equalsIgnoreCase(property) && stype.equalsIgnoreCase(type)) {
                result = MainClass.null2String(oresources[i][2]);
                break;
            }
        }
        
        return result;
    }
    
    public static void setResource(Object[][] oresources, String type, String property, String value) {
        // Changes only the first matching row and adds none when nothing matches.
        for (int i=0;i<oresources.length;i++) {
            String stype = MainClass.null2String(oresources[i][0]);
            String nom = MainClass.null2String(oresources[i][1]);
            if (nom.equalsIgnoreCase(property) && stype.equalsIgnoreCase(type)) {
                oresources[i][2] = value;
                break;
            }
        }
    }
    
    public static Object[][] addResource(Object[][] oresources, String type, String property, String value) {
        int size = oresources.length;
        // Appends without looking for an existing row, so a repeated type and name gives a
        // duplicate that getResource never reaches.
        Object[][] newResources = new Object[size+1][3];
        System.arraycopy(oresources, 0, newResources, 0, size);
        newResources[size][0] = type;
        newResources[size][1] = property;
        newResources[size][2] = value;
        
        return newResources;
    }
    
    public static Object[][] removeResource(Object[][] oresources, String type, String property) {
        int size = oresources.length;
        // The result is always one row shorter, so the input needs at least one row; matching rows
        // are skipped and the j<size-1 bound keeps the copy inside the new array.
        Object[][] newResources = new Object[size-1][3];
        
        int j=0;
        for (int i=0;i<size;i++) {
            String stype = MainClass.null2String(oresources[i][0]);
            String nom = MainClass.null2String(oresources[i][1]);
            if (!(nom.equalsIgnoreCase(property) && stype.equalsIgnoreCase(type)) && j<size-1) {
                newResources[j] = oresources[i];
                j++;
            }
        }
        
        return newResources;
    }
}
