/*
 * A Swing window that charts a table of rows, in which each column is described by a field, with
 * nine chart kinds picked from a strip of icons. The constructor builds one checkbox per column.
 * getSelectedData copies the checked columns into grille and field and moves the first date or
 * time column to the front. Each lblChartN handler sets option and type and puts a new Panel4Chart
 * into chartContainer. Option changes go through rexec, which calls the last chosen handler again
 * by reflection, and bSetting stops listeners from rebuilding while the code sets controls itself.
 * The current chart can be exported to PDF on its own thread, copied, saved as a picture or added
 * to an HTML book, and window bounds, divider and theme are stored on close.
 */
package journal.IHM;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.FontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import journal.IHM.components.JFCreateChart;
import journal.IHM.components.KeyType.KTUnsignedInteger;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Enum.OS;
import journal.Systeme.IOFiles.FileAccess;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartTransferable;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.Timeline;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.TableOrder;

public class FormChart extends javax.swing.JFrame {

    /**
     * While true, option listeners return without rebuilding the chart. It starts true so that
     * setup cannot trigger rebuilds, and handlers set it again around chart construction and
     * around controls they change themselves.
     */
    private boolean bSetting = true;
    /**
     * Simple class name such as "FormChart". It is the key under which window bounds and the split
     * divider are read at startup and written back on close.
     */
    private String classname;
    /**
     * Rows limited to the checked columns, with the date or time column moved first when one is
     * checked. getSelectedData rebuilds it from savedgrille each time, and it is what each chart
     * is drawn from.
     */
    private Object[][] grille;
    private journal.Systeme.Field[] field;
    /**
     * Full data as passed to the constructor. Unchecking a column only filters the copy in grille,
     * so a column checked again later comes back from here.
     */
    private Object[][] savedgrille;
    private journal.Systeme.Field[] savedfield;
    // Keys for internationalization
    private ResourceBundle bundle = MainClass.bundle;
    /**
     * Chart family constant from JFCreateChart, set by whichever chart label was pressed last and
     * handed to Panel4Chart.
     */
    private int option = 0;
    /**
     * Variant within the family. Only the line, bar, area and pie handlers assign it, so the other
     * handlers pass on the value left by the previous one.
     */
    private int type = 0;
    /**
     * Aliases of the first and second selected fields, used as chart labels. getSelectedData
     * refreshes them only when at least one or two fields are selected, otherwise the older value
     * stays.
     */
    private String label1 = "";
    private String label2 = "";
    private String title = "";
    private String subtitle = "";
    private boolean legend = true;
    private boolean tooltips = false;
    private boolean urls = false;
    private boolean dateAxis = false;
    private Locale locale;
    private boolean greenForIncrease = false;
    private boolean showDifference = false;
    private int percentDiffForMaxScale = 0;
    private org.jfree.util.TableOrder order;
    /**
     * Number of the last chart label pressed, from 1 to 9. rexec turns it into the handler name,
     * so 9 calls lblChart9MousePressed.
     */
    private int selectedType = 8;
    /**
     * One checkbox per column of savedfield, at the same index, so chkField[j] decides whether
     * savedgrille column j is charted.
     */
    private javax.swing.JCheckBox[] chkField;
    /**
     * Whether the selected fields include a date or a time column, recomputed by getSelectedData.
     * It decides the line chart variant and how many fields count as enough data.
     */
    private boolean bDate = false;
    private boolean bTime = false;
    /**
     * Mirrors of chk3D and chkPoints. For the line chart the two exclude each other, and the
     * checkbox handlers keep them in step.
     */
    private boolean b3d = false;
    private boolean bDots = false;
    /**
     * Reference to this window, passed as the owner to Panel4Chart and to the book dialog.
     */
    private FormChart current = this;
    private Panel4Chart panel4Chart;
    private Timeline timeline;
    private PlotOrientation orientation = PlotOrientation.VERTICAL;
    /**
     * Set first thing on window close so that any chart handler reached afterwards returns before
     * building a new chart.
     */
    private boolean bClosing = false;
    private boolean bShowValues = false;
    /**
     * Set by every chart a label builds (rexec rebuilds through them too), so that adding to a
     * book saves a fresh picture first; cleared after a picture is saved.
     */
    private boolean bDirty = false;
    /**
     * Key code of the last key pressed in txtCount, ignoring Alt. It is handed to
     * KTUnsignedInteger when the key is released.
     */
    private int kc;
    /**
     * Absolute path of the last picture saved successfully. It is empty when none was saved or the
     * last save failed, and the book command relies on that to decide whether a picture exists.
     */
    private String imagefile = "";
    /**
     * Zoom factor handed to Panel4Chart: 1, 2 or 5 from the zoom menu.
     */
    private double zoom = 1;
    /**
     * Whether zoom applies to the horizontal and the vertical axis. The three zoom type menu items
     * set the pairs true/false, true/true and false/true.
     */
    private boolean bh = true;
    private boolean bv = true;
    /**
     * Divider position to restore when the control panel is shown again. On close it also replaces
     * a divider found collapsed at 5 pixels or less.
     */
    private int divlocation = 0;
    /**
     * Becomes true at the first chart label press. Until then rexec does nothing, because there is
     * no chosen chart to rebuild.
     */
    private boolean bChartClick = false;

