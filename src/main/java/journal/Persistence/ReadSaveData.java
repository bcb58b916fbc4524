/*
 * Keeps one table in a tab-separated text file, held in memory as an array of Field definitions
 * and a row-by-column Object array. The constructor first restores the .bak copy over the file
 * when that copy is at least as new, then loads the file's trimmed text; readData then builds the
 * fields from the first line and the rows from the rest. The save methods write both back with
 * every cell quoted. The row editors (add, remove, clear, duplicate) change the data and save the
 * file at once, while the column editors change field and data together and leave saving to the
 * caller. setFields, removeField and addField also update the shared column-width table in
 * MainClass.ocolwidths and MainClass.rsColWidths.
 */
package journal.Persistence;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import journal.Data.GetSetColWidths;
import journal.IHM.DlgFieldParam;
import journal.IHM.MainClass;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

public class ReadSaveData {
    /**
     * Path of the table file; the .bak path is derived from it by replacing ".csv".
     */
    private String filename;
    /**
     * Raw file text, trimmed, kept for readData to parse; it is only reloaded by the constructor
     * and getBackup.
     */
    private String content = "";
    /**
     * Column definitions; most methods assume its length equals the width of every row in data.
     */
    private Field[] field = new Field[0];
    /**
     * Cache of the columns' aliases (not their field names), refreshed whenever the field array is
     * replaced.
     */
    private String[] fieldName;
    /**
     * Rows by columns; starts empty so that addRow and the save methods work before any read.
     */
    private Object[][] data = new Object[0][0];
    /**
     * Table key used in the column-width table; set from the file name by setTableName.
     */
    private String nomtable = "";
    /**
     * Stored and returned only; -1 until a caller sets it.
     */
    private int cellColumn = -1;

    /**
     * Restores the backup over the data file when both exist, their paths differ and the backup is
     * not older. If the name has no ".csv", the replace returns the same path, File.compareTo
     * gives 0 and nothing is copied.
     */
    private void testBackup() {
        String backup = filename.replace(".csv",".bak");
        File fbak = new File(backup);
        File fichier = new File(filename);
        if ((fbak.isFile()) && (fichier.isFile()) && (fbak.compareTo(fichier)!=0) && (fbak.lastModified()>=fichier.lastModified())) {
            // backup and data files differ && backup is not older than the data file
            MainClass.copy(backup, filename);
        }
    }

    public ReadSaveData(String filename) {
        this.filename = filename;
        testBackup();
        // Runs after testBackup so the text read is the restored one when a restore happened;
        // nothing is parsed until readData is called.
        this.content = FileAccess.readFile(this.filename);
        this.content = this.content.trim();
        setTableName();
    }

    /**
     * Copies the data file to its .bak twin, which testBackup and getBackup later use.
     */
    public void doBackup() {
        String destination = this.filename.replace(".csv",".bak");
        MainClass.copy(this.filename, destination);
    }

    /**
     * Puts the backup back over the data file and reparses it as a saved file: tab separator,
     * quote text marker, header line, non-import conversion.
     */
    public void getBackup() {
        String source = this.filename.replace(".csv",".bak");
        MainClass.copy(source, this.filename);
        this.content = FileAccess.readFile(this.filename);
        this.content = this.content.trim();
        readData(false, "\t", "\"", true);
    }

    public int getCellColumn() {
        return this.cellColumn;
    }

    public void setCellColumn(int data) {
        this.cellColumn = data;
    }

    public String getTableName() {
        return this.nomtable;
    }

    /**
     * Uses the file name up to its first dot, lower-cased, so "Journal.csv" gives "journal". With
     * no dot, or a dot only at position 0, the whole name is kept and is not lower-cased.
     */
    private void setTableName() {
        File fichier = new File(this.filename);
        this.nomtable = fichier.getName();
        int pos = this.nomtable.indexOf(".");
        if (pos > 0) {
            this.nomtable = this.nomtable.substring(0, pos).toLowerCase();
        }
    }

