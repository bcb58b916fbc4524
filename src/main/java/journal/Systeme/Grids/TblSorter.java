/*
 * Shows a table model as a sortable, editable grid inside a given panel, backed by a ReadSaveData
 * store and kept in step with the window when it is a FormSheet. The constructor builds the table
 * and scroll pane, then hands over to setDefaultTableModel. That method installs per-field
 * comparators and a sorter listener that writes the sorted row order back to the store. It also
 * applies stored column widths, adds a numbered row header and the listeners, and creates one
 * hidden text field per field to serve as the cell editor. A left click places that text field
 * over the clicked cell, and its key, focus and mouse handlers pass changed text through
 * setValueAt to the model and the form. For updatable grids, dragging a header column moves the
 * fields, the data and the saved widths together.
 */
package journal.Systeme.Grids;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import journal.Data.GetSetColWidths;
import journal.IHM.DlgCheckSpelling;
import journal.IHM.FormSheet;
import journal.IHM.MainClass;
import journal.IHM.components.Colors;
import journal.IHM.components.KeyType.KTDate;
import journal.IHM.components.KeyType.KTDecimal;
import journal.IHM.components.KeyType.KTInteger;
import journal.IHM.components.KeyType.KTTime;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;

public class TblSorter {

    /**
     * Row index taken from the last click on the table; -1 until the first click, and used by the
     * editor listeners as the row to write to.
     */
    private int saveRow = -1;
    /**
     * Column of the last header press or cell click; the sorter listener compares it with the
     * column rsd remembers from the previous sort, and the editor code uses it to pick the field.
     */
    private int cellColumn = 0;
    private JTable tblTable;    //The table
    private Window parentForm;
    /**
     * Set by columnMoved during a header drag and cleared by mouseReleased once the move has been
     * applied.
     */
    private boolean bMovingCol = false;
    /**
     * True from a header press until the first columnMoved event, so only that first event records
     * movingfrom.
     */
    private boolean bMousePressed = false;
    /**
     * True while setDefaultTableModel runs, so width changes made during setup are not saved by
     * columnMarginChanged.
     */
    private boolean bSetting = true;
    /**
     * Held by setSelectedRow so the selection listener does not call back into the form for
     * selections made from code.
     */
    private boolean bolCodeSelection = false;
    private boolean bUpdatable = false;
    private String tableName;
    private DefaultTableModel tableData;
    private TableColumnModel tblColModel;
    private Field[] field;
    private ReadSaveData rsd;
    private TableCellRenderer rend;
    private int numwidth;
    private JTextField[] txtEditor;
    /**
     * Key code and caret position from the last key press, shared by the three key handlers of an
     * editor; keyTyped and keyReleased use them to place the caret.
     */
    private int kc;
    private int cp;
    private int movingfrom = 0;
    private int movingto = 0;
    private JScrollPane scrollTable;
    private JTableHeader tblColHeader;
    private JPanel pnlTable;
    /**
     * Used for both the data table and the row header so their rows line up.
     */
    private final int ROW_HEIGHT = 20;
    private final int ROW_MARGIN = 20;
    private JTable tblRowHeader;
    private TableRowSorter rowSorter;
    /**
     * bDone pairs the sorter events: the first event of a pair only sets it, and the second clears
     * it and does the work. bToggled limits the extra re-toggle on the previously sorted column to
     * once.
     */
    private boolean bDone = false;
    private boolean bToggled = false;
    /**
     * Text an editor had when it was opened, written back on Escape.
     */
    private String savedValue = "";
    /**
     * One comparator per field, indexed like field.
     */
    private Comparator[] comparator;

    public TblSorter() {
    }

    public DefaultTableModel getDefaultModel() {
        return tableData;
    }