    /**
     * Creates new form FormChart
     */
    public FormChart(Object[][] initialGrille, journal.Systeme.Field[] initialField, String titre, String filter) {
        // Widgets must exist before the code below sets texts, selections and listeners on them.
        initComponents();
        grille = initialGrille;
        field = initialField;
        // The saved references keep the full data. getSelectedData always rebuilds grille and
        // field from these, never from the current filtered copies.
        savedgrille = grille;
        savedfield = field;
        classname = this.getClass().getName();
        // Strips the package, so "journal.IHM.FormChart" becomes "FormChart"; the name has no dot
        // only if the class is in the default package.
        int pos = classname.lastIndexOf(".");
        if (pos > 0) {
            classname = classname.substring(pos + 1);
        }
        // params holds x, y, width, height and extended state, in the order formWindowClosing
        // writes them. A stored width of 0 means no saved bounds, so the packed window is centred
        // instead.
        int[] params = journal.Data.GetSetWindows.getWindowParams(MainClass.owindows, classname);
        if (params[2] == 0) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = ge.getMaximumWindowBounds();
            // Centres within the usable desktop area: with a 1920x1040 area and a 1000x700 window
            // the location is (460, 170).
            setLocation((int) ((rect.getWidth() - this.getWidth()) / 2), (int) ((rect.getHeight() - this.getHeight()) / 2));
        } else {
            setBounds(params[0], params[1], params[2], params[3]);
            setExtendedState(params[4]);
        }
        ImageIcon iconImage = new ImageIcon(getClass().getResource("/journal/images/rapports2.png"));
        Image icon = iconImage.getImage();
        setIconImage(icon);
        resetLangue();
        // Only the radio selection is restored here from the saved theme index (0 to 3). The theme
        // itself is applied when the matching menu item is chosen.
        switch (MainClass.theme) {
            case 0:
                submenu1.setSelected(true);
                break;
            case 1:
                submenu2.setSelected(true);
                break;
            case 2:
                submenu3.setSelected(true);
                break;
            case 3:
                submenu4.setSelected(true);
                break;
        }
        // chkLegende starts selected, so charts show a legend unless the user unticks it.
        legend = chkLegende.isSelected();
        title = titre;
        txtTitre.setText(title);
        subtitle = filter;
        txtSousTitre.setText(filter);
        // Date, time and other non-text columns start checked and text columns unchecked, so the
        // first chart uses the non-text columns.
        chkField = new javax.swing.JCheckBox[field.length];
        for (int i = 0; i < field.length; i++) {
            chkField[i] = new javax.swing.JCheckBox();
            chkField[i].setOpaque(true);
            char ctype = field[i].getType();
            switch (ctype) {
                case DataTypes.TYPE_DATE:
                case DataTypes.TYPE_HEURE:
                    chkField[i].setSelected(true);
                    bSetting = false;
                    break;
                case DataTypes.TYPE_STRING:
                    chkField[i].setSelected(false);
                    break;
                default:
                    chkField[i].setSelected(true);
                    break;
            }
            chkField[i].setText(field[i].getAlias());
            // A checkbox change recomputes the selected columns and redraws the chosen chart at
            // once, unless bSetting marks a change made by the code.
            chkField[i].addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    if (bSetting) {
                        return;
                    }
                    getSelectedData();
                    rexec(selectedType);
                }
            });
            pnlAvailableFields.add(chkField[i]);
        }
        // Computes grille, field and the labels before any chart exists, so the first label press
        // has data ready.
        getSelectedData();
        chkLegende.grabFocus();
        // The per-chart options stay hidden until a chart kind is picked; each chart handler then
        // shows the ones that apply to it.
        chk3D.setVisible(false);
        chkStack.setVisible(false);
        chkPoints.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        setVisible(true);
        // From here on, option listeners rebuild the chart.
        bSetting = false;
    }

    /**
     * Finds a chart icon by the name given to it with setName in initComponents and returns null
     * when none matches. rexec uses the result as the source of its synthetic mouse event.
     */
    private java.awt.Component getChartLabels(String name) {
        java.awt.Component[] components = pnlChartSelection.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (name.equals(components[i].getName())) {
                return components[i];
            }
        }
        return null;
    }

    /**
     * Two passes over the checkboxes: the first counts the checked columns, the second copies each
     * one into grille and field. Every row is kept, only columns are filtered. With columns
     * [Name(text), Date, Amount] all checked, the copy is [Name, Date, Amount], and the reordering
     * below turns it into [Date, Name, Amount].
     */
    private void getSelectedData() {
        int taken = 0;
        for (int j = 0; j < savedfield.length; j++) {
            if (chkField[j].isSelected()) {
                taken++;
            }
        }
        field = new journal.Systeme.Field[taken];
        int k = 0;
        // Rows keep their count; with no column checked each row becomes an empty array and field
        // has length 0.
        grille = new Object[savedgrille.length][taken];
        for (int j = 0; j < savedfield.length; j++) {
            if (chkField[j].isSelected()) {
                field[k] = savedfield[j];
                for (int i = 0; i < savedgrille.length; i++) {
                    grille[i][k] = savedgrille[i][j];
                }
                k++;
            }
        }
        // Both flags are computed on the selected fields only, so unchecking the date column
        // switches the line chart from the time variant to the XY variant.
        bDate = journal.Persistence.ReadSaveData.containsDate(field);
        bTime = journal.Persistence.ReadSaveData.containsTime(field);
        // first field for data, must be of type Date or Time
        if (bDate || bTime) {
            journal.Systeme.Field[] sortedfield = new journal.Systeme.Field[taken];
            Object[][] sortedgrille = new Object[savedgrille.length][taken];
            // idate ends at the first date or time column in selection order, and that column is
            // moved to index 0 while the others keep their order after it.
            int idate = 0;
            for (int j = 0; j < field.length; j++) {
                char ctype = field[j].getType();
                if (ctype == DataTypes.TYPE_DATE || ctype == DataTypes.TYPE_HEURE) {
                    idate = j;
                    break;
                }
            }
            sortedfield[0] = field[idate];
            for (int i = 0; i < savedgrille.length; i++) {
                sortedgrille[i][0] = grille[i][idate];
            }
            // Index 0 is taken by the date or time column, so the remaining columns are filled
            // from index 1.
            k = 1;
            for (int j = 0; j < field.length; j++) {
                if (j != idate) {
                    sortedfield[k] = field[j];
                    for (int i = 0; i < savedgrille.length; i++) {
                        sortedgrille[i][k] = grille[i][j];
                    }
                    k++;
                }
            }
            field = sortedfield;
            grille = sortedgrille;
        }
        // When fewer than two fields are selected, the labels that are not refreshed keep their
        // older text.
        if (field.length > 0) {
            label1 = field[0].getAlias();
        }
        if (field.length > 1) {
            label2 = field[1].getAlias();
        }
    }

    // reexecution if the graph type has been chosen then data change and the same graph is asked for
    private void rexec(int selectedChartType) {
        // Before any chart label has been pressed there is no chosen chart kind to rebuild, so
        // option changes only update fields.
        if (!bChartClick) {
            return;
        }
        Class c = this.getClass();
        try {
            // getDeclaredMethod finds private handlers too. Invoking one from inside this class
            // passes the access check, because the caller is the class itself.
            Method m = c.getDeclaredMethod("lblChart" + selectedChartType + "MousePressed", MouseEvent.class);
            try {
                // The synthetic event has id 0, time 0 and position 0,0. The chart handlers never
                // read their event argument, so only the call itself matters.
                m.invoke(this, new MouseEvent(getChartLabels("lblChart" + selectedChartType), 0, 0, 0, 0, 0, 0, false));
            } catch (IllegalAccessException ex) {
                // Each reflection failure is reported through MainClass.setMessage, and the chart
                // on screen stays as it was.
                MainClass.setMessage(ex.getMessage());
            } catch (IllegalArgumentException ex) {
                MainClass.setMessage(ex.getMessage());
            } catch (InvocationTargetException ex) {
                MainClass.setMessage(ex.getMessage());
            }
        } catch (NoSuchMethodException ex) {
            MainClass.setMessage(ex.getMessage());
        } catch (SecurityException ex) {
            MainClass.setMessage(ex.getMessage());
        }
    }

    /**
     * Replaces the placeholder texts set in initComponents with texts from the bundle. It must run
     * after initComponents, and a missing key makes ResourceBundle.getString throw.
     */
    private void resetLangue() {
        setTitle(bundle.getString("Graphic"));
        mnuHelp.setText(bundle.getString("Help"));
        submenuTips.setText(bundle.getString("Tips"));
        submenuHelp.setText(bundle.getString("Help"));
        lblTitre.setText(bundle.getString("TITRE"));
        lblSousTitre.setText(bundle.getString("SousTitre"));
        mnuFile.setText(bundle.getString("File"));
        submenuPdf.setText(bundle.getString("ExportToPdf"));
        submenuImg.setText(bundle.getString("SaveAsPicture"));
        submenuCopy.setText(bundle.getString("Copy"));
        submenuAdd2Book.setText(bundle.getString("Add2ExistingBook"));
        chkAverage.setText(bundle.getString("Average"));
        mnuEdit.setText(bundle.getString("Edit"));
        mnuTheme.setText(bundle.getString("Theme"));
        submenu1.setText(bundle.getString("Default"));
        submenu2.setText(bundle.getString("Shadows"));
        submenu3.setText(bundle.getString("Black"));
        submenu4.setText(bundle.getString("White"));
        chkLegende.setText(bundle.getString("Legende"));
        chkStack.setText(bundle.getString("Stack"));
        chk3D.setText(bundle.getString("3D"));
        chkPoints.setText(bundle.getString("Points"));
        chkCount.setText(bundle.getString("CountByInterval"));
        lblCount.setText(bundle.getString("NbOfIntervals"));
        chkMultiple.setText(bundle.getString("Multiple"));
        lblOtherMessage.setText(bundle.getString("OtherMessage"));
        lblFieldOrderMessage.setText(bundle.getString("FieldOrderMessage"));
        chkShowValues.setText(bundle.getString("ShowValues"));
        submenuZoomBoth.setText(bundle.getString("ZoomBoth"));
        submenuZoomHorizontal.setText(bundle.getString("ZoomHorizontal"));
        submenuZoomVertical.setText(bundle.getString("ZoomVertical"));
        submenuShowTypes.setText(bundle.getString("ShowTypes"));
        submenuHideTypes.setText(bundle.getString("HideTypes"));
        submenuShowControls.setText(bundle.getString("ShowControls"));
        submenuHideControls.setText(bundle.getString("HideControls"));
        mnuZoom.setText(bundle.getString("Zoom"));
        mnuShowHide.setText(bundle.getString("Affichage"));
    }

    /**
     * @param message the message to display
     */
    public void setCoordMessage(String message) {
        // Shows text in the message line under the controls. resetCoordMessage clears it before
        // each new chart is built.
        lblMessage.setText(message);
    }

    private void resetCoordMessage() {
        lblMessage.setText("");
    }

    /**
     * Puts the first chart of the displayed Panel4Chart on the system clipboard as a
     * ChartTransferable sized to the panel in pixels, so a paste gets the chart rendered at
     * on-screen size. It returns false when no chart is shown, and the wait cursor is reset before
     * each return.
     */
    private boolean copyToClipboard() {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        boolean result = false;
        if (chartContainer.getComponentCount() <= 0) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return false;
        }
        // chartContainer holds at most one Panel4Chart, added at index 0 by the chart handlers, so
        // the cast and the index are tied to that layout.
        Component c = chartContainer.getComponent(0);
        Panel4Chart pc = (Panel4Chart) c;
        JFreeChart chart = pc.charts.get(0);
        int w = pc.getWidth();
        int h = pc.getHeight();
        if (chart != null) {
            Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            ChartTransferable selection = new ChartTransferable(chart, w, h);
            systemClipboard.setContents(selection, null);
            if (selection != null) {
                result = true;
            }
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return result;
    }

    /**
     * Applies the theme currently set in ChartFactory to every chart in the panel, then lets the
     * panel refresh its colours and forces an immediate repaint. The theme menu handlers call it
     * right after changing the global theme.
     */
    private void applyThemeToChart() {
        // no chart displayed yet
        if (chartContainer.getComponentCount() <= 0) {
            return;
        }
        Component c = chartContainer.getComponent(0);
        Panel4Chart pc = (Panel4Chart) c;
        JFreeChart[] charts = pc.getCharts();
        for (int i = 0; i < charts.length; i++) {
            ChartUtilities.applyCurrentTheme(charts[i]);
        }
        pc.refreshColors();
        chartContainer.paintAll(chartContainer.getGraphics());
    }

    /**
     * Exports the first chart of the shown panel at the panel's pixel size, taken as PDF points,
     * so an 800x500 panel gives an 800x500-point page. A message is shown when there is no chart
     * to export.
     */
    private void exportToPDF() {
        if (chartContainer.getComponentCount() <= 0) {
            JOptionPane.showMessageDialog(this, bundle.getString("Unable2ExportGraphic"), "PDF Export", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Component c = chartContainer.getComponent(0);
        Panel4Chart pc = (Panel4Chart) c;
        JFreeChart chart = pc.charts.get(0);
        int w = pc.getWidth();
        int h = pc.getHeight();
        if (chart != null) {
            JFileChooser fc = new JFileChooser();
            fc.setName("untitled.pdf");
            fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
                // Directories stay visible so the user can navigate; only names ending in .pdf or
                // .PDF are listed as files.
                @Override	// Accept all directories and all .pdf files.
                public boolean accept(File f) {
                    return (f.isDirectory() || f.getName().endsWith(".pdf") || f.getName().endsWith(".PDF"));
                }

                @Override	// The description of this filter
                public String getDescription() {
                    return "Portable Document Format (PDF)";
                }
            });
            int result = fc.showSaveDialog(this);// Show it.
            if (result == JFileChooser.APPROVE_OPTION) {
                try {
                    // The background thread draws a clone, and PDFExportTask adds a border and
                    // padding to that clone only. The chart on screen is left unchanged and can
                    // keep being rebuilt while the export runs.
                    JFreeChart chartClone = (JFreeChart) chart.clone();
                    PDFExportTask t = new PDFExportTask(chartClone, w, h, fc.getSelectedFile());
                    // The thread is not joined. An I/O failure is reported from that thread
                    // through MainClass.setMessage, and the window stays usable meanwhile.
                    Thread thread = new Thread(t);
                    thread.start();
                } catch (CloneNotSupportedException e) {
                    MainClass.setMessage(e.getMessage());
                }
            }
        } else {
            String message = bundle.getString("Unable2ExportGraphic");
            JOptionPane.showMessageDialog(this, message, "PDF Export", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Write the chart as a PDF document to an output stream. The size of the chart (in points, where 1 inch = 72 points)
     * is specified by the method parameters. This method is provided as a convenience, your application can do this work
     * directly if you prefer.
     *
     * @param out the output stream (<code>null</code> not permitted).
     * @param chart the chart to be written (in vector format) to the output stream (<code>null</code> not permitted).
     * @param width the chart width.
     * @param height the chart height.
     * @param mapper the font mapper impl.
     *
     * @throws IOException if there is an I/O problem.
     */
    public static void writeChartAsPDF(OutputStream out, JFreeChart chart, int width, int height, FontMapper mapper)
            throws IOException {
        // Page size equals the chart size. The 50-point margins do not shrink the drawing, because
        // the chart goes into a template on the direct content layer rather than through the
        // document's flow.
        com.lowagie.text.Rectangle pagesize = new com.lowagie.text.Rectangle(width, height);
        Document document = new Document(pagesize, 50, 50, 50, 50);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            document.addAuthor("Example Soft");
            document.addSubject("Graphic");
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            // The chart is drawn through a Graphics2D that writes into a template of the same
            // size, with font mapping by the given mapper. It is placed at (0,0), the bottom-left
            // corner in PDF coordinates, which fills the page exactly.
            PdfTemplate tp = cb.createTemplate(width, height);
            Graphics2D g2 = tp.createGraphics(width, height, mapper);
            Rectangle2D r2D = new Rectangle2D.Double(0, 0, width, height);
            chart.draw(g2, r2D);
            // The graphics must be disposed before the template is added so that its drawing is
            // finished in the template.
            g2.dispose();
            cb.addTemplate(tp, 0, 0);
        } catch (DocumentException de) {
            MainClass.setMessage(de.getMessage());
        }
        // close also runs after a DocumentException, which is shown to the user.
        document.close();
    }

    /**
     * Adds ".pdf" when the path ends in neither ".pdf" nor ".PDF": "/tmp/report" becomes
     * "/tmp/report.pdf", and "a.Pdf" becomes "a.Pdf.pdf" since mixed case is not matched. The
     * stream is closed in finally, even when writing fails.
     */
    public static void saveChartAsPDF(File file, JFreeChart chart, int width, int height, FontMapper mapper) throws IOException {
        // ensure file has predictable suffix
        String fullPath = file.getAbsolutePath();
        if (!fullPath.endsWith(".pdf") && !fullPath.endsWith(".PDF")) {
            file = new File(fullPath.concat(".pdf"));
        }
        OutputStream out = new BufferedOutputStream(new java.io.FileOutputStream(file));
        try {
            writeChartAsPDF(out, chart, width, height, mapper);
        } finally {
            out.close();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // This class is used to create a PDF document of the chart              //
    // in its own thread                                                     //
    ///////////////////////////////////////////////////////////////////////////
    static class PDFExportTask implements Runnable {

        /**
         * Chart, size in points and target file, all fixed at construction. run uses them once on
         * the export thread.
         */
        JFreeChart chart;
        int width;
        int height;
        File file;

        /**
         * Public constructor
         */
        public PDFExportTask(JFreeChart chart, int width, int height, File file) {
            this.chart = chart;
            this.file = file;
            this.width = width;
            this.height = height;
            // Border and 2-pixel padding are set on the chart passed in, which exportToPDF
            // supplies as a clone, so only the exported copy gets them.
            chart.setBorderVisible(true);
            chart.setPadding(new RectangleInsets(2, 2, 2, 2));
        }

        @Override
        public void run() {
            try {
                // A DefaultFontMapper maps the chart's AWT fonts to PDF fonts. An IOException is
                // reported through MainClass.setMessage rather than thrown, since nothing waits on
                // this thread.
                saveChartAsPDF(file, chart, width, height, new DefaultFontMapper());
            } catch (IOException e) {
                MainClass.setMessage(e.getMessage());
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The
     * content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        grpTheme = new javax.swing.ButtonGroup();
        grpZoom = new javax.swing.ButtonGroup();
        grpTypeZoom = new javax.swing.ButtonGroup();
        grpSHTypes = new javax.swing.ButtonGroup();
        grpSHControls = new javax.swing.ButtonGroup();
        scrChartSelection = new javax.swing.JScrollPane();
        pnlChartSelection = new javax.swing.JPanel();
        lblChart8 = new javax.swing.JLabel();
        lblChart9 = new javax.swing.JLabel();
        lblChart7 = new javax.swing.JLabel();
        lblChart3 = new javax.swing.JLabel();
        lblChart4 = new javax.swing.JLabel();
        lblChart5 = new javax.swing.JLabel();
        lblChart6 = new javax.swing.JLabel();
        lblChart1 = new javax.swing.JLabel();
        lblChart2 = new javax.swing.JLabel();
        jSplitPane1 = new javax.swing.JSplitPane();
        pnlControls = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        pnlTitre = new javax.swing.JPanel();
        lblTitre = new javax.swing.JLabel();
        txtTitre = new javax.swing.JTextField();
        pnlSousTitre = new javax.swing.JPanel();
        lblSousTitre = new javax.swing.JLabel();
        txtSousTitre = new javax.swing.JTextField();
        pnlCommonParams = new javax.swing.JPanel();
        chkLegende = new javax.swing.JCheckBox();
        chkShowValues = new javax.swing.JCheckBox();
        chkAverage = new javax.swing.JCheckBox();
        chk3D = new javax.swing.JCheckBox();
        chkPoints = new javax.swing.JCheckBox();
        chkStack = new javax.swing.JCheckBox();
        chkMultiple = new javax.swing.JCheckBox();
        pnlCount = new javax.swing.JPanel();
        chkCount = new javax.swing.JCheckBox();
        lblCount = new javax.swing.JLabel();
        txtCount = new javax.swing.JTextField();
        pnlLabels = new javax.swing.JPanel();
        lblFieldOrderMessage = new javax.swing.JLabel();
        pnlLabels1 = new javax.swing.JPanel();
        lblOtherMessage = new javax.swing.JLabel();
        pnlMessage = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        lblMessage = new javax.swing.JLabel();
        pnlAvailableFields = new javax.swing.JPanel();
        chartContainer = new javax.swing.JPanel();
        jMenuBar1 = new javax.swing.JMenuBar();
        mnuFile = new javax.swing.JMenu();
        submenuPdf = new javax.swing.JMenuItem();
        submenuImg = new javax.swing.JMenuItem();
        submenuAdd2Book = new javax.swing.JMenuItem();
        mnuEdit = new javax.swing.JMenu();
        submenuCopy = new javax.swing.JMenuItem();
        mnuTheme = new javax.swing.JMenu();
        submenu1 = new javax.swing.JRadioButtonMenuItem();
        submenu2 = new javax.swing.JRadioButtonMenuItem();
        submenu3 = new javax.swing.JRadioButtonMenuItem();
        submenu4 = new javax.swing.JRadioButtonMenuItem();
        mnuZoom = new javax.swing.JMenu();
        submenuZoom100 = new javax.swing.JRadioButtonMenuItem();
        submenuZoom200 = new javax.swing.JRadioButtonMenuItem();
        submenuZoom500 = new javax.swing.JRadioButtonMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        submenuZoomHorizontal = new javax.swing.JRadioButtonMenuItem();
        submenuZoomBoth = new javax.swing.JRadioButtonMenuItem();
        submenuZoomVertical = new javax.swing.JRadioButtonMenuItem();
        mnuShowHide = new javax.swing.JMenu();
        submenuShowTypes = new javax.swing.JRadioButtonMenuItem();
        submenuHideTypes = new javax.swing.JRadioButtonMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        submenuShowControls = new javax.swing.JRadioButtonMenuItem();
        submenuHideControls = new javax.swing.JRadioButtonMenuItem();
        mnuHelp = new javax.swing.JMenu();
        submenuHelp = new javax.swing.JMenuItem();
        submenuTips = new javax.swing.JMenuItem();

        // Closing disposes only this window. formWindowClosing runs first and stores its size,
        // divider and theme.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The divider is restored when the window is shown, because the split pane needs its real
        // size before a saved location can be applied.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        // The icon strip scrolls vertically only. Its panel is narrower than the scroll pane (210
        // against 230) and 1900 pixels tall, so the icons can wrap downwards in the panel's flow
        // layout.
        scrChartSelection.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrChartSelection.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrChartSelection.setPreferredSize(new java.awt.Dimension(230, 700));

        pnlChartSelection.setPreferredSize(new java.awt.Dimension(210, 1900));

        lblChart8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart8.png"))); // NOI18N
        // This name is what getChartLabels matches and what rexec builds from selectedType, so
        // each icon's name must stay "lblChart" plus the number of its handler.
        lblChart8.setName("lblChart8"); // NOI18N
        lblChart8.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart8MousePressed(evt);
            }
        });
        // Icons are added in the order 8, 9, 7, 3, 4, 5, 6, 1, 2. The number ties an icon to its
        // handler, not to its position in the strip.
        pnlChartSelection.add(lblChart8);

        lblChart9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart9.png"))); // NOI18N
        lblChart9.setName("lblChart9"); // NOI18N
        lblChart9.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart9MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart9);

        lblChart7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart7.png"))); // NOI18N
        lblChart7.setName("lblChart7"); // NOI18N
        lblChart7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart7MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart7);

        lblChart3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart3.png"))); // NOI18N
        lblChart3.setName("lblChart3"); // NOI18N
        lblChart3.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart3MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart3);

        lblChart4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart4.png"))); // NOI18N
        lblChart4.setName("lblChart4"); // NOI18N
        lblChart4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart4MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart4);

        lblChart5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart5.png"))); // NOI18N
        lblChart5.setName("lblChart5"); // NOI18N
        lblChart5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart5MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart5);

        lblChart6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart6.png"))); // NOI18N
        lblChart6.setName("lblChart6"); // NOI18N
        lblChart6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart6MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart6);

        lblChart1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart1.png"))); // NOI18N
        lblChart1.setName("lblChart1"); // NOI18N
        lblChart1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart1MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart1);

        lblChart2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/chart2.png"))); // NOI18N
        lblChart2.setName("lblChart2"); // NOI18N
        lblChart2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lblChart2MousePressed(evt);
            }
        });
        pnlChartSelection.add(lblChart2);

        scrChartSelection.setViewportView(pnlChartSelection);

        getContentPane().add(scrChartSelection, java.awt.BorderLayout.WEST);

        // 300 is only the starting divider position; formComponentShown replaces it with the
        // stored value.
        jSplitPane1.setDividerLocation(300);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);

        pnlControls.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        pnlControls.setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(818, 165));
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.PAGE_AXIS));

        lblTitre.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblTitre.setOpaque(true);
        lblTitre.setPreferredSize(new java.awt.Dimension(120, 22));

        txtTitre.setPreferredSize(new java.awt.Dimension(200, 22));
        // Leaving the title field rebuilds the chart with the new title; the subtitle field below
        // does the same.
        txtTitre.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtTitreFocusLost(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlTitreLayout = new org.jdesktop.layout.GroupLayout(pnlTitre);
        pnlTitre.setLayout(pnlTitreLayout);
        pnlTitreLayout.setHorizontalGroup(
            pnlTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTitreLayout.createSequentialGroup()
                .add(lblTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(txtTitre, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE))
        );
        pnlTitreLayout.setVerticalGroup(
            pnlTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlTitreLayout.createSequentialGroup()
                .add(5, 5, 5)
                .add(pnlTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6))
        );

        jPanel1.add(pnlTitre);

        lblSousTitre.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSousTitre.setOpaque(true);
        lblSousTitre.setPreferredSize(new java.awt.Dimension(120, 22));

        txtSousTitre.setPreferredSize(new java.awt.Dimension(200, 22));
        txtSousTitre.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtSousTitreFocusLost(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlSousTitreLayout = new org.jdesktop.layout.GroupLayout(pnlSousTitre);
        pnlSousTitre.setLayout(pnlSousTitreLayout);
        pnlSousTitreLayout.setHorizontalGroup(
            pnlSousTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlSousTitreLayout.createSequentialGroup()
                .add(lblSousTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(txtSousTitre, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE))
        );
        pnlSousTitreLayout.setVerticalGroup(
            pnlSousTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlSousTitreLayout.createSequentialGroup()
                .add(5, 5, 5)
                .add(pnlSousTitreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtSousTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblSousTitre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(6, 6, 6))
        );

        jPanel1.add(pnlSousTitre);

        pnlCommonParams.setPreferredSize(new java.awt.Dimension(818, 33));
        pnlCommonParams.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // Selected at start, so the constructor reads legend as true.
        chkLegende.setSelected(true);
        chkLegende.setOpaque(true);
        chkLegende.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLegendeActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkLegende);

        chkShowValues.setOpaque(true);
        // Hiding the show values box also clears that option. A chart kind without the box
        // therefore never keeps values switched on from an earlier chart.
        chkShowValues.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                chkShowValuesComponentHidden(evt);
            }
        });
        chkShowValues.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkShowValuesActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkShowValues);

        chkAverage.setOpaque(true);
        chkAverage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAverageActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkAverage);

        chk3D.setOpaque(true);
        chk3D.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chk3DActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chk3D);

        chkPoints.setOpaque(true);
        chkPoints.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkPointsActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkPoints);

        chkStack.setOpaque(true);
        chkStack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkStackActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkStack);

        chkMultiple.setOpaque(true);
        chkMultiple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkMultipleActionPerformed(evt);
            }
        });
        pnlCommonParams.add(chkMultiple);

        pnlCount.setPreferredSize(new java.awt.Dimension(460, 23));
        pnlCount.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        chkCount.setOpaque(true);
        chkCount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkCountActionPerformed(evt);
            }
        });
        pnlCount.add(chkCount);

        lblCount.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblCount.setOpaque(true);
        lblCount.setPreferredSize(new java.awt.Dimension(200, 22));
        pnlCount.add(lblCount);

        // Histogram interval count starts at 10. The bar handler turns an empty field into 1
        // before parsing.
        txtCount.setText("10");
        txtCount.setPreferredSize(new java.awt.Dimension(50, 22));
        // keyPressed records the key code and keyReleased validates the text with it and then
        // redraws, so each typed digit redraws a histogram at once.
        txtCount.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtCountKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCountKeyReleased(evt);
            }
        });
        pnlCount.add(txtCount);

        pnlCommonParams.add(pnlCount);

        jPanel1.add(pnlCommonParams);

        pnlLabels.setLayout(new java.awt.BorderLayout());

        lblFieldOrderMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblFieldOrderMessage.setPreferredSize(new java.awt.Dimension(0, 22));
        pnlLabels.add(lblFieldOrderMessage, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlLabels);

        pnlLabels1.setLayout(new java.awt.BorderLayout());

        lblOtherMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblOtherMessage.setPreferredSize(new java.awt.Dimension(0, 22));
        pnlLabels1.add(lblOtherMessage, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlLabels1);

        pnlMessage.setLayout(new java.awt.BorderLayout());

        jPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        lblMessage.setFont(new java.awt.Font("Arial", 1, 14));
        lblMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMessage.setOpaque(true);
        lblMessage.setPreferredSize(new java.awt.Dimension(300, 22));
        jPanel3.add(lblMessage);

        pnlMessage.add(jPanel3, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlMessage);

        pnlControls.add(jPanel1, java.awt.BorderLayout.NORTH);

        // Holds the column checkboxes that the constructor adds, one per field, left-aligned and
        // wrapping.
        pnlAvailableFields.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        pnlControls.add(pnlAvailableFields, java.awt.BorderLayout.CENTER);

        jSplitPane1.setTopComponent(pnlControls);

        chartContainer.setLayout(new java.awt.BorderLayout());
        jSplitPane1.setRightComponent(chartContainer);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        // Menu texts here are placeholders that resetLangue replaces with bundle texts.
        mnuFile.setText("File");

        submenuPdf.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_MASK));
        submenuPdf.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/pdf.png"))); // NOI18N
        submenuPdf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuPdfActionPerformed(evt);
            }
        });
        mnuFile.add(submenuPdf);

        submenuImg.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_I, java.awt.event.InputEvent.CTRL_MASK));
        submenuImg.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/insertpicture.png"))); // NOI18N
        submenuImg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuImgActionPerformed(evt);
            }
        });
        mnuFile.add(submenuImg);

        submenuAdd2Book.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.InputEvent.CTRL_MASK));
        submenuAdd2Book.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/addto.png"))); // NOI18N
        submenuAdd2Book.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuAdd2BookActionPerformed(evt);
            }
        });
        mnuFile.add(submenuAdd2Book);

        jMenuBar1.add(mnuFile);

        mnuEdit.setText("Edit");

        submenuCopy.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_MASK));
        submenuCopy.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/copy.png"))); // NOI18N
        submenuCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuCopyActionPerformed(evt);
            }
        });
        mnuEdit.add(submenuCopy);

        jMenuBar1.add(mnuEdit);

        mnuTheme.setText("jMenu3");

        grpTheme.add(submenu1);
        // The four theme items share one button group, so exactly one stays selected.
        // formWindowClosing reads which one to store the theme index.
        submenu1.setSelected(true);
        submenu1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenu1ActionPerformed(evt);
            }
        });
        mnuTheme.add(submenu1);

        grpTheme.add(submenu2);
        submenu2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenu2ActionPerformed(evt);
            }
        });
        mnuTheme.add(submenu2);

        grpTheme.add(submenu3);
        submenu3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenu3ActionPerformed(evt);
            }
        });
        mnuTheme.add(submenu3);

        grpTheme.add(submenu4);
        submenu4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenu4ActionPerformed(evt);
            }
        });
        mnuTheme.add(submenu4);

        jMenuBar1.add(mnuTheme);

        mnuZoom.setText("jMenu1");

        // Ctrl+= goes back to 100 %. The three zoom factors share one group and the three zoom
        // directions share another, so a factor and a direction are each picked independently.
        submenuZoom100.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_EQUALS, java.awt.event.InputEvent.CTRL_MASK));
        grpZoom.add(submenuZoom100);
        submenuZoom100.setSelected(true);
        submenuZoom100.setText("100 %");
        submenuZoom100.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoom100ActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoom100);

        grpZoom.add(submenuZoom200);
        submenuZoom200.setText("200 %");
        submenuZoom200.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoom200ActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoom200);

        grpZoom.add(submenuZoom500);
        submenuZoom500.setText("500 %");
        submenuZoom500.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoom500ActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoom500);

        mnuZoom.add(jSeparator1);

        grpTypeZoom.add(submenuZoomHorizontal);
        submenuZoomHorizontal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoomHorizontalActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoomHorizontal);

        grpTypeZoom.add(submenuZoomBoth);
        submenuZoomBoth.setSelected(true);
        submenuZoomBoth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoomBothActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoomBoth);

        grpTypeZoom.add(submenuZoomVertical);
        submenuZoomVertical.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuZoomVerticalActionPerformed(evt);
            }
        });
        mnuZoom.add(submenuZoomVertical);

        jMenuBar1.add(mnuZoom);

        mnuShowHide.setText("jMenu1");

        // The show and hide pairs for the icon strip and for the control panel each form their own
        // group, and both start on show.
        grpSHTypes.add(submenuShowTypes);
        submenuShowTypes.setSelected(true);
        submenuShowTypes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuShowTypesActionPerformed(evt);
            }
        });
        mnuShowHide.add(submenuShowTypes);

        grpSHTypes.add(submenuHideTypes);
        submenuHideTypes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuHideTypesActionPerformed(evt);
            }
        });
        mnuShowHide.add(submenuHideTypes);

        mnuShowHide.add(jSeparator2);

        grpSHControls.add(submenuShowControls);
        submenuShowControls.setSelected(true);
        submenuShowControls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuShowControlsActionPerformed(evt);
            }
        });
        mnuShowHide.add(submenuShowControls);

        grpSHControls.add(submenuHideControls);
        submenuHideControls.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuHideControlsActionPerformed(evt);
            }
        });
        mnuShowHide.add(submenuHideControls);

        jMenuBar1.add(mnuShowHide);

        mnuHelp.setText("jMenu1");

        submenuHelp.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        submenuHelp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/help2.png"))); // NOI18N
        submenuHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuHelpActionPerformed(evt);
            }
        });
        mnuHelp.add(submenuHelp);

        submenuTips.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0));
        submenuTips.setIcon(new javax.swing.ImageIcon(getClass().getResource("/journal/images/tipsr.png"))); // NOI18N
        submenuTips.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submenuTipsActionPerformed(evt);
            }
        });
        mnuHelp.add(submenuTips);

        jMenuBar1.add(mnuHelp);

        setJMenuBar(jMenuBar1);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void submenuPdfActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuPdfActionPerformed
        // Starts the background export; the PDF file is written later on its own thread.
        exportToPDF();
    }// GEN-LAST:event_submenuPdfActionPerformed

    /**
     * The picture is taken by a round trip through the system clipboard. copyToClipboard places
     * the chart there and the image flavour is read back, already rendered at panel size, so the
     * user's clipboard is replaced as a side effect. Nothing happens when no chart is shown.
     */
    private void submenuImgActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuImgActionPerformed
        if (copyToClipboard()) {
            Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable contents = systemClipboard.getContents(null);
            try {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                Image img = (Image) contents.getTransferData(DataFlavor.imageFlavor);
                // This image type has no alpha channel, which the JPEG writer below requires for
                // a .jpg name; .png and .gif names get their own format.
                BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_BGR);
                Graphics2D g2 = bi.createGraphics();
                g2.drawImage(img, 0, 0, null);
                g2.dispose();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle(bundle.getString("SaveAsPicture"));
                // Only the picture filter is offered, so the chooser lists image files and
                // directories, not every file.
                fc.setAcceptAllFileFilterUsed(false);
                fc.setMultiSelectionEnabled(false);
                fc.setDialogType(JFileChooser.SAVE_DIALOG);
                fc.addChoosableFileFilter(new journal.IHM.components.ImageFilter());
                int returnVal = fc.showSaveDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    String fileName = file.getAbsolutePath();
                    // The last four characters decide the format, case ignored. "chart.JPG" is
                    // written as jpg, and "chart" becomes "chart.png" and is written as png.
                    String terminaison = fileName.substring(fileName.length() - 4).toLowerCase();
                    if (!terminaison.equals(".png")
                            && !terminaison.equals(".gif")
                            && !terminaison.equals(".jpg")) {
                        fileName = fileName.concat(".png");
                        file = new File(fileName);
                    }
                    try {
                        // The last three letters name the ImageIO format, so ".png", ".gif" and
                        // ".jpg" map to "png", "gif" and "jpg".
                        ImageIO.write(bi, fileName.substring(fileName.length() - 3).toLowerCase(), file);
                        imagefile = fileName;
                        // Only a successful write records the path and clears bDirty. A cancelled
                        // chooser leaves both as they were, which the book command checks.
                        bDirty = false;
                    } catch (IOException ex) {
                        MainClass.setMessage(ex.getMessage());
                        imagefile = "";
                    }
                }
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } catch (UnsupportedFlavorException ex) {
                // If the clipboard content cannot be read as an image, the picture path is cleared
                // so the book command will not use a stale file.
                MainClass.setMessage(ex.getMessage());
                imagefile = "";
            } catch (IOException ex) {
                MainClass.setMessage(ex.getMessage());
                imagefile = "";
            }
        }
    }// GEN-LAST:event_submenuImgActionPerformed

    /**
     * Saves a fresh picture first when the chart changed since the last save or none was ever
     * saved; without a current picture it ends there. Then it lets the user pick a book; an empty
     * or cancelled choice ends here.
     */
    private void submenuAdd2BookActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuAdd2BookActionPerformed
        if (bDirty || imagefile.equals("")) {
            submenuImgActionPerformed(null);
            // No chart shown, or the picture's save cancelled or failed: no book is changed.
            if (bDirty || imagefile.equals("")) {
                return;
            }
        }
        String bookfile = DlgBooks.showDialog(current, true);
        if (bookfile == null || bookfile.equals("")) {
            return;
        }
        // Book files live in the books folder as "<name>.html", so choosing "trip" edits
        // books/trip.html under the path MainClass returns.
        bookfile = MainClass.getStrPathSep("books").concat(bookfile).concat(".html");
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        String contenu = FileAccess.readFile(bookfile);
        // The picture goes just before the closing body tag, found in upper case first, then lower
        // case. A mixed-case or missing tag, or one at position 0, leaves the book unwritten and
        // unopened.
        int pos = contenu.indexOf("</BODY>");
        if (pos < 0) {
            pos = contenu.indexOf("</body>");
        }
        if (pos > 0) {
            String mainpart = contenu.substring(0, pos);
            String lastpart = contenu.substring(pos);
            contenu = mainpart;
            contenu = contenu.concat("<br><img src=\"file://").concat(imagefile).concat("\" border=\"0\"><br><br>\r\n");
            contenu = contenu.concat(lastpart);
            FileAccess.writeFile(bookfile, contenu);
            File file = new File(bookfile);
            bookfile = file.getAbsolutePath();
            // The updated book is opened with its absolute path.
            OS.runExplorer(bookfile);
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }// GEN-LAST:event_submenuAdd2BookActionPerformed

    private void submenuCopyActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuCopyActionPerformed
        // The boolean result is dropped here; with no chart shown the command does nothing.
        copyToClipboard();
    }// GEN-LAST:event_submenuCopyActionPerformed

    private void submenu1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenu1ActionPerformed
        // ChartFactory's theme is global, so choosing it here also applies to charts created later
        // in any window of the program. applyThemeToChart then restyles the charts already shown.
        ChartFactory.setChartTheme(StandardChartTheme.createJFreeTheme());
        applyThemeToChart();
    }// GEN-LAST:event_submenu1ActionPerformed

    private void submenu2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenu2ActionPerformed
        ChartFactory.setChartTheme(new StandardChartTheme("JFreeChart/Shadow", true));
        applyThemeToChart();
    }// GEN-LAST:event_submenu2ActionPerformed

    private void submenu3ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenu3ActionPerformed
        ChartFactory.setChartTheme(StandardChartTheme.createDarknessTheme());
        applyThemeToChart();
    }// GEN-LAST:event_submenu3ActionPerformed

    private void submenu4ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenu4ActionPerformed
        ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
        applyThemeToChart();
        // Unlike the other three themes, this one also rebuilds the chart from scratch after
        // restyling it.
        rexec(selectedType);
    }// GEN-LAST:event_submenu4ActionPerformed

    /**
     * Line chart. The flags are set before the closing check so rexec's state matches even when no
     * chart is built. This is the only handler that reselects columns itself; the others use
     * grille as the checkbox listener last left it.
     */
    private void lblChart8MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart8MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        chk3D.setVisible(true);
        chkPoints.setVisible(true);
        pnlCount.setVisible(false);
        chkStack.setVisible(false);
        chkMultiple.setVisible(false);
        resetCoordMessage();
        selectedType = 8;
        getSelectedData();
        option = JFCreateChart.CHART_LINE;
        // 3D takes priority. Without a date or time column the XY variant is used, otherwise the
        // time variant; only the two flat variants offer an average.
        if (b3d) {
            type = JFCreateChart.LINE_3D;
            chkAverage.setVisible(false);
        } else if (!bDate && !bTime) {
            type = JFCreateChart.LINE_XY;
            chkAverage.setVisible(true);
        } else {
            type = JFCreateChart.LINE_TIME;
            chkAverage.setVisible(true);
        }
        // The old panel is removed before the new one is added, so chartContainer never holds more
        // than the one panel that copy, export and theme code read at index 0.
        chartContainer.removeAll();
        bSetting = true;
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        // With no date or time column, three fields are needed; with one, two are. For example [X,
        // Y] without a date gives length 2, so label2 becomes the no-data text, while [Date,
        // Amount] keeps its label.
        if (field.length <= 2 && !bDate && !bTime || field.length <= 1 && (bDate || bTime)) {
            label2 = MainClass.bundle.getString("NoDataAvailable");
        }
        // The panel is sized from the container's current bounds. paintAll then draws it
        // immediately rather than waiting for the next repaint.
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart8MousePressed

    /**
     * Bar chart, with the interval count panel, stacking and 3D offered.
     */
    private void lblChart9MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart9MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 9;
        chk3D.setVisible(true);
        chkPoints.setVisible(false);
        pnlCount.setVisible(true);
        chkStack.setVisible(true);
        chkMultiple.setVisible(false);
        option = JFCreateChart.CHART_BAR;
        int nbofintervals = 0;
        // A histogram takes priority over 3D, and 3D over flat bars, with stacking choosing within
        // 3D and flat. So chk3D plus chkStack gives BAR_3D_STACKED, while chkCount ticked as well
        // gives BAR_HISTOGRAM.
        if (chkCount.isSelected()) {
            type = JFCreateChart.BAR_HISTOGRAM;
            String value = txtCount.getText();
            if (value.equals("")) {
                txtCount.setText("1");
                value = "1";
            }
            chkAverage.setVisible(false);
            // txtCount holds the interval count as decimal text, turned into 1 above when empty.
            nbofintervals = Integer.valueOf(value);
        } else if (chk3D.isSelected()) {
            if (chkStack.isSelected()) {
                type = JFCreateChart.BAR_3D_STACKED;
            } else {
                type = JFCreateChart.BAR_3D;
            }
            chkAverage.setVisible(false);
        } else {
            if (chkStack.isSelected()) {
                type = JFCreateChart.BAR_STACKED;
            } else {
                type = JFCreateChart.BAR_DEFAULT;
            }
            chkAverage.setVisible(false);
        }
        bSetting = true;
        chkShowValues.setVisible(true);
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        chartContainer.removeAll();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, nbofintervals, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart9MousePressed

    /**
     * Scatter of plots. type is not set here, so it keeps the variant of the previous chart. The
     * option controls are adjusted after the panel is built, with average and show values offered.
     */
    private void lblChart7MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart7MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 7;
        option = JFCreateChart.CHART_PLOTS;
        chartContainer.removeAll();
        bSetting = true;
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        chk3D.setVisible(false);
        chkShowValues.setVisible(true);
        chkAverage.setVisible(true);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
        bSetting = false;
    }// GEN-LAST:event_lblChart7MousePressed

    /**
     * Area chart. Stacking picks AREA_STACKED and hides the average option, otherwise AREA_XY
     * offers it. chkStack is shown after building so the user can switch between the two.
     */
    private void lblChart3MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart3MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 3;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        option = JFCreateChart.CHART_AREA;
        if (chkStack.isSelected()) {
            type = JFCreateChart.AREA_STACKED;
            chkAverage.setVisible(false);
        } else {
            type = JFCreateChart.AREA_XY;
            chkAverage.setVisible(true);
        }
        chartContainer.removeAll();
        bSetting = true;
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        chkShowValues.setVisible(true);
        bSetting = false;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        chkStack.setVisible(true);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
    }// GEN-LAST:event_lblChart3MousePressed

    /**
     * Pie chart. Rows are always read by column. Multiple and 3D combine into four variants, for
     * example multiple plus 3D gives PIE_3D_MULTIPLE.
     */
    private void lblChart4MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart4MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 4;
        chk3D.setVisible(true);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(true);
        order = TableOrder.BY_COLUMN;
        option = JFCreateChart.CHART_PIE;
        if (chkMultiple.isSelected()) {
            // The 3D choice here comes from b3d, which chk3DActionPerformed keeps in step with the
            // checkbox.
            if (b3d) {
                type = JFCreateChart.PIE_3D_MULTIPLE;
            } else {
                type = JFCreateChart.PIE_MULTIPLE;
            }
        } else if (b3d) {
            type = JFCreateChart.PIE_3D;
        } else {
            type = JFCreateChart.PIE_DEFAULT;
        }
        chartContainer.removeAll();
        bSetting = true;
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart4MousePressed

    /**
     * Ring chart. Like the bubble, web and polar handlers below, it hides every per-type option
     * and leaves type as the previous chart set it.
     */
    private void lblChart5MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart5MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 5;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
        option = JFCreateChart.CHART_RING;
        chartContainer.removeAll();
        bSetting = true;
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart5MousePressed

    /**
     * Bubble chart, with the same fixed option set as the ring chart.
     */
    private void lblChart6MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart6MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 6;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
        option = JFCreateChart.CHART_BUBBLE;
        chartContainer.removeAll();
        bSetting = true;
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart6MousePressed

    /**
     * Web chart, with no per-type options.
     */
    private void lblChart1MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart1MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 1;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
        option = JFCreateChart.CHART_WEB;
        chartContainer.removeAll();
        bSetting = true;
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        bSetting = false;
    }// GEN-LAST:event_lblChart1MousePressed

    /**
     * Polar chart. The options are hidden after the panel is built rather than before.
     */
    private void lblChart2MousePressed(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_lblChart2MousePressed
        bChartClick = true;
        bDirty = true;
        if (bClosing) {
            return;
        }
        resetCoordMessage();
        selectedType = 2;
        option = JFCreateChart.CHART_POLAR;
        chartContainer.removeAll();
        bSetting = true;
        title = txtTitre.getText();
        subtitle = txtSousTitre.getText();
        Rectangle rect = chartContainer.getBounds();
        panel4Chart = new Panel4Chart(current, zoom, bh, bv, rect, option, type, 0, label1,
                label2, field, grille, title, bDots, legend, tooltips, urls, dateAxis, locale, greenForIncrease,
                showDifference, subtitle, percentDiffForMaxScale, orientation, order, timeline, bShowValues, chkAverage.isSelected());
        chartContainer.add(panel4Chart);
        chartContainer.paintAll(chartContainer.getGraphics());
        chkShowValues.setVisible(false);
        chkAverage.setVisible(false);
        bSetting = false;
        chk3D.setVisible(false);
        chkPoints.setVisible(false);
        chkStack.setVisible(false);
        pnlCount.setVisible(false);
        chkMultiple.setVisible(false);
    }// GEN-LAST:event_lblChart2MousePressed

    private void txtTitreFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtTitreFocusLost
        // The title is stored even during code-driven changes; it is only the rebuild that waits
        // until bSetting is false.
        title = txtTitre.getText();
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_txtTitreFocusLost

    private void txtSousTitreFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtSousTitreFocusLost
        subtitle = txtSousTitre.getText();
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_txtSousTitreFocusLost

    private void chkLegendeActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkLegendeActionPerformed
        legend = chkLegende.isSelected();
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_chkLegendeActionPerformed

    private void chkShowValuesComponentHidden(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_chkShowValuesComponentHidden
        // Clearing the box while it is hidden keeps bShowValues false, so a chart kind that later
        // shows the box starts with values off.
        bShowValues = false;
        bSetting = true;
        chkShowValues.setSelected(false);
        bSetting = false;
    }// GEN-LAST:event_chkShowValuesComponentHidden

    private void chkShowValuesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkShowValuesActionPerformed
        // Toggling show values rebuilds the chart so the value labels appear or vanish.
        bShowValues = chkShowValues.isSelected();
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_chkShowValuesActionPerformed

    private void chk3DActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chk3DActionPerformed
        b3d = chk3D.isSelected();
        if (bSetting) {
            return;
        }
        // Turning 3D on or off leaves histogram mode, and for the line chart turning 3D on also
        // clears points, because those line variants exclude each other. bSetting keeps these
        // unticks from starting rebuilds of their own before the single rebuild below.
        bSetting = true;
        chkCount.setSelected(false);
        if (selectedType == 8) {
            if (b3d) {
                bDots = false;
                chkPoints.setSelected(false);
            }
        }
        bSetting = false;
        rexec(selectedType);
    }// GEN-LAST:event_chk3DActionPerformed

    private void chkPointsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkPointsActionPerformed
        bDots = chkPoints.isSelected();
        if (bSetting) {
            return;
        }
        // The reverse rule of chk3DActionPerformed: points on a line chart switch 3D off.
        if (selectedType == 8) {
            if (bDots) {
                bSetting = true;
                b3d = false;
                chk3D.setSelected(false);
                bSetting = false;
            }
        }
        rexec(selectedType);
    }// GEN-LAST:event_chkPointsActionPerformed

    private void chkStackActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkStackActionPerformed
        if (bSetting) {
            return;
        }
        // Stacking and the histogram exclude each other, so ticking or unticking stack leaves
        // histogram mode before the rebuild.
        bSetting = true;
        chkCount.setSelected(false);
        bSetting = false;
        rexec(selectedType);
    }// GEN-LAST:event_chkStackActionPerformed

    private void chkCountActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkCountActionPerformed
        if (bSetting) {
            return;
        }
        // Histogram mode excludes stacking and 3D, so both are cleared before the bar chart is
        // rebuilt.
        bSetting = true;
        chkStack.setSelected(false);
        b3d = false;
        chk3D.setSelected(false);
        bSetting = false;
        rexec(selectedType);
    }// GEN-LAST:event_chkCountActionPerformed

    private void txtCountKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtCountKeyPressed
        // Alt presses are skipped, so kc still holds the previous key when Alt is released.
        if (evt.getKeyCode() != java.awt.event.KeyEvent.VK_ALT) {
            kc = evt.getKeyCode();
        }
    }// GEN-LAST:event_txtCountKeyPressed

    private void txtCountKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtCountKeyReleased
        // The text is validated with the last recorded key code and limit 3 before each redraw;
        // rexec only acts once a chart has been chosen.
        new KTUnsignedInteger(evt, txtCount, 3, kc);
        rexec(selectedType);
    }// GEN-LAST:event_txtCountKeyReleased

    private void chkMultipleActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkMultipleActionPerformed
        // Switching between single and multiple pies just rebuilds the pie chart, which reads the
        // checkbox itself.
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_chkMultipleActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {// GEN-FIRST:event_formWindowClosing
        // Set first so a chart handler reached during or after closing does not build a new chart.
        bClosing = true;
        Rectangle rct = this.getBounds();
        int state = this.getExtendedState();
        // Stored as x, y, width, height, state: the order the constructor reads back as params[0]
        // to params[4].
        Object[] oparams = new Object[5];
        oparams[0] = rct.x;
        oparams[1] = rct.y;
        oparams[2] = rct.width;
        oparams[3] = rct.height;
        oparams[4] = state;
        MainClass.owindows = journal.Data.GetSetWindows.setWindowParams(MainClass.owindows, classname,
                oparams);
        MainClass.rsWindows.saveData(MainClass.owindows);
        int div = jSplitPane1.getDividerLocation();
        // A divider at 5 pixels or less means the control panel was hidden, so the position
        // remembered before hiding is stored instead.
        if (div <= 5) {
            div = divlocation;
        }
        MainClass.odividers = journal.Data.GetSetDividers.setDivider(MainClass.odividers, classname,
                "jSplitPane1", div);
        MainClass.rsDividers.saveData(MainClass.odividers);
        // Save theme option
        MainClass.theme = 0;
        if (submenu2.isSelected()) {
            MainClass.theme = 1;
        } else if (submenu3.isSelected()) {
            MainClass.theme = 2;
        } else if (submenu4.isSelected()) {
            MainClass.theme = 3;
        }
        journal.Data.GetSetResources.setResource(MainClass.oresources, "m", "Theme", String.valueOf(MainClass.theme));
        MainClass.rsResources.saveData(MainClass.oresources);
    }// GEN-LAST:event_formWindowClosing

    private void formComponentShown(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_formComponentShown
        // Read the location of the divider and display it
        int d = journal.Data.GetSetDividers.getDivider(MainClass.odividers, classname, "jSplitPane1");
        divlocation = d;
        jSplitPane1.setDividerLocation(d);
    }// GEN-LAST:event_formComponentShown

    private void chkAverageActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkAverageActionPerformed
        // Toggling the average line rebuilds the chart, which passes the checkbox state to
        // Panel4Chart.
        if (bSetting) {
            return;
        }
        rexec(selectedType);
    }// GEN-LAST:event_chkAverageActionPerformed

    private void submenuZoomHorizontalActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoomHorizontalActionPerformed
        if (bSetting) {
            return;
        }
        // Zoom acts on the horizontal axis only; the chart is rebuilt to apply it.
        bh = true;
        bv = false;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoomHorizontalActionPerformed

    private void submenuZoom100ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoom100ActionPerformed
        if (bSetting) {
            return;
        }
        // The zoom factor is passed to the rebuilt Panel4Chart: 1 here, 2 and 5 in the next two
        // handlers.
        zoom = 1.;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoom100ActionPerformed

    private void submenuZoom200ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoom200ActionPerformed
        if (bSetting) {
            return;
        }
        zoom = 2.;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoom200ActionPerformed

    private void submenuZoom500ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoom500ActionPerformed
        if (bSetting) {
            return;
        }
        zoom = 5.;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoom500ActionPerformed

    private void submenuZoomBothActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoomBothActionPerformed
        if (bSetting) {
            return;
        }
        // Zoom acts on both axes, the default selection.
        bh = true;
        bv = true;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoomBothActionPerformed

    private void submenuZoomVerticalActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuZoomVerticalActionPerformed
        if (bSetting) {
            return;
        }
        // Zoom acts on the vertical axis only.
        bh = false;
        bv = true;
        rexec(selectedType);
    }// GEN-LAST:event_submenuZoomVerticalActionPerformed

    private void submenuShowTypesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuShowTypesActionPerformed
        if (bSetting) {
            return;
        }
        // Shows the chart type strip; the full repaint makes the layout change visible at once.
        scrChartSelection.setVisible(true);
        // redraw to force the change
        paintAll(getGraphics());
    }// GEN-LAST:event_submenuShowTypesActionPerformed

    private void submenuHideTypesActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuHideTypesActionPerformed
        if (bSetting) {
            return;
        }
        // Hides the chart type strip, leaving more room for the chart.
        scrChartSelection.setVisible(false);
        // redraw to force the change
        paintAll(getGraphics());
    }// GEN-LAST:event_submenuHideTypesActionPerformed

    private void submenuHideControlsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuHideControlsActionPerformed
        if (bSetting) {
            return;
        }
        // The divider position is saved before the panel disappears, because hiding the panel lets
        // the divider collapse.
        divlocation = jSplitPane1.getDividerLocation();
        pnlControls.setVisible(false);
    }// GEN-LAST:event_submenuHideControlsActionPerformed

    private void submenuShowControlsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuShowControlsActionPerformed
        if (bSetting) {
            return;
        }
        pnlControls.setVisible(true);
        // Restores the saved divider so the control panel comes back at its previous height.
        jSplitPane1.setDividerLocation(divlocation);
    }// GEN-LAST:event_submenuShowControlsActionPerformed

    private void submenuHelpActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuHelpActionPerformed
        // Opens the graphics section of the help page for the current language, for example
        // help/help_fr.html#graphics on a system whose separator is "/".
        OS.runExplorer("help".concat(OS.getSeparator()).concat("help").concat("_")
                .concat(MainClass.langue).concat(".html#graphics"));
    }// GEN-LAST:event_submenuHelpActionPerformed

    private void submenuTipsActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_submenuTipsActionPerformed
        // Opens the tips dialog.
        journal.IHM.DlgTips.showDialog(true);
    }// GEN-LAST:event_submenuTipsActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblChart1;
    private javax.swing.JLabel lblChart2;
    private javax.swing.JLabel lblChart3;
    private javax.swing.JLabel lblChart4;
    private javax.swing.JLabel lblChart5;
    private javax.swing.JLabel lblChart6;
    private javax.swing.JLabel lblChart7;
    private javax.swing.JLabel lblChart8;
    private javax.swing.JLabel lblChart9;
    private javax.swing.JLabel lblCount;
    private javax.swing.JLabel lblFieldOrderMessage;
    private javax.swing.JLabel lblMessage;
    private javax.swing.JLabel lblOtherMessage;
    private javax.swing.JLabel lblSousTitre;
    private javax.swing.JLabel lblTitre;
    private javax.swing.JMenu mnuFile;
    private javax.swing.JMenu mnuHelp;
    private javax.swing.JMenu mnuShowHide;
    private javax.swing.JMenu mnuTheme;
    private javax.swing.JMenu mnuZoom;
    private javax.swing.JPanel pnlChartSelection;
    private javax.swing.JPanel pnlCommonParams;
    private javax.swing.JPanel pnlControls;
    private javax.swing.JPanel pnlCount;
    private javax.swing.JPanel pnlLabels;
    private javax.swing.JPanel pnlLabels1;
    private javax.swing.JPanel pnlMessage;
    private javax.swing.JPanel pnlSousTitre;
    private javax.swing.JPanel pnlTitre;
    private javax.swing.JScrollPane scrChartSelection;
    private javax.swing.JRadioButtonMenuItem submenu1;
    private javax.swing.JRadioButtonMenuItem submenu2;
    private javax.swing.JRadioButtonMenuItem submenu3;
    private javax.swing.JRadioButtonMenuItem submenu4;
    private javax.swing.JMenuItem submenuAdd2Book;
    private javax.swing.JMenuItem submenuCopy;
    private javax.swing.JMenuItem submenuHelp;
    private javax.swing.JRadioButtonMenuItem submenuHideControls;
    private javax.swing.JRadioButtonMenuItem submenuHideTypes;
    private javax.swing.JMenuItem submenuImg;
    private javax.swing.JRadioButtonMenuItem submenuShowControls;
    private javax.swing.JRadioButtonMenuItem submenuShowTypes;
    private javax.swing.JMenuItem submenuTips;
    private javax.swing.JRadioButtonMenuItem submenuZoom100;
    private javax.swing.JRadioButtonMenuItem submenuZoom200;
    private javax.swing.JRadioButtonMenuItem submenuZoom500;
    private javax.swing.JRadioButtonMenuItem submenuZoomBoth;
    private javax.swing.JRadioButtonMenuItem submenuZoomHorizontal;
    private javax.swing.JRadioButtonMenuItem submenuZoomVertical;
    private javax.swing.JPanel pnlAvailableFields;
    /**
     * Hosts the current Panel4Chart. Each chart handler empties it before adding a new panel, so
     * index 0 is the only chart panel in it.
     */
    private javax.swing.JPanel chartContainer;
    private javax.swing.JCheckBox chk3D;
    private javax.swing.JCheckBox chkAverage;
    private javax.swing.JCheckBox chkCount;
    private javax.swing.JCheckBox chkLegende;
    private javax.swing.JCheckBox chkMultiple;
    private javax.swing.JCheckBox chkPoints;
    private javax.swing.JCheckBox chkShowValues;
    private javax.swing.JCheckBox chkStack;
    private javax.swing.ButtonGroup grpSHControls;
    private javax.swing.ButtonGroup grpSHTypes;
    private javax.swing.ButtonGroup grpTheme;
    private javax.swing.ButtonGroup grpTypeZoom;
    private javax.swing.ButtonGroup grpZoom;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JMenu mnuEdit;
    private javax.swing.JTextField txtCount;
    private javax.swing.JTextField txtSousTitre;
    private javax.swing.JTextField txtTitre;
    private javax.swing.JMenuItem submenuPdf;
    // End of variables declaration//GEN-END:variables
}