    /**
     * Raw-list form used while readData is still collecting the header's Field objects.
     */
    private static String[] getFieldNames(ArrayList fields) {
        String[] fieldName0 = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            fieldName0[i] = ((Field) fields.get(i)).getAlias();
        }
        return fieldName0;
    }

    private static String[] getFieldNames(Field[] fields) {
        String[] fieldName = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fieldName[i] = fields[i].getAlias();
        }
        return fieldName;
    }

    /**
     * Returns the aliases, not the stored field names, and refreshes the cached array.
     */
    public String[] getFieldNames() {
        this.fieldName = getFieldNames(this.field);
        return this.fieldName;
    }

    /**
     * Maps an index among the visible columns to its index in the field array. With visibility
     * false,true,false,true and visibleindex 1, the count reaches 2 at i=3, so 3 is returned. An
     * index past the last visible column gives field.length.
     */
    public int getRealColIndex(int visibleindex) {
        int ivisibles = 0;
        int i;
        for (i = 0; i < this.field.length; i++) {
            if (field[i].isVisible()) {
                ivisibles++;
            }
            if (ivisibles > visibleindex) {
                break;
            }
        }
        return i;
    }

    /**
     * Two passes: the first counts the visible columns to size the result, the second copies their
     * aliases in field order.
     */
    public static String[] getVisibleFieldNames(Field[] field) {
        int ivisibles = 0;
        for (int i = 0; i < field.length; i++) {
            if (field[i].isVisible()) {
                ivisibles++;
            }
        }
        String[] visibleNames = new String[ivisibles];
        int k = 0;
        String[] fieldName = getFieldNames(field);
        for (int i = 0; i < field.length; i++) {
            if (field[i].isVisible()) {
                visibleNames[k] = fieldName[i];
                k++;
            }
        }
        return visibleNames;
    }

    /**
     * Keeps the same Field objects in their original order, so a result index matches
     * getVisibleFieldNames and getVisibleData.
     */
    public static Field[] getVisibleField(Field[] field) {
        // determine visible fields
        int ivisibles = 0;
        for (int i = 0; i < field.length; i++) {
            if (field[i].isVisible()) {
                ivisibles++;
            }
        }
        Field[] goodFields = new Field[ivisibles];
        int k = 0;
        for (int i = 0; i < field.length; i++) {
            if (field[i].isVisible()) {
                goodFields[k] = field[i];
                k++;
            }
        }
        return goodFields;
    }

    /**
     * Scans every field, even after a match, and is false for an empty array.
     */
    public static boolean containsDate(Field[] field) {
        boolean bFound = false;
        for (int i = 0; i < field.length; i++) {
            char type = field[i].getType();
            if (type == DataTypes.TYPE_DATE) {
                bFound = true;
            }
        }
        return bFound;
    }

    public static boolean containsTime(Field[] field) {
        boolean bFound = false;
        for (int i = 0; i < field.length; i++) {
            char type = field[i].getType();
            if (type == DataTypes.TYPE_HEURE) {
                bFound = true;
            }
        }
        return bFound;
    }

    /**
     * Each data row must have at least field.length cells; the result keeps the row count and
     * drops hidden columns in field order.
     */
    public static Object[][] getVisibleData(Object[][] data, Field[] field) {
        // filter out invisible fields
        int ivisibles = 0;
        for (int i = 0; i < field.length; i++) {
            if (field[i].isVisible()) {
                ivisibles++;
            }
        }
        Object[][] visibleData = new Object[data.length][ivisibles];
        for (int i = 0; i < data.length; i++) {
            int k = 0;
            for (int j = 0; j < field.length; j++) {
                if (field[j].isVisible()) {
                    visibleData[i][k] = data[i][j];
                    k++;
                }
            }
        }
        return visibleData;
    }

    /**
     * Parses content into this.field (when bFirstLineHeader) and this.data, and returns the data.
     * StringTokenizer treats \r and \n each as a delimiter, so blank lines vanish, and each row is
     * trimmed before use. bImport selects the simple splitter with typed conversion for foreign
     * files; false selects getCells for files written by the save methods.
     */
    public Object[][] readData(boolean bImport, String separateur, String separateurTexte, boolean bFirstLineHeader) {
        StringTokenizer stkrow = new StringTokenizer(this.content, "\r\n");
        int rowindex = 0;
        ArrayList arows = new ArrayList();
        while (stkrow.hasMoreElements()) {
            Object row = stkrow.nextToken();
            String srow = MainClass.null2String(row);
            srow = srow.trim();
            if (srow.length() > 0) {
                // Only the first non-empty line is a header; rowindex counts only non-empty lines.
                if ((rowindex == 0) && bFirstLineHeader) {
                    ArrayList fields = new ArrayList();
                    ArrayList fieldnames = new ArrayList();
                    // Cuts one cell per pass until the line is used up. The text marker is
                    // searched from index 1 so that a cell's own opening quote is not taken as its
                    // closing one.
                    while (srow.length() > 0) {
                        String sobj;
                        int pos = srow.indexOf(separateur);
                        int pos2 = srow.indexOf(separateurTexte, 1);
                        if ((pos >= 0)) {
                            // With "x<tab>y"<tab>"z", the first tab (2) comes before the closing
                            // quote (4), so the cut moves to the tab after that quote, at 5,
                            // giving "x<tab>y".
                            if ((pos < pos2) && srow.startsWith(separateurTexte)) { // separator inside quoted text
                                pos = srow.indexOf(separateur, pos2); // find separator after closing quote
                                if (pos < 0) {
                                    sobj = srow;
                                    srow = "";
                                } else {
                                    sobj = srow.substring(0, pos);
                                    srow = srow.substring(pos + 1);
                                    // An empty or "" header cell becomes "?" so the Field always
                                    // gets a name; this happens only when a separator follows the
                                    // cell, not for the last cell.
                                    if ((sobj.equals("" + separateurTexte + "" + separateurTexte)) || (sobj.equals(""))) {
                                        sobj = "?";
                                    }
                                }
                            } else {
                                sobj = srow.substring(0, pos);
                                srow = srow.substring(pos + 1);
                                if ((sobj.equals("" + separateurTexte + "" + separateurTexte)) || (sobj.equals(""))) {
                                    sobj = "?";
                                }
                            }
                        } else {
                            sobj = srow;
                            srow = "";
                        }
                        // Every text marker is removed, including any inside the name.
                        sobj = sobj.replace(separateurTexte, "");
                        String fieldname = sobj.replace(separateurTexte, "");
                        fieldnames.add(fieldname);
                        // Each header cell, as written by Field.setHeaderField in the save
                        // methods, is handed whole to the Field constructor together with the
                        // table name and the import flag.
                        Field field0 = new Field(fieldname, this.nomtable, bImport);
                        fields.add(field0);
                    }
                    this.fieldName = getFieldNames(fields);
                    this.field = array2Fields(fields);

                } else {
                    // Rows are sized by the current field array: it comes from this file's header
                    // or, without a header, from an earlier read or setFields. A row may not hold
                    // more cells than there are fields; missing cells stay null.
                    Object[] orow = new Object[this.field.length];
                    int icol = 0;
                    if (bImport) {
                        while (srow.length() > 0) {
                            String sobj;
                            int pos = srow.indexOf(separateur);
                            int pos2 = srow.indexOf(separateurTexte, 1);
                            if (pos >= 0) {
                                if ((pos < pos2) && srow.startsWith(separateurTexte)) { // separator inside quoted text
                                    pos = srow.indexOf(separateur, pos2); // find separator after closing quote
                                    if (pos < 0) {
                                        sobj = srow;
                                        srow = "";
                                    } else {
                                        sobj = srow.substring(0, pos);
                                        srow = srow.substring(pos + 1);
                                    }
                                } else {
                                    sobj = srow.substring(0, pos);
                                    srow = srow.substring(pos + 1);
                                }
                            } else {
                                sobj = srow;
                                srow = "";
                            }
                            // Import cells drop every text marker; unlike the header loop, an
                            // empty cell stays "" instead of "?".
                            sobj = sobj.replace(separateurTexte, "");
                            Object obj;
                            if (sobj.equals("")) {
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_DATE) {
                                // Dates are rewritten with FDate.us2fr when MainClass.dateType is
                                // 1 and FDate.fr2us otherwise, so the stored form follows that
                                // global setting.
                                if (MainClass.dateType == 1) {
                                    sobj = FDate.us2fr(sobj);
                                } else {
                                    sobj = FDate.fr2us(sobj);
                                }
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_HEURE) {
                                // Time text is passed through FTime and replaced by its getTime()
                                // form.
                                FTime ft = new FTime(sobj);
                                sobj = ft.getTime();
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_BOOLEAN) {
                                // Boolean cells become Integer, integer and autonumber cells Long,
                                // double cells Double; non-numeric text there throws
                                // NumberFormatException out of readData.
                                obj = new Integer(sobj);
                            } else if ((this.field[icol].getType() == DataTypes.TYPE_INTEGER) || (this.field[icol].getType() == DataTypes.TYPE_AUTONUMBER)) {
                                obj = new Long(sobj);
                            } else if (this.field[icol].getType() == DataTypes.TYPE_DOUBLE) {
                                obj = new Double(sobj);
                            } else {
                                obj = sobj;
                            }
                            orow[icol] = obj;
                            icol++;
                        }
                    } else {
                        // The save methods quote every value: a separator inside the quotes
                        // belongs to the text, and a doubled quote stands for one quote.
                        java.util.Iterator stkcol = getCells(srow, separateur, separateurTexte).iterator();
                        while (stkcol.hasNext()) {
                            Object obj = stkcol.next();
                            String sobj = MainClass.null2String(obj);
                            // An empty cell stays "" whatever the column type, so numeric parsing
                            // never sees empty text.
                            if (sobj.equals("")) {
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_DATE) {
                                if (MainClass.dateType == 1) {
                                    sobj = FDate.us2fr(sobj);
                                } else {
                                    sobj = FDate.fr2us(sobj);
                                }
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_HEURE) {
                                FTime ft = new FTime(sobj);
                                sobj = ft.getTime();
                                obj = sobj;
                            } else if (this.field[icol].getType() == DataTypes.TYPE_BOOLEAN) {
                                obj = new Integer(sobj);
                            } else if ((this.field[icol].getType() == DataTypes.TYPE_INTEGER) || (this.field[icol].getType() == DataTypes.TYPE_AUTONUMBER)) {
                                obj = new Long(sobj);
                            } else if (this.field[icol].getType() == DataTypes.TYPE_DOUBLE) {
                                obj = new Double(sobj);
                            } else {
                                obj = sobj;
                            }
                            orow[icol] = obj;
                            icol++;
                        }
                    }
                    arows.add(orow);
                }
                rowindex++;
            }
        }
        // Copies the collected rows into a fresh array exactly field.length wide, replacing any
        // earlier data.
        this.data = new Object[arows.size()][this.field.length];
        for (int i = 0; i < arows.size(); i++) {
            Object[] rowdata = (Object[]) arows.get(i);
            System.arraycopy(rowdata, 0, this.data[i], 0, this.field.length);
        }
        return this.data;
    }

    /**
     * The cells of a row as the save methods write it: a cell opened by a quote ends at a quote
     * followed by the separator or the row's end, and inside it a doubled quote is one quote.
     * "a""b"<tab>"c<tab>d" gives a"b and c<tab>d.
     */
    private static ArrayList getCells(String srow, String separateur, String separateurTexte) {
        // Walks the row one character at a time; bQuoted is true between an opening quote and its
        // closing one.
        ArrayList cells = new ArrayList();
        String cell = "";
        boolean bQuoted = false;
        for (int i = 0; i < srow.length(); i++) {
            String c = srow.substring(i, i + 1);
            // At the row's end the next character counts as a separator, so a final quote closes
            // the last cell.
            String next = (i + 1 < srow.length()) ? srow.substring(i + 1, i + 2) : separateur;
            if (!bQuoted && c.equals(separateur)) {
                cells.add(cell);
                cell = "";
            } else if (!c.equals(separateurTexte)) {
                cell = cell.concat(c);
            } else if (!bQuoted && cell.equals("")) {
                bQuoted = true; // opening quote
            } else if (bQuoted && next.equals(separateurTexte)) {
                cell = cell.concat(c); // doubled quote
                i++;
            } else if (bQuoted && next.equals(separateur)) {
                bQuoted = false; // closing quote
            } else {
                // Any other quote, such as one inside an unquoted cell or one inside quotes not
                // followed by a quote or separator, is kept as text.
                cell = cell.concat(c);
            }
        }
        // The last cell is added after the loop, so an empty row gives one empty cell and a
        // trailing separator gives a final empty cell.
        cells.add(cell);
        return cells;
    }

    public Field[] getFields() {
        return this.field;
    }

    /**
     * Replaces the column definitions without touching data, then writes the shared column-width
     * table back through MainClass.rsColWidths.
     */
    public void setFields(Field[] fields) {
        this.field = fields;
        this.fieldName = getFieldNames(fields);
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
    }

    private Field[] array2Fields(ArrayList afields) {
        Field[] fields = new Field[afields.size()];
        for (int i = 0; i < afields.size(); i++) {
            fields[i] = (Field) afields.get(i);
        }
        return fields;
    }

    public void setData(Object[][] objs) {
        this.data = objs;
    }

    /**
     * Writes the header from this.field and the rows from the table model, and makes those rows
     * the new this.data. Cells are joined by tabs and lines end in \r\n; the return value is what
     * FileAccess.writeFile reports.
     */
    public boolean saveData(DefaultTableModel model) {
        Object[] datarows = model.getDataVector().toArray();
        // create metadata
        String content0 = "";
        for (int i = 0; i < this.field.length; i++) {
            Field field0 = this.field[i];
            String champ = field0.getFieldName();
            char type = field0.getType();
            boolean visible = field0.isVisible();
            boolean editable = field0.isEditable();
            boolean required = field0.isRequired();
            String alias = field0.getAlias();
            int size = field0.getSize();
            // Field.setHeaderField folds the name, type, flags, size and alias into the one header
            // cell that readData gives back to the Field constructor.
            champ = Field.setHeaderField(champ, type, visible, editable, required, size, alias);
            content0 = content0.concat("\"").concat(champ).concat("\"");
            if (i < this.field.length - 1) {
                content0 = content0.concat("\t");
            } else {
                content0 = content0.concat("\r\n");
            }
        }
        // create data
        Object[][] newdata = new Object[datarows.length][this.field.length];
        for (int i = 0; i < datarows.length; i++) {
            Object[] row = ((Vector) datarows[i]).toArray();
            // Cells are taken up to the model row's length, while tab versus line end is chosen by
            // field.length, so each model row should be exactly as wide as the field array.
            for (int j = 0; j < row.length; j++) {
                String valeur = MainClass.null2String(row[j]);
                // The quotes keep an empty value, or one holding a tab, as one cell when the file
                // is read back; a quote inside is doubled.
                valeur = "\"".concat(valeur.replace("\"", "\"\"")).concat("\"");
                content0 = content0.concat(valeur);
                if (j < this.field.length - 1) {
                    content0 = content0.concat("\t");
                } else {
                    content0 = content0.concat("\r\n");
                }
                // The raw model objects, not the quoted text, become the new in-memory data.
                newdata[i][j] = row[j];
            }
        }
        this.data = newdata;
        return FileAccess.writeFile(this.filename, content0);
    }

    public Object[][] getData() {
        return this.data;
    }

    /**
     * Installs a new field array and its aliases before writing; unlike setFields, it leaves the
     * column widths alone.
     */
    public boolean saveData(DefaultTableModel model, Field[] fields) {
        this.field = fields;
        this.fieldName = getFieldNames(fields);
        return saveData(model);
    }

    /**
     * Same file layout as the model-based save, but the rows come from this.data and each row must
     * hold field.length cells. Null cells pass through MainClass.null2String before quoting.
     */
    public boolean saveData() {
        // create metadata
        String content0 = "";
        for (int i = 0; i < this.field.length; i++) {
            Field field0 = this.field[i];
            String champ = field0.getFieldName();
            char type = field0.getType();
            boolean visible = field0.isVisible();
            boolean editable = field0.isEditable();
            boolean required = field0.isRequired();
            String alias = field0.getAlias();
            int size = field0.getSize();
            champ = Field.setHeaderField(champ, type, visible, editable, required, size, alias);
            content0 = content0.concat("\"").concat(champ).concat("\"");
            if (i < this.field.length - 1) {
                content0 = content0.concat("\t");
            } else {
                content0 = content0.concat("\r\n");
            }
        }
        // create data
        for (int i = 0; i < this.data.length; i++) {
            for (int j = 0; j < this.field.length; j++) {
                String valeur = MainClass.null2String(this.data[i][j]);
                valeur = "\"".concat(valeur.replace("\"", "\"\"")).concat("\"");
                content0 = content0.concat(valeur);
                if (j < this.field.length - 1) {
                    content0 = content0.concat("\t");
                } else {
                    content0 = content0.concat("\r\n");
                }
            }
        }

        return FileAccess.writeFile(this.filename, content0);
    }

    /**
     * Installs both fields and rows before writing; no alias cache or column-width update is done.
     */
    public boolean saveData(Object[][] objs, Field[] fields) {
        this.field = fields;
        setData(objs);
        return saveData();
    }

    public boolean saveData(Object[][] objs) {
        setData(objs);
        return saveData();
    }

    /**
     * Takes a zero-based index that must be within range; the result is one row shorter and the
     * file is rewritten at once.
     */
    public void removeRow(int row) {
        Object[][] newData = new Object[this.data.length - 1][this.field.length];
        int index = 0;
        for (int i = 0; i < this.data.length; i++) {
            if (i != row) {
                newData[index] = this.data[i];
                index++;
            }
        }
        this.data = newData;
        saveData(); // save new data
    }

    /**
     * Each list entry is turned into text and then into a number with DataTypes.toLong, and is
     * compared to the row index.
     */
    private boolean isInSelectedRows(ArrayList irows, int irow) {
        for (int i = 0; i < irows.size(); i++) {
            Object oval = irows.get(i);
            String sval = MainClass.null2String(oval);
            long ival = DataTypes.toLong(sval);
            if (ival == irow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps, in table order, the rows whose indexes appear in irows, and saves. The new array is
     * sized by the list, so each index should be distinct and within range, or trailing rows stay
     * null.
     */
    public void removeRows(ArrayList irows) {
        Object[][] newData = new Object[irows.size()][this.field.length];
        int index = 0;
        for (int i = 0; i < this.data.length; i++) {
            if (isInSelectedRows(irows, i)) {
                newData[index] = this.data[i];
                index++;
            }
        }
        this.data = newData;
        saveData(); // save new data
    }

    /**
     * Takes a one-based inclusive range. With bDelete the rows are removed; otherwise they are
     * cleared in place, and in both cases the file is rewritten.
     */
    public void removeRows(boolean bDelete, int lmin, int lmax) {
        // bDelete = false -> clear rows
        lmin--;
        lmax--;
        Object[][] newData;

        if (bDelete) {
            // Size is the row count minus the range length: with 10 rows and lmin 3, lmax 5 (2 and
            // 4 zero-based), 10-4+2-1 gives 7. Rows 0 and 1 are copied first, then rows 5 to 9
            // start at index 2.
            newData = new Object[this.data.length - lmax + lmin - 1][this.field.length];
        } else newData = new Object[this.data.length][this.field.length];

        if (bDelete) {
            System.arraycopy(this.data, 0, newData, 0, lmin);
            if (lmax < this.data.length - 1) {
                System.arraycopy(this.data, lmax + 1, newData, lmin, data.length - lmax - 1);
            }
        } else {
            // Clearing works on the existing array, so newData becomes this.data itself and the
            // pre-sized array is dropped.
            newData = this.data;
            for (int i = 0; i < data.length; i++) {
                if ((i >= lmin) && (i <= lmax)) {
                    for (int j = 0; j < this.field.length; j++) {
                        // An optional non-autonumber cell becomes empty; a required one gets its
                        // type default. An autonumber cell keeps its number, whether required or
                        // not.
                        if ((this.field[j].getType() != DataTypes.TYPE_AUTONUMBER) && (this.field[j].isRequired() == false)) {
                            this.data[i][j] = "";
                        } else if (this.field[j].isRequired()) {
                            if (this.field[j].getType() == DataTypes.TYPE_STRING) {
                                this.data[i][j] = "?";
                            } else if (this.field[j].getType() == DataTypes.TYPE_BOOLEAN) {
                                this.data[i][j] = new Integer(0);
                            } else if (this.field[j].getType() == DataTypes.TYPE_DOUBLE) {
                                this.data[i][j] = new Double(0);
                            } else if (this.field[j].getType() == DataTypes.TYPE_INTEGER) {
                                this.data[i][j] = new Long(0);
                            } else if (this.field[j].getType() == DataTypes.TYPE_DATE) {
                                String sdate = FDate.curDate();
                                this.data[i][j] = sdate;
                            } else if (this.field[j].getType() == DataTypes.TYPE_HEURE) {
                                String stime = "00:00:00";
                                FTime ft = new FTime(stime);
                                stime = ft.getTime();
                                this.data[i][j] = stime;
                            } else if (this.field[j].getType() != DataTypes.TYPE_AUTONUMBER) {
                                this.data[i][j] = "0";
                            }

                        }
                    }
                }
            }
        }

        this.data = newData;
        saveData(); // save new data
    }

    /**
     * Appends one row and saves it. An autonumber column gets the highest existing value plus one
     * (values 3, 7, 5 give 8; an empty table gives 1); required date and time columns get the
     * current date and a normalized midnight; every other cell stays null.
     */
    public void addRow() {
        Object[] newrow = new Object[this.field.length];
        for (int i = 0; i < this.field.length; i++) {
            if (this.field[i].getType() == DataTypes.TYPE_AUTONUMBER) {
                long max = 0;
                for (int j = 0; j < data.length; j++) {
                    String valeur = MainClass.null2String(this.data[j][i]);
                    // Each stored value is read as text, converted by DataTypes.toLong and cut to
                    // an int before being compared.
                    long ival = DataTypes.toLong(valeur).intValue();
                    if (ival > max) {
                        max = ival;
                    }
                }
                max = max + 1;
                newrow[i] = new Long(max);
            }
            // if date && required set default
            else if (this.field[i].getType() == DataTypes.TYPE_DATE) {
                if (this.field[i].isRequired()) {
                    String sdate = FDate.curDate();
                    newrow[i] = sdate;
                }
            }
            // if time && required set default time=00:00:00
            else if (this.field[i].getType() == DataTypes.TYPE_HEURE) {
                if (this.field[i].isRequired()) {
                    String stime = "00:00:00";
                    FTime ft = new FTime(stime);
                    stime = ft.getTime();
                    newrow[i] = stime;
                }
            }
        }

        Object[][] newdata = new Object[this.data.length + 1][field.length];
        System.arraycopy(this.data, 0, newdata, 0, this.data.length);
        newdata[this.data.length] = newrow;
        this.data = newdata;

        saveData(); // save new data
    }

    /**
     * Appends nb rows built the same way and saves once at the end. An autonumber column's maximum
     * is found only for the first new row and then rises by one per row, so a maximum of 7 with nb
     * 3 gives 8, 9 and 10.
     */
    public void addRows(int nb, String defaulttime, String datefrom, String defaultdate, boolean bFirstDate) {
        Object[][] newdata = new Object[this.data.length + nb][this.field.length];
        System.arraycopy(this.data, 0, newdata, 0, this.data.length);
        long[] max = new long[this.field.length];
        int firstfielddate = -1;

        for (int r = 0; r < nb; r++) {
            Object[] newrow = new Object[this.field.length];
            for (int i = 0; i < this.field.length; i++) {
                if (this.field[i].getType() == DataTypes.TYPE_AUTONUMBER) {
                    if (r == 0) {
                        for (int j = 0; j < data.length; j++) {
                            String valeur = MainClass.null2String(this.data[j][i]);
                            long ival = DataTypes.toLong(valeur).intValue();
                            if (ival > max[i]) {
                                max[i] = ival;
                            }
                        }
                    }
                    max[i] = max[i] + 1;
                    newrow[i] = new Long(max[i]);
                }
                // if date set default
                else if (this.field[i].getType() == DataTypes.TYPE_DATE) {
                    // Remembers the first date column, which bFirstDate singles out.
                    if (firstfielddate < 0) {
                        firstfielddate = i;
                    }
                    String sdate;
                    // if datefrom then add days, else put default date
                    if (!(datefrom == null) && !(datefrom.equals(""))) {
                        // With a start date, new row r gets datefrom plus r days: only in the
                        // first date column when bFirstDate is true, or in every date column when
                        // it is false. Other date columns and all dates without a start date get
                        // defaultdate.
                        if (((firstfielddate == i) && bFirstDate) || (!bFirstDate)) {
                            sdate = MainClass.addDays2Date(datefrom, r);  // add number of days
                        } else {
                            sdate = defaultdate;
                        }
                    } else {
                        sdate = defaultdate;
                    }
                    newrow[i] = sdate;
                }// if time set default
                else if (this.field[i].getType() == DataTypes.TYPE_HEURE) {
                    newrow[i] = defaulttime;
                }// if required set default
                else if (this.field[i].isRequired()) {
                    if (this.field[i].getType() == DataTypes.TYPE_STRING) {
                        newrow[i] = "?";
                    } else if (this.field[i].getType() == DataTypes.TYPE_DOUBLE) {
                        newrow[i] = new Double(0);
                    } else if (this.field[i].getType() == DataTypes.TYPE_INTEGER) {
                        newrow[i] = new Long(0);
                    } else {
                        newrow[i] = new Integer(0);
                    }
                }
            }
            newdata[this.data.length + r] = newrow;
        }
        this.data = newdata;
        saveData(); // save new data
    }

    /**
     * Appends times copies of a one-based inclusive row range at the end of the table and saves.
     * The autonumber maximum per column is gathered during the pass with r equal to 0; with an
     * empty table it stays 0.
     */
    public void duplicateRows(int lmin, int lmax, int times) {
        long[] max = new long[this.field.length];
        lmin--;
        lmax--;

        for (int r = 0; r < this.data.length; r++) {
            for (int i = 0; i < this.field.length; i++) {
                if (this.field[i].getType() == DataTypes.TYPE_AUTONUMBER) {
                    if (r == 0) {
                        for (int j = 0; j < data.length; j++) {
                            String valeur = MainClass.null2String(this.data[j][i]);
                            long ival = DataTypes.toLong(valeur).intValue();
                            if (ival > max[i]) {
                                max[i] = ival;
                            }
                        }
                    }
                }
            }
        }

        int nb = lmax - lmin + 1;
        // With 5 rows, lmin 2, lmax 3 and times 2, nb is 2 and the table grows to 9 rows, whose
        // indexes 5 to 8 repeat source rows 1 and 2 twice.
        Object[][] newdata = new Object[this.data.length + (nb * times)][this.field.length];
        System.arraycopy(this.data, 0, newdata, 0, this.data.length);
        for (int i = 0; i < times; i++) {
            // This copies row references only, so the loop below must give each copy its own array
            // before writing into it.
            System.arraycopy(this.data, lmin, newdata, this.data.length + (nb * i), nb);
        }
        // if autonum then update
        for (int r = this.data.length; r < this.data.length + (nb * times); r++) {
            // each copy gets a row of its own, not the source row's array
            newdata[r] = newdata[r].clone();
            for (int i = 0; i < this.field.length; i++) {
                if (this.field[i].getType() == DataTypes.TYPE_AUTONUMBER) {
                    // Copies are numbered in order from the old maximum, so a maximum of 5 gives
                    // the four copies above the numbers 6 to 9.
                    max[i] = max[i] + 1;
                    newdata[r][i] = new Long(max[i]);
                }
            }
        }

        this.data = newdata;
        saveData(); // save new data
    }

    /**
     * Builds a field array without column index and drops that column from every data row. field0
     * must be as wide as the current data rows. Nothing is written to the table file; when
     * bFeuille is set, the column's width entry is removed from the shared width table and that
     * table is saved.
     */
    public Field[] removeField(Field[] field0, int index, boolean bFeuille) {
        Field[] newField = new Field[field0.length - 1];
        Object[][] newData = new Object[this.data.length][field0.length - 1];
        int i2 = 0;
        for (int i = 0; i < field0.length; i++) {
            if (i != index) {
                newField[i2] = field0[i];
                for (int j = 0; j < this.data.length; j++) {
                    newData[j][i2] = this.data[j][i];
                }
                i2++;
            }
        }
        this.field = newField;
        this.data = newData;
        if (bFeuille) {
            MainClass.ocolwidths = GetSetColWidths.removeColWidth(MainClass.ocolwidths, this.nomtable, index);
            MainClass.rsColWidths.saveData(MainClass.ocolwidths);
        }
        return newField;
    }

    /**
     * Asks DlgFieldParam for a new column definition; on null nothing changes and the current
     * field array is returned.
     */
    public Field[] addField() {
        // add new field
        Field nouveauchamp = DlgFieldParam.showDialog(new Frame(), true, this.field, this.nomtable);
        if (nouveauchamp == null) {
            return this.field;
        }
        Field[] newField = new Field[this.field.length + 1];
        Object[][] newData = new Object[this.data.length][this.field.length + 1];
        System.arraycopy(this.field, 0, newField, 0, this.field.length);
        for (int i = 0; i < this.data.length; i++) {
            System.arraycopy(this.data[i], 0, newData[i], 0, this.field.length);
        }
        newField[this.field.length] = nouveauchamp;
        char type = newField[this.field.length].getType();

        // add default values to every row in data
        String curdate = FDate.curDate();
        for (int i = 0; i < this.data.length; i++) {
            System.arraycopy(this.data[i], 0, newData[i], 0, this.field.length);
            if (type == DataTypes.TYPE_AUTONUMBER) {
                // A new autonumber column numbers the existing rows by position, 1 to n, whatever
                // other numbers the table holds.
                newData[i][this.field.length] = new Long(i + 1);
            } else {
                // Only required columns get a default: the current date, the text "00:00:00", "?",
                // 0.0, 0 as Long, or 0 as Integer for other types. Optional cells stay null.
                if (newField[this.field.length].isRequired()) {
                    if (type == DataTypes.TYPE_DATE) {
                        newData[i][this.field.length] = curdate;
                    } else if (type == DataTypes.TYPE_HEURE) {
                        newData[i][this.field.length] = "00:00:00";
                    } else if (newField[this.field.length].isRequired()) {
                        if (type == DataTypes.TYPE_STRING) {
                            newData[i][this.field.length] = "?";
                        } else if (type == DataTypes.TYPE_DOUBLE) {
                            newData[i][this.field.length] = new Double(0);
                        } else if (type == DataTypes.TYPE_INTEGER) {
                            newData[i][this.field.length] = new Long(0);
                        } else {
                            newData[i][this.field.length] = new Integer(0);
                        }
                    }
                }
            }
        }
        this.field = newField;
        this.data = newData;

        // Adds a row to the shared width table, reloads it into MainClass.ocolwidths and fills the
        // new last entry with this table's name, the new column's index and a width of 100 before
        // saving it. The table file itself is not written here.
        MainClass.rsColWidths.addRow();
        MainClass.ocolwidths = MainClass.rsColWidths.getData();
        int lastindex = MainClass.ocolwidths.length - 1;
        MainClass.ocolwidths[lastindex][0] = this.nomtable;
        MainClass.ocolwidths[lastindex][1] = this.field.length - 1;
        MainClass.ocolwidths[lastindex][2] = 100;
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);

        return newField;
    }

}
