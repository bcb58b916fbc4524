/*
 * Describes one table column: its name, display label, type letter, visibility, editability,
 * required flag and size. The constructor either takes an import header almost as is or parses an
 * encoded header such as vColor|C10$Color. setHeaderField builds that encoded form from the
 * values, and the static helpers reorder or hide entries of a Field array in place, returning the
 * same array.
 */
package journal.Systeme;

import journal.IHM.MainClass;
import journal.Systeme.Enum.DataTypes;

public class Field {

    private String tablename;
    private String fieldname = "";
    private String alias = "";
    private char type = DataTypes.TYPE_STRING; //S(string), D(Date), I(integer), B(boolean) 
    private boolean visible = true;
    private boolean editable = true;
    private int size = 1;
    private boolean required = false;

    /**
     * With bImport the header text becomes the label and, with spaces turned to underscores, the
     * field name; size is set to 100.
     */
    public Field(String headerfield, String tablename, boolean bImport) {
        this.tablename = tablename;
        if (bImport) {
            alias = headerfield;
            fieldname = alias.replace(" ", "_");
            visible = true;
            required = false;
            editable = true;
            size = 100;
        } else {
            //nom de colonne: vColor|C10$Color        
            int pos = headerfield.indexOf("$");
            if (pos > 0) {
                alias = headerfield.substring(pos + 1);
                headerfield = headerfield.substring(0, pos);
            }
            pos = headerfield.indexOf("|");
            if (pos > 0) {
                fieldname = headerfield.substring(0, pos);

                String other = headerfield.substring(pos + 1);
                if (other.length() > 0) {
                    //type après la pipe: S(string), D(Date), I(integer), B(boolean) 
                    String stype = other.substring(0, 1);
                    other = other.substring(1);
                    type = stype.charAt(0);

                    //taille optionnelle après le type
                    if (other.length() > 0) {
                        // Flag letters are found anywhere in the rest of the part after the type
                        // letter, so their order does not matter.
                        if (other.contains("i")) {
                            //n (i = not visible)
                            visible = false;
                        }
                        if (other.contains("n")) {
                            //n (n = not editable)
                            editable = false;
                        }
                        if (other.contains("r")) {
                            //n (r = required)
                            required = true;
                        }
                        // After the flag letters are stripped, what is left must be the size, so
                        // 10ir gives 10.
                        String s = other.replace("i", "").replace("n", "").replace("r", "");
                        if (s.length() > 0) {
                            try {
                                size = Integer.valueOf(s);
                            } catch (NumberFormatException ex) {
                                MainClass.writelog("Field ".concat(fieldname).concat(" : ").concat(ex.getMessage()));
                            }
                        }
                    }
                }
            } else {
                fieldname = headerfield;
            }
            // An empty field name clears any label; otherwise a missing label is looked up in the
            // bundle by field name.
            if (fieldname.equals("")) {
                alias = "";
            } else { //alias vide
                if (alias.equals("")) {
                    alias = MainClass.bundle.getString(fieldname);
                }
            }
        }
    }

    public String getTableName() {
        return tablename;
    }

    public String getAlias() {
        return alias;
    }

    public String getFieldName() {
        return fieldname;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEditable() {
        return editable;
    }

    public int getSize() {
        return size;
    }

    public char getType() {
        return type;
    }

    public void setAlias(String data) {
        alias = data;
    }

    public void setFieldName(String data) {
        fieldname = data;
    }

    public void setVisible(boolean data) {
        visible = data;
    }

    public void setRequired(boolean data) {
        required = data;
    }

    public void setEditable(boolean data) {
        editable = data;
    }

    public void setSize(int data) {
        size = data;
    }

    public void setType(char data) {
        type = data;
    }

    /**
     * Swaps the two entries in the array itself and returns that same array.
     */
    private static Field[] swap(Field[] field, int from, int to) {
        Field tmp = field[to];
        field[to] = field[from];
        field[from] = tmp;

        return field;
    }

    /**
     * Moves one entry by adjacent swaps, so the entries in between each shift one place; from 0 to
     * 2 on A,B,C gives B,C,A, and equal indexes change nothing.
     */
    public static Field[] moveCols(Field[] field, int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                field = swap(field, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                field = swap(field, i, i - 1);
            }
        }
        return field;
    }

    /**
     * The column stays in the array and keeps its position, so indexes of other columns do not
     * change.
     */
    public static Field[] removeCol(Field[] field, int col) {
        //supprimer une colonne c'est juste ne plus la rendre visible
        field[col].setVisible(false);
        return field;
    }

    public static Field[] addCol(Field[] field, int col) {
        //rendre visible une colonne
        field[col].setVisible(true);
        return field;
    }

    /**
     * Flags are written after the size, as e, v, then r; the constructor accepts this because it
     * strips flag letters wherever they appear.
     */
    public static String setHeaderField(String fieldname, char type, boolean visible, boolean editable, boolean required, int size, String alias) {
        String v = "";
        if (!visible) {//n (i = not visible)
            v = "i";
        }
        String e = "";
        if (!editable) {//n (n = not editable)
            e = "n";
        }
        String r = "";
        if (required) {//n (r = required)
            r = "r";
        }

        return fieldname.concat("|").concat(MainClass.null2String(type)).concat(MainClass.null2String(size)).concat(e).concat(v).concat(r).concat("$").concat(alias);
    }
}