    /**
     * Must run after field, rsd, tableName, rend, numwidth, scrollTable and pnlTable are set,
     * since the steps below read them; the constructor sets them first.
     */
    private void setDefaultTableModel(DefaultTableModel model) {

        bSetting = true;
        this.tblTable.setModel(model);
        this.tableData = model;

        // Row sorter over the model; the comparators below replace its default ordering column by
        // column.
        rowSorter = new TableRowSorter(model);

        comparator = new Comparator[field.length];
        for (int i = 0; i < this.field.length; i++) {
            final int index = i;
            comparator[i] = new Comparator() {

                @Override
                public int compare(Object t, Object t1) {
                    // The field type is read at comparison time through the field array, so it
                    // follows that array after a column move replaces it.
                    int type = field[index].getType();
                    // Cells are compared through their string form. An empty string maps to the
                    // type's smallest value so blanks sort before every number; for example, ""
                    // against "5" gives Long.MIN_VALUE < 5 and returns -1.
                    String st = String.valueOf(t);
                    String st1 = String.valueOf(t1);
                    if (type == DataTypes.TYPE_AUTONUMBER || type == DataTypes.TYPE_INTEGER) {
                        Long lt, lt1;
                        if (st.equals("")) {
                            lt = Long.MIN_VALUE;
                        } else {
                            lt = new Long(st);
                        }
                        if (st1.equals("")) {
                            lt1 = Long.MIN_VALUE;
                        } else {
                            lt1 = new Long(st1);
                        }
                        if (lt < lt1) {
                            return -1;
                        }
                        if (lt.equals(lt1)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (type == DataTypes.TYPE_DOUBLE) {
                        Double dt, dt1;
                        if (st.equals("")) {
                            dt = -Double.MAX_VALUE;
                        } else {
                            dt = new Double(st);
                        }
                        if (st1.equals("")) {
                            dt1 = -Double.MAX_VALUE;
                        } else {
                            dt1 = new Double(st1);
                        }
                        if (dt < dt1) {
                            return -1;
                        }
                        if (dt.equals(dt1)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (type == DataTypes.TYPE_BOOLEAN) {
                        Integer it, it1;
                        if (st.equals("")) {
                            it = Integer.MIN_VALUE;
                        } else {
                            it = new Integer(st);
                        }
                        if (st1.equals("")) {
                            it1 = Integer.MIN_VALUE;
                        } else {
                            it1 = new Integer(st1);
                        }
                        if (it < it1) {
                            return -1;
                        }
                        if (it.equals(it1)) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (type == DataTypes.TYPE_DATE) {
                        FDate fd = new FDate(st);
                        FDate fd1 = new FDate(st1);
                        st = fd.getDateUS();
                        st1 = fd1.getDateUS();
                        return (st.compareTo(st1));
                    } else if (type == DataTypes.TYPE_HEURE) {
                        FTime ft = new FTime(st);
                        FTime ft1 = new FTime(st1);
                        double dt = ft.getDecimalHour();
                        double dt1 = ft1.getDecimalHour();
                        if (dt < dt1) {
                            return -1;
                        }
                        if (dt == dt1) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else {
                        // Any other type, strings included, uses String.compareTo, which is
                        // case-sensitive and goes by character code.
                        return (st.compareTo(st1));
                                    }
                        }
                    };
            rowSorter.setComparator(i, comparator[i]);
        }
        this.tblTable.setRowSorter(rowSorter);
        // Runs when the sort changes; after the pair of events for one sort, it rewrites the store
        // so the rows are saved in the order the sorter now shows.
        rowSorter.addRowSorterListener(new RowSorterListener() {

            @Override
            public void sorterChanged(RowSorterEvent e) {
                // A sort on the same column rsd stored last time triggers one extra
                // toggleSortOrder on the first event. bToggled stops the toggle from repeating,
                // and a different column clears it.
                if (cellColumn == rsd.getCellColumn()) {
                    if (!bDone && !bToggled) {
                        bToggled = true;
                        rowSorter.toggleSortOrder(cellColumn);
                        return;
                    }
                } else {
                    bToggled = false;
                }

                // The first event of a pair only arms bDone; the second falls through and does the
                // save.
                if (!bDone) {
                    bDone = true;
                    return;
                }
                bDone = false;
                // Rebuilds the data in view order: row i of onew is the model row the sorter shows
                // at position i. For example, if view row 0 shows model row 2, onew[0] gets a copy
                // of oold[2]. Only field.length columns are copied.
                Object oold[][] = rsd.getData();
                Object onew[][] = new Object[oold.length][field.length];
                for (int i = 0; i < oold.length; i++) {
                    System.arraycopy(oold[rowSorter.convertRowIndexToModel(i)], 0, onew[i], 0, field.length);
                }
                // After the save the stored order matches the view; the form is sent back to its
                // first record, and the sorted column is remembered for the comparison above.
                rsd.saveData(onew);
                if (parentForm instanceof FormSheet) {
                    ((FormSheet) parentForm).refreshRecord(0);
                }
                rsd.setCellColumn(cellColumn);
                bToggled = false;
            }
        });

        this.tblColModel = this.tblTable.getColumnModel();
        this.tblColHeader = this.tblTable.getTableHeader();
        this.tblColHeader.setBorder(new BevelBorder(BevelBorder.RAISED));
        this.tblColHeader.setDefaultRenderer(new GridHeaderRenderer());
        // Widths come from the shared width table by table name and column index, and hidden
        // fields get 0. A column may be resized between a fifth and five times its stored width,
        // so 100 gives a range of 20 to 500, while a width of 0 keeps the column shut.
        for (int i = 0; i < this.tblTable.getColumnCount(); i++) {
            int w = GetSetColWidths.getColWidth(MainClass.ocolwidths, tableName, i);
            if (!field[i].isVisible()) {
                w = 0;
            }
            this.tblColModel.getColumn(i).setCellRenderer(rend);
            TableColumn tblCol = this.tblColModel.getColumn(i);
            tblCol.setMinWidth(w/5);
            tblCol.setPreferredWidth(w);
            tblCol.setWidth(w);
            tblCol.setMaxWidth(w * 5);
        }

        // row header

        this.tblRowHeader = new JTable(model.getRowCount(), 1);
        // A separate one-column table numbers the rows from 1 with a leading space; its row count
        // is fixed at the model's count at this point.
        for (int i = 0; i < model.getRowCount(); i++) {
            tblRowHeader.setValueAt((" " + new Integer(i + 1).toString()), i, 0);
        }
        tblRowHeader.setColumnSelectionAllowed(false);
        tblRowHeader.setCellSelectionEnabled(true);
        tblRowHeader.setRowSelectionAllowed(false);
        tblRowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblRowHeader.setBorder(new BevelBorder(BevelBorder.RAISED));

        String rowsHeaderName = this.tblRowHeader.getColumnName(0);
        this.tblRowHeader.getColumn(rowsHeaderName).setMinWidth(this.numwidth);
        this.tblRowHeader.getColumn(rowsHeaderName).setPreferredWidth(this.numwidth);

        // Same height and margin as the data table, so each number sits beside its row; the header
        // table is then disabled so it takes no clicks or selection.
        this.tblRowHeader.setRowHeight(this.ROW_HEIGHT);
        this.tblRowHeader.setRowMargin(this.ROW_MARGIN);
        this.tblRowHeader.setColumnSelectionAllowed(false);
        this.tblRowHeader.setCellSelectionEnabled(false);
        this.tblRowHeader.setEnabled(false);

        // A header for the numbering column, given the same renderer as the data table's header.
        JTableHeader tableHeader = new JTableHeader();
        tableHeader.setDefaultRenderer(new GridHeaderRenderer());
        tableHeader.setAutoscrolls(true);
        tableHeader.setResizingAllowed(true);
        tableHeader.setPreferredSize(new Dimension(21, this.numwidth));
        this.tblRowHeader.setTableHeader(tableHeader);
        this.tblRowHeader.setBackground(tableHeader.getBackground());
        this.tblRowHeader.setForeground(tableHeader.getForeground());

        // Installed as the scroll pane's row header view so it scrolls vertically with the table;
        // the viewport is sized numwidth wide and as tall as the panel.
        this.scrollTable.setRowHeaderView(this.tblRowHeader);
        scrollTable.getRowHeader().setPreferredSize(new Dimension(this.numwidth, this.pnlTable.getHeight()));
        this.tblRowHeader.setIntercellSpacing(new Dimension(1, 1));

        // Listeners and editors come after the model and column model are in place, because both
        // read tblColModel and field.
        this.addListenersAndPopup();
        this.setEditor();

        // From here on, column width changes count as user changes and get saved.
        bSetting = false;
    }

    /**
     * Builds one text field per field and adds it straight onto the table as a hidden child at the
     * top of the z-order; a click later moves and sizes it over the clicked cell. Fields that are
     * not editable get a disabled editor in selection colours and no listeners.
     */
    private void setEditor() {
        this.txtEditor = new JTextField[field.length];
        for (int i = 0; i < field.length; i++) {
            txtEditor[i] = new JTextField();
            txtEditor[i].setBorder(null);
            this.txtEditor[i].setVisible(false);
            if (this.field[i].isEditable() == false) {
                this.txtEditor[i].setEditable(false);
                this.txtEditor[i].setEnabled(false);
                this.txtEditor[i].setBackground(Colors.getColor("Table.selectionBackground"));
                this.txtEditor[i].setForeground(Colors.getColor("Table.selectionForeground"));
            } else {
                this.txtEditor[i].setEditable(true);
                this.txtEditor[i].setEnabled(true);
            }
            this.tblTable.add(this.txtEditor[i]);
            this.tblTable.setComponentZOrder(this.txtEditor[i], 0);

            final int index = i;

            // Only editable fields get listeners, so the editors of the others never write back.
            if (this.field[i].isEditable()) {
                this.txtEditor[i].addKeyListener(new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent evt) {
                        // Alt is skipped so holding it leaves the last key code and caret as they
                        // were; the caret is passed through MainClass.checkLR with the field size.
                        if (evt.getKeyCode() != KeyEvent.VK_ALT) {
                            kc = evt.getKeyCode();
                            cp = txtEditor[index].getCaretPosition();
                            cp = MainClass.checkLR(cp, kc, field[index].getSize());
                        }
                        // Escape restores the text from when the editor opened; keyReleased then
                        // writes it for non-string types, while string fields write it on focus
                        // loss.
                        if (kc == KeyEvent.VK_ESCAPE) {
                            txtEditor[index].setText(savedValue);
                        } else if (kc == KeyEvent.VK_ENTER) {
                            // Consumed, so the table's own Enter does not move to the next row
                            // before focusLost passes the value on for this one.
                            evt.consume();
                            txtEditor[index].setVisible(false);
                        } else if (field[index].getType() == DataTypes.TYPE_DATE) {
                            if (kc == KeyEvent.VK_LEFT || kc == KeyEvent.VK_RIGHT
                                    || kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_UP
                                    || kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE) {
                                KTDate ktd = new KTDate(evt, txtEditor[index], kc);
                            }
                        } else if (field[index].getType() == DataTypes.TYPE_HEURE) {
                            if (kc == KeyEvent.VK_LEFT || kc == KeyEvent.VK_RIGHT
                                    || kc == KeyEvent.VK_DOWN || kc == KeyEvent.VK_UP
                                    || kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_BACK_SPACE) {
                                KTTime ktt = new KTTime(evt, txtEditor[index], kc);
                            }
                        }
                    }

                    @Override
                    public void keyTyped(KeyEvent evt) {
                        // Typed characters go to a per-type filter class along with the key code
                        // from keyPressed, and string fields get no filter. For dates and times, a
                        // Backspace then moves the caret one left of where it was pressed.
                        if (field[index].getType() == DataTypes.TYPE_DATE) {
                            KTDate ktd = new KTDate(evt, txtEditor[index], kc);
                            if (kc == KeyEvent.VK_BACK_SPACE && cp > 0) {
                                txtEditor[index].setCaretPosition(cp - 1);
                            }
                        } else if (field[index].getType() == DataTypes.TYPE_HEURE) {
                            KTTime ktt = new KTTime(evt, txtEditor[index], kc);
                            if (kc == KeyEvent.VK_BACK_SPACE && cp > 0) {
                                txtEditor[index].setCaretPosition(cp - 1);
                            }
                        } else if (field[index].getType() == DataTypes.TYPE_DOUBLE) {
                            KTDecimal ktd = new KTDecimal(evt, txtEditor[index], field[index].getSize(), kc);
                        } else if (field[index].getType() == DataTypes.TYPE_INTEGER || field[index].getType() == DataTypes.TYPE_AUTONUMBER) {
                            KTInteger kti = new KTInteger(evt, txtEditor[index], field[index].getSize(), kc);
                        }
                        // Keeps the caret after this keystroke for keyReleased to restore.
                        cp = txtEditor[index].getCaretPosition();
                    }

                    @Override
                    public void keyReleased(KeyEvent evt) {
                        if (field[index].getType() == DataTypes.TYPE_STRING) {
                            return;
                        } // will be handled by the focus lost event

                        String value = txtEditor[index].getText();

                        if (!value.equals(savedValue)) {
                        }
                        // Other types are written on each key release. setValueAt ignores text
                        // that the cell already holds, so every changed keystroke is passed on to
                        // FormSheet.
                        setValueAt(value, saveRow, index);
                        // Date and time editors get their caret put back at cp, the position
                        // recorded after the key was typed.
                        if (field[index].getType() == DataTypes.TYPE_DATE || field[index].getType() == DataTypes.TYPE_HEURE) {
                            txtEditor[index].setCaretPosition(cp);
                        }
                    }
                });


                this.txtEditor[i].addFocusListener(new FocusAdapter() {

                    @Override
                    public void focusLost(FocusEvent evt) {
                        // String text is cut to the field size, so with size 10 a 12-character
                        // entry keeps its first 10 characters. The editor is then hidden and the
                        // value goes through setValueAt, which skips it if unchanged.
                        String value = txtEditor[index].getText();
                        if (field[index].getType() == DataTypes.TYPE_STRING) {
                            int size = field[index].getSize();
                            if (value.length() >= size) {
                                value = value.substring(0, size);
                            }
                        }
                        txtEditor[index].setVisible(false);
                        setValueAt(value, saveRow, index);
                    }
                });
                this.txtEditor[i].addMouseListener(new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Any non-left mouse button on a string editor opens the spelling dialog
                        // on its text and writes the checked result at once.
                        if (field[index].getType() == DataTypes.TYPE_STRING && (e.getButton() != MouseEvent.BUTTON1)) {
                            String checkedText = DlgCheckSpelling.showDialog(txtEditor[index].getText());
                            txtEditor[index].setText(checkedText);
                            setValueAt(txtEditor[index].getText(), saveRow, index);
                        }
                    }
                });
            }
        }
    }

    /**
     * pnlGrid is emptied and given a BorderLayout holding the scroll pane, so any earlier grid in
     * it is replaced. bSelectable controls row selection, autoresize chooses between fitting all
     * columns and fixed widths, and numwidth is the row-number column width.
     */
    public TblSorter(ReadSaveData rsd, DefaultTableModel model, Window parent,
            JPanel pnlGrid, boolean bSelectable, boolean bUpdatable, boolean autoresize, int numwidth) {

        pnlGrid.removeAll();

        this.tblTable = new JTable();
        this.pnlTable = pnlGrid;
        this.scrollTable = new JScrollPane(tblTable);
        this.scrollTable.setAutoscrolls(true);
        this.scrollTable.setWheelScrollingEnabled(true);
        pnlGrid.setLayout(new BorderLayout());
        pnlGrid.add(scrollTable, BorderLayout.CENTER);
        this.tblTable.setRowHeight(this.ROW_HEIGHT);
        this.tblTable.setRowMargin(this.ROW_MARGIN);
        this.tblTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.tblTable.setAutoscrolls(true);
        this.tblTable.setIntercellSpacing(new Dimension(1, 1));
        this.tblTable.setRowSelectionAllowed(bSelectable);
        if (autoresize) {
            this.tblTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        } else {
            this.tblTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        this.tblTable.setBackground(Colors.getColor("Table.background"));
        this.tblTable.setGridColor(Colors.getColor("Table.gridColor"));
        // The fields, renderer and table name must be in place before setDefaultTableModel, which
        // reads them.
        this.rsd = rsd;
        this.field = rsd.getFields();
        rend = new GridRenderer(field);
        this.parentForm = parent;
        this.tableName = rsd.getTableName();
        this.bUpdatable = bUpdatable;
        this.numwidth = numwidth;

        setDefaultTableModel(model);
    }

    public String getValueAt(int aRow, int aColumn) {
        // Reads the model directly, so the indices are model indices, and null cells pass through
        // MainClass.null2String.
        return MainClass.null2String(tableData.getValueAt(aRow, aColumn));
    }

    /**
     * The model gets the value, so a later edit equal to it is treated as unchanged, and so does
     * savedValue, the value that Escape puts back.
     */
    public void setValue(String aValue, int aRow, int aColumn) {
        tableData.setValueAt(aValue, aRow, aColumn);
        this.savedValue = aValue;
    }

    private void setValueAt(String aValue, int aRow, int aColumn) {
        // A value the cell already holds is neither written nor passed to the form. The text that
        // Escape puts back (savedValue) differs from the edited cell, so it is written.
        if (aValue.equals(MainClass.null2String(tableData.getValueAt(aRow, aColumn)))) {
            return;
        }
        tableData.setValueAt(aValue, aRow, aColumn);
        // Only a FormSheet parent is told; other windows just get the model change.
        if (parentForm instanceof FormSheet) {
            ((FormSheet) parentForm).setValue(aRow, aColumn, MainClass.null2String(aValue));
        }
    }

    public JTable getTable() {
        return this.tblTable;
    }

    public int getRowCount() {
        return this.tableData.getRowCount();
    }

    public int getColumnCount() {
        return this.tableData.getColumnCount();
    }

    /**
     * Adds the header and cell mouse handling, then a selection listener that tells a FormSheet
     * parent to show the record of a single selected row.
     */
    private void addListenersAndPopup() {
        this.addMouseListenerToHeaderInTable();
        this.addMouseListenerToCellsInTable();
        DefaultListSelectionModel listModel = (DefaultListSelectionModel) tblTable.getSelectionModel();
        listModel.addListSelectionListener(
                new ListSelectionListener() {

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        // Selections made by setSelectedRow are ignored, so showing a record from
                        // the form does not loop back into showRecord. bolClickFromGrid is set
                        // first, and setSelectedRow reads it to skip scrolling.
                        if (!bolCodeSelection) {
                            if (parentForm instanceof FormSheet) {
                                int[] rows = tblTable.getSelectedRows();
                                if (rows.length == 1) {
                                    int cellRow = tblTable.getSelectedRow();
                                    if (cellRow < tblTable.getRowCount()) {
                                        ((FormSheet) parentForm).bolClickFromGrid = true;
                                        ((FormSheet) parentForm).showRecord(cellRow);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A header press records the column under the pointer for the sorter listener; a release after
     * a drag applies the move to the fields, the data and the stored widths.
     */
    private void addMouseListenerToHeaderInTable() {
        tblTable.setColumnSelectionAllowed(false);
        JTableHeader th = this.tblTable.getTableHeader();
        th.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                bMousePressed = true;
                cellColumn = tblColModel.getColumnIndexAtX(e.getX());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Acts only after columnMoved has flagged a drag that ended at a different index.
                if (bMovingCol && movingfrom != movingto) {
                    // The field array and the model columns are moved the same way, then saved
                    // together.
                    field = Field.moveCols(field, movingfrom, movingto);
                    tableData = moveCols(tableData, movingfrom, movingto);
                    int row = tblTable.getSelectedRow();
                    rsd.saveData(tableData, field);
                    // Stored widths move by adjacent swaps in the same order as the data, so a
                    // move from 1 to 3 swaps 1 with 2, then 2 with 3, carrying column 1's width to
                    // position 3.
                    if (movingfrom < movingto) {
                        for (int i = movingfrom; i < movingto; i++) {
                            MainClass.ocolwidths = swap(MainClass.ocolwidths, i, i + 1);
                        }
                    } else {
                        for (int i = movingfrom; i > movingto; i--) {
                            MainClass.ocolwidths = swap(MainClass.ocolwidths, i, i - 1);
                        }
                    }
                    MainClass.rsColWidths.saveData(MainClass.ocolwidths);
                    // Reset so the next drag starts fresh; the form then reloads at the row that
                    // was selected.
                    movingto = 0;
                    movingfrom = 0;
                    bMovingCol = false;
                    if (parentForm instanceof FormSheet) {
                        ((FormSheet) parentForm).refreshRecord(row);
                    }
                }
            }
        });
    }

    /**
     * Exchanges two columns' stored widths for this table, keeping the table that
     * GetSetColWidths.setColWidth returns.
     */
    private Object[][] swap(Object ocolwidths[][], int movingfrom, int movingto) {
        int wfrom = GetSetColWidths.getColWidth(ocolwidths, tableName, movingfrom);
        int wto = GetSetColWidths.getColWidth(ocolwidths, tableName, movingto);
        ocolwidths = GetSetColWidths.setColWidth(ocolwidths, tableName, movingfrom, wto);
        ocolwidths = GetSetColWidths.setColWidth(ocolwidths, tableName, movingto, wfrom);
        return ocolwidths;
    }

    /**
     * Exchanges the values of two columns in every row. It reads and writes tableData rather than
     * the argument and returns the argument; moveCols is called with tableData, so they are the
     * same object.
     */
    private DefaultTableModel swap(DefaultTableModel model, int from, int to) {
        for (int i = 0; i < tableData.getRowCount(); i++) {
            Object ox = tableData.getValueAt(i, to);
            tableData.setValueAt(tableData.getValueAt(i, from), i, to);
            tableData.setValueAt(ox, i, from);
        }
        return model;
    }

    /**
     * Moves a column to a new position by adjacent swaps, shifting the columns in between by one;
     * for example, A,B,C,D with from 1 and to 3 become A,C,B,D, then A,C,D,B.
     */
    private DefaultTableModel moveCols(DefaultTableModel model, int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                model = swap(model, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                model = swap(model, i, i - 1);
            }
        }
        return model;
    }

    public int getSelectedRow() {
        return tblTable.getSelectedRow();
    }

    /**
     * Selects a row from code. bolCodeSelection is held for the whole call, so the selection
     * listener ignores both the clear and the new selection, and a row outside 0 to row count
     * minus one leaves nothing selected.
     */
    public void setSelectedRow(int row) {
        this.bolCodeSelection = true;
        this.tblTable.clearSelection();
        if (row < tableData.getRowCount() && row >= 0) {
            this.tblTable.setRowSelectionInterval(row, row);
            // When the change did not start with a grid click, the vertical scrollbar is shown and
            // the table is taller than the panel, the view scrolls so the row's first cell sits at
            // the top left, then repaints.
            if (!(((FormSheet) parentForm).bolClickFromGrid)) {
                if (scrollTable.getVerticalScrollBar().isVisible()) {
                    if (this.tblTable.getPreferredSize().height > this.pnlTable.getHeight()) {
                        Rectangle rect = this.tblTable.getCellRect(row, 0, true);
                        scrollTable.getViewport().setViewPosition(rect.getLocation());
                        scrollTable.paintAll(scrollTable.getGraphics());
                    }
                }
            }
        }
        this.bolCodeSelection = false;
    }

    private void addMouseListenerToCellsInTable() {
        // Column-model listening is added only for updatable grids, so width saving and column
        // moves need bUpdatable; the cell click handling below is always added.
        if (this.bUpdatable) {
            this.tblColModel.addColumnModelListener(new TableColumnModelListener() {

                @Override
                public void columnAdded(TableColumnModelEvent evt) {
                }

                @Override
                public void columnRemoved(TableColumnModelEvent evt) {
                }

                @Override
                public void columnMarginChanged(ChangeEvent evt) {
                    // Setup width changes are skipped; otherwise every column's current width is
                    // written to the shared width table by view position and saved.
                    if (bSetting) {
                        return;
                    }
                    for (int i = 0; i < tblColModel.getColumnCount(); i++) {
                        int w = tblColModel.getColumn(i).getWidth();
                        MainClass.ocolwidths = GetSetColWidths.setColWidth(MainClass.ocolwidths, tableName, i, w);
                    }
                    MainClass.rsColWidths.saveData(MainClass.ocolwidths);
                }

                @Override
                public void columnMoved(TableColumnModelEvent e) {
                    // A drag fires one event per step, so moving column 1 to 3 gives 1 to 2, then
                    // 2 to 3. movingfrom comes only from the first event after the press and
                    // movingto from the latest, so the pair spans the whole drag.
                    if (e.getFromIndex() != e.getToIndex()) {
                        bMovingCol = true;
                        if (bMousePressed) {
                            movingfrom = e.getFromIndex();
                            bMousePressed = false;
                        }
                        movingto = e.getToIndex();
                    }
                }

                @Override
                public void columnSelectionChanged(ListSelectionEvent lse) {
                }
            });
        }

        tblTable.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {

                // A left click closes any open editor, records the clicked row and column, and
                // opens that column's editor over the cell if the field is editable.
                if (e.getButton() == MouseEvent.BUTTON1) {
                    for (int i = 0; i < field.length; i++) {
                        txtEditor[i].setVisible(false);
                    }
                    int viewColumn = tblColModel.getColumnIndexAtX(e.getX()); // get column index where user have clicked
                    Point pt = new Point(0, 0);
                    pt.setLocation(e.getX(), e.getY());
                    int row = tblTable.rowAtPoint(pt); // get row index where user have clicked
                    saveRow = row;
                    cellColumn = viewColumn;

                    // The cell text is read before any default below is filled in.
                    String value = MainClass.null2String(tableData.getValueAt(saveRow, cellColumn));

                    if (field[cellColumn].isEditable()) {
                        // The editor is placed at the cell's top-left corner, one pixel narrower
                        // than the column and as tall as the row.
                        Rectangle rect = tblTable.getCellRect(row, viewColumn, true);
                        pt.setLocation(rect.getX(), rect.getY());
                        txtEditor[cellColumn].setLocation(pt);
                        int w = tblColModel.getColumn(viewColumn).getWidth() - 1;

                        txtEditor[cellColumn].setPreferredSize(new Dimension(w, tblTable.getRowHeight(row)));
                        txtEditor[cellColumn].setSize(new Dimension(w, tblTable.getRowHeight(row)));
                        txtEditor[cellColumn].setMinimumSize(new Dimension(w, tblTable.getRowHeight(row)));
                        txtEditor[cellColumn].setVisible(true);
                        // An empty date cell gets today's date and an empty time cell gets
                        // 00:00:00; both are written to the model and the form directly, not
                        // through setValueAt.
                        if (field[cellColumn].getType() == DataTypes.TYPE_DATE && value.equals("")) {
                            value = FDate.curDate();
                            tableData.setValueAt(value, saveRow, cellColumn);
                            if (parentForm instanceof FormSheet) {
                                ((FormSheet) parentForm).setValue(saveRow, cellColumn, value);
                            }
                        } else if (field[cellColumn].getType() == DataTypes.TYPE_HEURE && value.equals("")) {
                            value = "00:00:00";
                            tableData.setValueAt(value, saveRow, cellColumn);
                            if (parentForm instanceof FormSheet) {
                                ((FormSheet) parentForm).setValue(saveRow, cellColumn, value);
                            }
                        }
                        txtEditor[cellColumn].setText(value);
                        txtEditor[cellColumn].requestFocus();
                    }
                    // This is set after any default above, so Escape puts back the default itself.
                    savedValue = value;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {

                // On a double click the cell's row, column and text are recorded; for a
                // non-editable field, the component of the table's current cell editor is hidden.
                if (e.getClickCount() == 2) { // get the double click
                    int viewColumn = tblColModel.getColumnIndexAtX(e.getX()); // get column index where user have clicked
                    Point pt = new Point(0, 0);
                    pt.setLocation(e.getX(), e.getY());
                    int row = tblTable.rowAtPoint(pt); // get row index where user have clicked
                    Object ovalue = tableData.getValueAt(row, viewColumn); // get value in the cell of that column and row
                    String value = MainClass.null2String(ovalue);
                    saveRow = row;
                    cellColumn = viewColumn;
                    savedValue = value;
                    if (!field[cellColumn].isEditable()) {
                        TableCellEditor tce = tblTable.getCellEditor();
                        Component cmpt = tce.getTableCellEditorComponent(tblTable, ovalue, false, saveRow, cellColumn);
                        cmpt.setVisible(false);
                    }
                }
            }
        });
    }
}
