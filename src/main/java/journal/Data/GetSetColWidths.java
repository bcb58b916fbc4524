/*
 * Keeps column widths as rows of {table name, column index, width}, with rows of several tables
 * mixed in one array. Lookups scan the rows in order; setColWidth edits a width in place, while
 * the add and remove methods return new arrays that reuse the existing row arrays, so callers must
 * keep the returned array.
 */
package journal.Data;

import journal.IHM.MainClass;

/**
 * Classe GetSetColWidths : gestion des tableaux de dimensions des colonnes de tables
 */

public class GetSetColWidths {
    // Renvoi de la valeur du tableau
    public static int getColWidth(Object[][] ocolwidths, String tableName, int column) {
        // Only the stored name is lower-cased, so tableName must already be lower case to match;
        // the first row with the same column index wins.
        for (int i=0;i<ocolwidths.length;i++) {
            String nomtable = MainClass.null2String(ocolwidths[i][0]).toLowerCase();
            if (nomtable.equals(tableName)) {
                Integer icol = Integer.valueOf(MainClass.null2String(ocolwidths[i][1]));
                if (icol==column) {
                    try {
                        // A width cell that is not an integer gives -1, which callers can tell
                        // apart from the 0 returned when no row matches.
                        return Integer.valueOf(MainClass.null2String(ocolwidths[i][2]));
                    } catch (NumberFormatException ex) {
                        return -1;
                    }
                }
            }
        }
        return 0;
    }
    
    // Modification d'une valeur du tableau
    public static Object[][] setColWidth(Object[][] ocolwidths, String tableName, int column, int value) {
        for (int i=0;i<ocolwidths.length;i++) {
            String nomtable = MainClass.null2String(ocolwidths[i][0]).toLowerCase();
            if (nomtable.equals(tableName)) {
                Integer icol = Integer.valueOf(MainClass.null2String(ocolwidths[i][1]));
                if (icol==column) {
                    // Stores the int autoboxed into the shared row, so the caller's array changes
                    // even if the return value is ignored.
                    ocolwidths[i][2] = value;
                    return ocolwidths;
                }
            }
        }
        return ocolwidths; // value not added
    }
    
    public static Object[][] addColWidth(Object[][] ocolwidths, String tableName, Object[] widths) {
        int size = ocolwidths.length;
        int addedsize = widths.length;
        // Appends one row per entry of widths, numbered from column 0, without checking for rows
        // this table already has; 2 existing rows plus widths {50, 80} give 4 rows, the new ones
        // at columns 0 and 1.
        Object[][] newColWidth = new Object[size+addedsize][3];
        System.arraycopy(ocolwidths, 0, newColWidth, 0, size);
        for (int i=0;i<addedsize;i++) {
            newColWidth[size+i][0] = tableName;
            newColWidth[size+i][1] = i;
            newColWidth[size+i][2] = widths[i];
        }
        return newColWidth;
    }
    
    private static int findNextFromTable(Object[][] ocolwidths, String tableName, int row) {
        int size = ocolwidths.length;
        
        // Returns the index of the next row after row that belongs to tableName, matched ignoring
        // case, or the array length when there is none.
        for (int i=row+1;i<size;i++) {
            if (MainClass.null2String(ocolwidths[i][0]).equalsIgnoreCase(tableName)) {
                return i;
            }
        }
        return size;
    }
    
    public static Object[][] removeColWidth(Object[][] ocolwidths, String tableName, int column) {
        int size = ocolwidths.length;
        int nb=0;
        
        for (int i=0;i<size;i++) {
            String curtable = MainClass.null2String(ocolwidths[i][0]);
            if (curtable.equalsIgnoreCase(tableName)) {
                nb++;
            }
        }
        if (nb==0) return ocolwidths;
        Object[][] curTableFields = new Object[nb][3];
        Object[][] otherFields= new Object[size-nb][3];
        int k=0;
        int j=0;
        for (int i=0;i<size;i++) {
            String curtable = MainClass.null2String(ocolwidths[i][0]);
            if (curtable.equalsIgnoreCase(tableName)) {
                // These entries are the input's own row arrays, so the width shift below also
                // changes the rows of the array passed in.
                curTableFields[j] = ocolwidths[i];
                j++;
            } else {
                otherFields[k] = ocolwidths[i];
                k++;
            }
        }
        
        // Each width from column onward is pulled from the following row of the same table; the
        // table's last row then holds a duplicate and is dropped by copying only nb-1 rows.
        for (int i=0;i<nb-1;i++) {
            if (i>=column) {
                curTableFields[i][2] = curTableFields[i+1][2];
            } // else leave the same value in these cells
        }
        
        // This table's rows go after all other rows. Example: widths 50, 80, 120 with column 1
        // become 50, 120 at columns 0 and 1.
        Object[][] newColWidth = new Object[size-1][3];
        System.arraycopy(otherFields, 0, newColWidth, 0, size-nb);
        System.arraycopy(curTableFields, 0, newColWidth, size-nb, nb-1);
        
        return newColWidth;
    }
    
    public static Object[][] removeAllColWidth(Object[][] ocolwidths, String tableName) {
        int size = ocolwidths.length;
        int nb=0;
        
        for (int i=0;i<size;i++) {
            String curtable = MainClass.null2String(ocolwidths[i][0]);
            if (curtable.equalsIgnoreCase(tableName)) {
                nb++;
            }
        }
        Object[][] otherFields= new Object[size-nb][3];
        int k=0;
        int j=0;
        for (int i=0;i<size;i++) {
            String curtable = MainClass.null2String(ocolwidths[i][0]);
            if (!curtable.equalsIgnoreCase(tableName)) {
                otherFields[k] = ocolwidths[i];
                k++;
            }
        }
        
        Object[][] newColWidth = new Object[size-nb][3];
        System.arraycopy(otherFields, 0, newColWidth, 0, size-nb);
        
        return newColWidth;
    }
}
