/*
 * Tests the chart window and the chart builders behind it. setUp writes a five-row Meteo sheet,
 * registers it under the title Weather and opens it in a FormSheet. Each job test then clicks
 * Graph to get FormChart, presses one of the labels lblChart1 to lblChart9 and ticks boxes or menu
 * items, checking the JFreeChart held by the shown Panel4Chart. Meanwhile a background thread
 * closes each message box as it comes and keeps its text, so most tests end by asserting that none
 * appeared. The last groups call JFCreateChart's dataset builders and Panel4Chart directly,
 * without the window.
 */
package journal.IHM;

import static journal.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.RingPlot;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.LineRenderer3D;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.chart.renderer.xy.XYAreaRenderer2;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import journal.TestData;
import journal.Data.GetSetResources;
import journal.IHM.components.ImageFilter;
import journal.IHM.components.JFCreateChart;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Field;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Charts from the program's start: the sheet "Meteo" (a date, a text and two numeric columns) is
 * opened as DialogSheets opens it, its Graph button opens FormChart, whose labels, boxes and menus
 * are then driven; and the rules of JFCreateChart that the charts rest on.
 */
public class FormChartTest {

    /**
     * Tab-separated, quoted cells with CRLF line ends, the form setUp reads with readData(false,
     * tab, quote, true); Rain is above 2 only for Lyon, Brest and Lille.
     */
    private static final String METEO = "\"Day|E10$Day\"\t\"Place|S50$Place\"\t\"Temp|D10$Temp\"\t\"Rain|I10$Rain\"\r\n"
            + "\"2024-03-01\"\t\"Lyon\"\t\"12.5\"\t\"3\"\r\n"
            + "\"2024-03-02\"\t\"Nice\"\t\"15\"\t\"0\"\r\n"
            + "\"2024-03-03\"\t\"Brest\"\t\"9.5\"\t\"8\"\r\n"
            + "\"2024-03-04\"\t\"Lille\"\t\"7\"\t\"5\"\r\n"
            + "\"2024-03-05\"\t\"Pau\"\t\"16\"\t\"1\"\r\n";

    /**
     * Built in setUp; form is set by openChart.
     */
    private FormSheet sheet;
    private FormChart form;
    /** Texts of the message boxes (MainClass.setMessage) closed while the test ran */
    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Thread that closes message boxes, stopped by interrupt in tearDown.
     */
    private Thread closer;

    /** A fresh start, the sheet Meteo opened, and every message box closed as it comes */
    @Before
    public void setUp() throws Exception {
        // The returned main window is not kept; the sheet is opened directly rather than from it.
        TestData.start();
        FileAccess.writeFile(MainClass.getStrPathSep("sheets").concat("Meteo.csv"), METEO);
        // The f row maps meteo to Weather, the text FormChart is then expected to show as its
        // title.
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", "meteo", "Weather");
        ReadSaveData rsSheet = new ReadSaveData(MainClass.getStrPathSep("sheets").concat("Meteo.csv"));
        // The rows are read before FormSheet is built, since FormSheet is given this reader.
        rsSheet.readData(false, "\t", "\"", true);
        // Built on the event thread and waited for, so sheet is set before any test touches it.
        SwingUtilities.invokeAndWait(() -> sheet = new FormSheet(rsSheet));
        // Texts of the boxes it closes are added to messages, which most tests expect to stay
        // empty.
        closer = closeMessages(messages);
    }

    /** ChartFactory's theme is the JVM's: put back the default for the next tests */
    @After
    public void tearDown() throws Exception {
        // The closer is stopped before closeAll disposes the windows.
        closer.interrupt();
        ChartFactory.setChartTheme(StandardChartTheme.createJFreeTheme());
        closeAll();
    }

    // ---- jobs ----

    /** Graph gives the sheet's rows, title and filter; one box per field, the text field unticked */
    @Test(timeout = 60000)
    public void graphOpensTheSheetDataTitleAndFilter() throws Exception {
        // Sets the sheet's search to Rain > 2, which the chart is expected to receive as its
        // subtitle.
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> lookFor = widget(sheet, "cboLookFor");
            lookFor.setSelectedItem("Rain");
            ((JComboBox<?>) widget(sheet, "cboSearchCondition")).setSelectedItem(">");
            ((JTextField) widget(sheet, "txtLookFor")).setText("2");
        });
        openChart();

        assertEquals("Weather", text("txtTitre"));
        // The subtitle is the column, the condition and the value joined by spaces.
        assertEquals("Rain > 2", text("txtSousTitre"));
        // One box per field, in column order.
        JCheckBox[] boxes = widget(form, "chkField");
        assertEquals(4, boxes.length);
        assertEquals("Place", boxes[1].getText());
        // Place, the text column at index 1, starts unticked; the date and both numeric columns
        // start ticked.
        assertFalse(boxes[1].isSelected());
        assertTrue(boxes[0].isSelected() && boxes[2].isSelected() && boxes[3].isSelected());

        // Type 9 is the bar chart, on a category dataset.
        press(9);
        JFreeChart chart = chart();
        assertEquals("Weather", chart.getTitle().getText());
        DefaultCategoryDataset ds = (DefaultCategoryDataset) ((CategoryPlot) chart.getPlot()).getDataset();
        // Five categories, one per sheet row, each keyed by its Day text.
        assertEquals(5, ds.getColumnCount());
        assertEquals(12.5, ds.getValue("Temp", "2024-03-01").doubleValue(), 0);
        // The dataset rows are the ticked numeric fields, Temp and Rain; 2024-03-03 is Brest, with
        // 8.
        assertEquals(8, ds.getValue("Rain", "2024-03-03").doubleValue(), 0);
        assertTrue(messages.isEmpty());
    }

    /** Ticking or unticking a field rebuilds the shown chart on the ticked fields only */
    @Test(timeout = 60000)
    public void ticksChooseTheFields() throws Exception {
        openChart();
        press(9);
        JCheckBox[] boxes = widget(form, "chkField");

        // Unticks Rain, box 3; the shown bar chart must be rebuilt at once, with Temp as its only
        // row.
        click(boxes[3]);

        DefaultCategoryDataset ds = (DefaultCategoryDataset) ((CategoryPlot) chart().getPlot()).getDataset();
        assertEquals(1, ds.getRowCount());
        assertEquals("Temp", ds.getRowKey(0));
        assertTrue(messages.isEmpty());
    }

    /** Each of the nine labels builds its chart */
    @Test(timeout = 60000)
    public void everyChartTypeIsBuilt() throws Exception {
        openChart();
        // Indexed by type number, slot 0 unused: spider web, polar, area, pie, ring, bubble,
        // scatter, line and bars draw on these plots.
        Class<?>[] plots = {null, SpiderWebPlot.class, PolarPlot.class, XYPlot.class, PiePlot.class,
            RingPlot.class, XYPlot.class, XYPlot.class, XYPlot.class, CategoryPlot.class};
        for (int n = 1; n <= 9; n++) {
            press(n);
            Panel4Chart panel = panel();
            // Each press replaces the panel's chart, leaving exactly one.
            assertEquals(1, panel.charts.size());
            assertEquals("type " + n, plots[n], panel.charts.get(0).getPlot().getClass());
        }
        press(3);
        assertTrue(((XYPlot) chart().getPlot()).getRenderer() instanceof XYAreaRenderer2);
        press(6);
        assertTrue(((XYPlot) chart().getPlot()).getRenderer() instanceof XYBubbleRenderer);
        press(8);
        // With Day ticked, the line chart holds a time series collection.
        assertTrue(((XYPlot) chart().getPlot()).getDataset() instanceof TimeSeriesCollection);
        assertTrue(messages.isEmpty());
    }

    /** Line: a time series on the date column; without it, XY; with 3D, a category line */
    @Test(timeout = 60000)
    public void lineIsATimeSeriesWhenADateIsTicked() throws Exception {
        openChart();
        press(8);
        XYPlot plot = (XYPlot) chart().getPlot();
        // One dataset per value column, Temp and Rain, each in its own collection.
        assertEquals(2, plot.getDatasetCount());
        TimeSeries temp = ((TimeSeriesCollection) plot.getDataset(0)).getSeries(0);
        assertEquals("Temp", temp.getKey());
        // Periods are minutes: the value is looked up at the minute of 2024-03-02, where Nice has
        // 15.
        assertEquals(15, temp.getValue(new Minute(new FDate("2024-03-02").getDate2())).doubleValue(), 0);

        click(check("Points"));
        assertTrue(((XYLineAndShapeRenderer) ((XYPlot) chart().getPlot()).getRenderer()).getBaseShapesVisible());
        // 3D turns the line into a CategoryPlot drawn by LineRenderer3D and unticks Points.
        click(check("3D"));
        assertTrue(((CategoryPlot) chart().getPlot()).getRenderer() instanceof LineRenderer3D);
        assertFalse(check("Points").isSelected());
        // 3D off again, then Day (box 0) unticked: with no date ticked the line falls back to an
        // XYSeriesCollection.
        click(check("3D"));
        click(((JCheckBox[]) widget(form, "chkField"))[0]);
        assertTrue(((XYPlot) chart().getPlot()).getDataset() instanceof XYSeriesCollection);
        assertTrue(messages.isEmpty());
    }

    /** Stack, 3D, Count by interval (with its number), Multiple, Legend, Show values, Average */
    @Test(timeout = 60000)
    public void optionsChangeTheChart() throws Exception {
        openChart();
        press(9);
        // The renderer follows both boxes: stacked bars, then stacked 3D, then plain 3D bars once
        // Stack is unticked.
        click(check("Stack"));
        assertTrue(((CategoryPlot) chart().getPlot()).getRenderer() instanceof StackedBarRenderer);
        click(check("3D"));
        assertTrue(((CategoryPlot) chart().getPlot()).getRenderer() instanceof StackedBarRenderer3D);
        click(check("Stack"));
        assertTrue(((CategoryPlot) chart().getPlot()).getRenderer() instanceof BarRenderer3D);
        click(check("ShowValues"));
        assertTrue(((CategoryPlot) chart().getPlot()).getRenderer().getBaseItemLabelsVisible());

        // Count by interval turns the chart into a histogram; typeCount sends the count 4 through
        // key events, as typing would.
        click(check("CountByInterval"));
        typeCount("4");
        HistogramDataset histogram = (HistogramDataset) ((XYPlot) chart().getPlot()).getDataset();
        assertEquals(4, histogram.getItemCount(0));
        // The histogram unticks 3D.
        assertFalse(check("3D").isSelected());

        click(check("Legende"));
        // Unticking Legende removes the legend.
        assertNull(chart().getLegend());

        // Type 4 is the pie; 3D makes it a PiePlot3D and Multiple a MultiplePiePlot.
        press(4);
        assertTrue(chart().getPlot() instanceof PiePlot);
        click(check("3D"));
        assertTrue(chart().getPlot() instanceof PiePlot3D);
        click(check("Multiple"));
        assertTrue(chart().getPlot() instanceof MultiplePiePlot);

        press(7);
        click(check("Average"));
        // one arrow with the mean of each series: Day, Temp and Rain
        assertEquals(3, ((XYPlot) chart().getPlot()).getAnnotations().size());
        assertTrue(messages.isEmpty());
    }

    /** The title and subtitle typed are the chart's once the field is left */
    @Test(timeout = 60000)
    public void titleAndSubtitle() throws Exception {
        openChart();
        press(5);
        // Both edits and both focus losses happen in one event-thread call, and the chart is read
        // after it returns.
        SwingUtilities.invokeAndWait(() -> {
            JTextField titre = widget(form, "txtTitre");
            titre.setText("Rain in March");
            leave(titre);
            JTextField sousTitre = widget(form, "txtSousTitre");
            sousTitre.setText("five towns");
            leave(sousTitre);
        });
        JFreeChart chart = chart();
        assertEquals("Rain in March", chart.getTitle().getText());
        boolean found = false;
        // Searched among TextTitles, since a JFreeChart's legend is also kept among its subtitles.
        for (int i = 0; i < chart.getSubtitleCount(); i++) {
            if (chart.getSubtitle(i) instanceof org.jfree.chart.title.TextTitle) {
                found |= "five towns".equals(((org.jfree.chart.title.TextTitle) chart.getSubtitle(i)).getText());
            }
        }
        assertTrue(found);
    }

    /** The slider under a bar chart turns the category labels */
    @Test(timeout = 60000)
    public void labelAngle() throws Exception {
        openChart();
        press(9);
        JSlider slider = find(panel(), JSlider.class);
        // A slider value of 45 must give the bottom category labels an angle of -π/4 radians,
        // about -0.785: degrees turned to radians with the sign flipped.
        SwingUtilities.invokeAndWait(() -> slider.setValue(45));
        CategoryLabelPositions positions = ((CategoryPlot) chart().getPlot()).getDomainAxis().getCategoryLabelPositions();
        assertEquals(-Math.PI / 4, positions.getLabelPosition(org.jfree.ui.RectangleEdge.BOTTOM).getAngle(), 1e-9);
    }

    /** A click on the scatter chart shows the point's coordinates */
    @Test(timeout = 60000)
    public void clickedPointCoordinates() throws Exception {
        openChart();
        press(7);
        ChartPanel chartPanel = find(panel(), ChartPanel.class);
        // Painting first gives the panel its rendering info, through which a click is mapped to
        // data coordinates.
        SwingUtilities.invokeAndWait(() -> chartPanel.paintImmediately(0, 0, chartPanel.getWidth(), chartPanel.getHeight()));
        // A click at the panel centre; lblMessage must then show X and Y as numbers, negative or
        // in E notation included.
        SwingUtilities.invokeAndWait(() -> chartPanel.dispatchEvent(new MouseEvent(chartPanel, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, chartPanel.getWidth() / 2, chartPanel.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
        assertTrue(text("lblMessage"), text("lblMessage").matches("X = -?[0-9.E-]+ \\| Y = -?[0-9.E-]+"));
    }

    /** Zoom 200 % on both axes, then 500 % vertical only; types and controls hidden and shown */
    @Test(timeout = 60000)
    public void zoomAndShowHide() throws Exception {
        openChart();
        press(7);
        java.awt.Dimension normal = find(panel(), ChartPanel.class).getPreferredSize();
        // 250: 50 per row for the five rows.
        assertEquals(50 * 5, normal.width);

        // 200 % on both axes doubles width and height.
        click(menuItem("200 %"));
        java.awt.Dimension zoomed = find(panel(), ChartPanel.class).getPreferredSize();
        assertEquals(2 * normal.width, zoomed.width);
        assertEquals(2 * normal.height, zoomed.height);

        // 500 % with vertical zoom only: the height grows five times and the width stays normal;
        // horizontal zoom then gives the width the same five times.
        click(menuItem("500 %"));
        click(menuItem(MainClass.bundle.getString("ZoomVertical")));
        zoomed = find(panel(), ChartPanel.class).getPreferredSize();
        assertEquals(normal.width, zoomed.width);
        assertEquals(5 * normal.height, zoomed.height);
        click(menuItem(MainClass.bundle.getString("ZoomHorizontal")));
        assertEquals(5 * normal.width, find(panel(), ChartPanel.class).getPreferredSize().width);

        // These menu items show or hide the list of chart types and the controls panel.
        JScrollPane types = widget(form, "scrChartSelection");
        click(menuItem(MainClass.bundle.getString("HideTypes")));
        assertFalse(types.isVisible());
        click(menuItem(MainClass.bundle.getString("ShowTypes")));
        assertTrue(types.isVisible());
        Component controls = widget(form, "pnlControls");
        click(menuItem(MainClass.bundle.getString("HideControls")));
        assertFalse(controls.isVisible());
        click(menuItem(MainClass.bundle.getString("ShowControls")));
        assertTrue(controls.isVisible());
    }

    /** A theme changes the shown chart at once, is kept at close and set again by the next start */
    @Test(timeout = 60000)
    public void themeAppliedAndRemembered() throws Exception {
        openChart();
        press(9);
        // Black must repaint the shown chart at once with a black background.
        click(menuItem(MainClass.bundle.getString("Black")));
        assertEquals(Color.BLACK, chart().getBackgroundPaint());
        // Shadows is a ticked item; choosing White afterwards must untick it.
        click(menuItem(MainClass.bundle.getString("Shadows")));
        click(menuItem(MainClass.bundle.getString("White")));
        assertFalse(((AbstractButton) menuItem(MainClass.bundle.getString("Shadows"))).isSelected());

        // Closing FormChart must store the theme as m row Theme, 3 for White.
        close(form);
        Object[][] resources = read(MainClass.getStrPath("resources.csv"));
        assertEquals("3", GetSetResources.getResource(resources, "m", "Theme"));

        // Resets the JVM-wide theme, so only the stored setting can bring the theme back at the
        // next start.
        ChartFactory.setChartTheme(StandardChartTheme.createJFreeTheme());
        // A new start over the same files must read theme 3 and set the theme named Legacy, with
        // White ticked in the menu.
        TestData.launch();
        assertEquals(3, MainClass.theme);
        assertEquals("Legacy", ((StandardChartTheme) ChartFactory.getChartTheme()).getName());
        openChart();
        assertTrue(((AbstractButton) menuItem(MainClass.bundle.getString("White"))).isSelected());
    }

    /** File, Export to PDF: the chart as a PDF page of the panel's size */
    @Test(timeout = 60000)
    public void exportToPdf() throws Exception {
        openChart();
        press(8);
        // Given without a suffix; the file must come out as meteo.pdf.
        File pdf = new File("charts/meteo");
        pdf.getParentFile().mkdirs();
        // A file from an earlier run is removed, so the read below sees only this export.
        new File("charts/meteo.pdf").delete();
        // The answering thread must be running before the click that opens the chooser.
        Thread chooser = choose(pdf);
        click(menuItem(MainClass.bundle.getString("ExportToPdf")));
        chooser.join();

        File written = new File("charts/meteo.pdf");
        com.lowagie.text.pdf.PdfReader reader = null;
        // The PDF may still be incomplete when the chooser thread ends; PdfReader is retried every
        // 100 ms until it parses, bounded by the test timeout.
        while (reader == null) {
            pause(100);
            try {
                reader = new com.lowagie.text.pdf.PdfReader(written.getPath());
            } catch (java.io.IOException notYet) {
                reader = null;
            }
        }
        // Page size in points must equal the panel size in pixels, within half a unit.
        assertEquals(panel().getWidth(), reader.getPageSize(1).getWidth(), 0.5);
        assertEquals(panel().getHeight(), reader.getPageSize(1).getHeight(), 0.5);
        reader.close();
        // ISO-8859-1 maps each byte to one char, so the first four bytes compare as text.
        assertEquals("%PDF", new String(Files.readAllBytes(written.toPath()), 0, 4, "ISO-8859-1"));
    }

    /** File, Save as picture: the chooser keeps pictures, a name without suffix gets .png, written as PNG */
    @Test(timeout = 60000)
    public void saveAsPicture() throws Exception {
        openChart();
        press(9);
        new File("charts").mkdirs();
        Thread chooser = choose(new File("charts/bars"));
        click(menuItem(MainClass.bundle.getString("SaveAsPicture")));
        chooser.join();
        // The filter the chooser held when answered; an ImageFilter means the chooser offered
        // pictures.
        assertTrue(lastFilter instanceof ImageFilter);

        // bars was given without a suffix, so the file is bars.png.
        BufferedImage image = ImageIO.read(new File("charts/bars.png"));
        assertNotNull(image);
        assertEquals("\u0089PNG", new String(Files.readAllBytes(new File("charts/bars.png").toPath()), 0, 4, "ISO-8859-1"));
        assertEquals(panel().getWidth(), image.getWidth());
        assertEquals(panel().getHeight(), image.getHeight());
    }

    /**
     * File, Add to a book: a picture of the chart shown is saved (anew, when another chart was
     * drawn since the last one), then the chosen book holds it (and is handed to the desktop)
     */
    @Test(timeout = 60000)
    public void addToBook() throws Exception {
        // The book Album has a heading and an empty body, and the b row registers it with the
        // title My album.
        FileAccess.writeFile(MainClass.getStrPathSep("books").concat("Album.html"), "<html><body>\r\n<h1>Album</h1>\r\n</body></html>");
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "b", "Album", "My album");
        openChart();
        press(4);
        new File("charts").mkdirs();
        // The pie is saved as pie.jpg first; then the line chart is drawn, so adding to a book
        // must save a new picture, this time line.jpg.
        Thread chooser = choose(new File("charts/pie.jpg"));
        click(menuItem(MainClass.bundle.getString("SaveAsPicture")));
        chooser.join();
        press(8);
        chooser = choose(new File("charts/line.jpg"));
        // pick's thread handles DlgBooks; both helper threads are started before the click and
        // joined after it.
        Thread books = pick(DlgBooks.class);
        click(menuItem(MainClass.bundle.getString("Add2ExistingBook")));
        chooser.join();
        books.join();

        File picture = new File("charts/line.jpg").getAbsoluteFile();
        assertNotNull(ImageIO.read(picture));
        String book = FileAccess.readFile("data/books/Album.html");
        assertTrue(book, book.contains("<img src=\"file://".concat(picture.getPath()).concat("\" border=\"0\">")));
        assertTrue(book.indexOf("<img") < book.indexOf("</body>"));
        // the desktop's answer, if any, comes within this test
        pause(2000);
    }

    /** Add to a book with no chart shown, or with the new picture's save cancelled, asks for no book */
    @Test(timeout = 60000)
    public void addToBookWithoutAPicture() throws Exception {
        openChart();
        // No chart has been pressed yet, so there is nothing to add, and no book dialog may show
        // within 500 ms.
        later(menuItem(MainClass.bundle.getString("Add2ExistingBook"))::doClick);
        pause(500);
        assertNull(showing(DlgBooks.class));
        press(4);
        later(menuItem(MainClass.bundle.getString("Add2ExistingBook"))::doClick);
        // After a pie, Add opens the save chooser first; cancelling it must also stop before
        // DlgBooks.
        javax.swing.JFileChooser fc = waitForComponent(javax.swing.JFileChooser.class, c -> true);
        edt(fc::cancelSelection);
        pause(500);
        assertNull(showing(DlgBooks.class));
    }

    /** Edit, Copy: the system clipboard holds the chart's picture at the panel's size */
    @Test(timeout = 60000)
    public void copyToClipboard() throws Exception {
        openChart();
        press(3);
        // A text is put there first, so an image afterwards can only have come from Copy.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("before"), null);
        click(menuItem(MainClass.bundle.getString("Copy")));
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        assertTrue(contents.isDataFlavorSupported(DataFlavor.imageFlavor));
        java.awt.Image image = (java.awt.Image) contents.getTransferData(DataFlavor.imageFlavor);
        // The copied picture must be as wide as the panel.
        assertEquals(panel().getWidth(), image.getWidth(null));
    }

    /**
     * F1 hands the help page at its charts anchor to OS.runExplorer, whose opening is held here
     * until the key has returned: the window never waits for the desktop
     */
    @Test(timeout = 60000)
    public void f1OpensHelpAtGraphics() throws Exception {
        openChart();
        List<String> opened = Collections.synchronizedList(new ArrayList<>());
        java.util.concurrent.CountDownLatch keyDone = new java.util.concurrent.CountDownLatch(1);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
                // Only file checks whose path contains # are recorded, which is the anchor form of
                // the help page. The recorder then waits on keyDone, so if F1 opened the page on
                // the event thread, key() could not return, the latch would never be counted down
                // and the test would run into its timeout.
                if (perm instanceof java.io.FilePermission && perm.getName().contains("#")) {
                    opened.add(perm.getName());
                    try {
                        keyDone.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        try {
            key(KeyEvent.VK_F1);
            keyDone.countDown();
            // Up to five seconds for the path to be recorded.
            for (int i = 0; i < 100 && opened.isEmpty(); i++) pause(50);
        } finally {
            System.setSecurityManager(null);
        }
        // Exactly one opening: the relative help path joined with the platform separator, ending
        // in the graphics anchor.
        assertEquals(List.of("help".concat(File.separator).concat("help_en.html#graphics")), opened);
        // The anchor must exist in the page itself.
        assertTrue(FileAccess.readFile("help/help_en.html").contains("name=\"graphics\""));
        // the desktop's answer, if any, comes within this test
        pause(2000);
    }

    /** F2 shows the chart tips (the g| lines of the tips file) and only those */
    @Test(timeout = 60000)
    public void f2ShowsChartTips() throws Exception {
        openChart();
        List<String> tips = new ArrayList<>();
        // Only g| lines are chart tips; the prefix is removed.
        for (String line : FileAccess.readFile("help/tips_en.txt").split("\r?\n")) {
            if (line.startsWith("g|")) tips.add(line.substring(2));
        }
        java.util.Set<String> shown = Collections.synchronizedSet(new java.util.HashSet<>());
        Thread reader = new Thread(() -> {
            DlgTips dlg = waitFor(DlgTips.class);
            JTextPane texte = find(dlg, JTextPane.class);
            AbstractButton next = widget(dlg, "btnNext");
            try {
                // One more read than there are tips, clicking Next after each; the set of texts
                // seen must then equal the set of chart tips.
                for (int i = 0; i <= tips.size(); i++) {
                    SwingUtilities.invokeAndWait(() -> {
                        shown.add(texte.getText());
                        next.doClick();
                    });
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Posted, not waited for, so the reader thread can end at once.
            SwingUtilities.invokeLater(dlg::dispose);
        });
        reader.start();
        // F2 is sent only after the reader has started, because key waits on the event thread and
        // does not return while the tips dialog holds it; the reader's dispose releases it.
        key(KeyEvent.VK_F2);
        reader.join();
        assertEquals(new java.util.HashSet<>(tips), shown);
    }

    // ---- JFCreateChart's rules ----

    /**
     * One collection per value column; the periods are the dates of column 0; empty counts 0; a
     * date the time axis cannot take (before 1900) is told once and its row left out
     */
    @Test(timeout = 10000)
    public void timeDatasetFollowsTheDateColumn() {
        Field[] fields = fields("Day|E10$Day", "Temp|D10$Temp", "Rain|I10$Rain");
        // Row 1 is dated 1850, before the time axis' range; row 2 has an empty Temp.
        Object[][] data = {{"2024-03-01", "12.5", "3"}, {"1850-03-01", "1", "2"}, {"2024-03-02", "", "4"}};
        TimeSeriesCollection[] ds = (TimeSeriesCollection[]) JFCreateChart.createTimeDataset(fields, data);
        // Two value columns give two collections.
        assertEquals(2, ds.length);
        TimeSeries rain = ds[1].getSeries(0);
        assertEquals("Rain", rain.getKey());
        // Rain keeps rows 0 and 2; the 1850 row is left out, and its message is the one message
        // recorded.
        assertEquals(2, rain.getItemCount());
        assertEquals(1, messages.size());
        assertEquals(4, rain.getValue(new Minute(new FDate("2024-03-02").getDate2())).doubleValue(), 0);
        // Item 1 of Temp is the 2024-03-02 row, since the 1850 row is gone, and its empty cell
        // counts as 0.
        assertEquals(0, ds[0].getSeries(0).getValue(1).doubleValue(), 0);
    }

    /** A time column first (a date column after it or not) puts each time on today's date */
    @Test(timeout = 10000)
    public void timeDatasetPutsTimesOnToday() {
        Field[] fields = fields("At|H8$At", "Day|E10$Day", "Temp|D10$Temp");
        Object[][] data = {{"08:30:00", "2024-03-01", "10"}, {"14:15:00", "2024-03-02", "18"}};
        // With At first, collection 1 belongs to Temp, so Day, placed after At, takes collection 0
        // as a value column.
        TimeSeries temp = ((TimeSeriesCollection[]) JFCreateChart.createTimeDataset(fields, data))[1].getSeries(0);
        // Today at 14:15, the second row's time, must hold 18; a Minute period ignores the
        // calendar's current seconds.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 14);
        today.set(java.util.Calendar.MINUTE, 15);
        assertEquals(18, temp.getValue(new Minute(today.getTime())).doubleValue(), 0);
    }

    /** Count by interval: [min, max] cut into the number of intervals asked, one series a column, all negative or not */
    @Test(timeout = 10000)
    public void countByIntervalCutsMinToMax() {
        Field[] fields = fields("Km|I10$Km", "Loss|I10$Loss");
        Object[][] data = {{"2", "-10"}, {"4", "-8"}, {"6", "-6"}, {"8", "-4"}, {"10", "-2"}};
        // Km runs from 2 to 10 in four intervals of width 2: 2 falls in the first, 4 and 6 in the
        // next two, and 8 and 10 in the last, which ends at the maximum, so the first counts 1 and
        // the last 2. Loss is cut the same way from -10 to -2.
        HistogramDataset ds = (HistogramDataset) JFCreateChart.createIntervalXYDataset(fields, data, 4);
        assertEquals(4, ds.getItemCount(0));
        assertEquals(2, ds.getStartXValue(0, 0), 0);
        assertEquals(10, ds.getEndXValue(0, 3), 0);
        assertEquals(1, ds.getYValue(0, 0), 0);
        assertEquals(2, ds.getYValue(0, 3), 0);
        assertEquals(-10, ds.getStartXValue(1, 0), 0);
        assertEquals(-2, ds.getEndXValue(1, 3), 0);
    }

    /** Pies and categories take their keys from the first text, date or time column */
    @Test(timeout = 10000)
    public void keysComeFromTheFirstTextColumn() {
        Field[] fields = fields("Temp|D10$Temp", "Place|S50$Place", "Rain|I10$Rain");
        // Place is the first text column, although Temp comes before it; Lyon appears twice.
        Object[][] data = {{"12", "Lyon", "3"}, {"15", "Nice", "0"}, {"9", "Lyon", "8"}};
        DefaultPieDataset pie = (DefaultPieDataset) JFCreateChart.createPieDataset(fields, data);
        assertEquals(2, pie.getItemCount());
        // Two slices for three rows: Lyon is 9, the Temp of its later row, so a repeated key
        // replaces the earlier value instead of adding to it.
        assertEquals(9, pie.getValue("Lyon").doubleValue(), 0);
        DefaultCategoryDataset categories = (DefaultCategoryDataset) JFCreateChart.createCategoryDataset(fields, data);
        assertEquals(2, categories.getRowCount());
        // Rain for Lyon is 8, again the later Lyon row.
        assertEquals(8, categories.getValue("Rain", "Lyon").doubleValue(), 0);
        assertEquals(15, categories.getValue("Temp", "Nice").doubleValue(), 0);
    }

    /** Bubbles take three columns in a row as x, y and radius */
    @Test(timeout = 10000)
    public void bubblesTakeColumnsThreeByThree() {
        Field[] fields = fields("A|D10$A", "B|D10$B", "C|D10$C", "D|D10$D");
        Object[][] data = {{"1", "2", "3", "4"}};
        // Four columns give two series: A, B and C as x, y and radius for the first, B, C and D
        // for the second, keyed D with x 2 and radius 4.
        DefaultXYZDataset ds = (DefaultXYZDataset) JFCreateChart.createXYZDataset(fields, data);
        assertEquals(2, ds.getSeriesCount());
        assertEquals("D", ds.getSeriesKey(1));
        assertEquals(2, ds.getXValue(1, 0), 0);
        assertEquals(4, ds.getZValue(1, 0), 0);
    }

    // ---- Panel4Chart ----

    /** A line chart on a date column redraws with one row (its table filled from it) or none */
    @Test(timeout = 60000)
    public void timeSeriesRedrawsWithOneRowOrNone() throws Exception {
        Field[] fields = fields("Day|E10$Day", "Temp|D10$Temp");
        // Runs once with one row and once with none.
        for (Object[][] data : new Object[][][] {{{"2024-03-01", "12.5"}}, {}}) {
            Panel4Chart p = panel4Chart(8, 3, fields, data);
            // The chart is drawn on an offscreen 400 by 300 image; cell (0, 6) of the panel's
            // table model must then hold 12.5, or 0.0 when there are no rows.
            p.charts.get(0).draw(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics(), new java.awt.Rectangle(400, 300));
            assertEquals(data.length == 0 ? 0.0 : 12.5, ((javax.swing.table.TableModel) widget(p, "model")).getValueAt(0, 6));
        }
    }

    /** More than twelve value columns: lines on a date, bars and averages are built, each in a colour */
    @Test(timeout = 60000)
    public void moreThanTwelveSeries() throws Exception {
        String[] headers = new String[14];
        Object[][] data = new Object[2][14];
        // Day, then V1 to V13: thirteen value columns, with i in row 0 and 2i in row 1.
        for (int i = 0; i < 14; i++) {
            headers[i] = i == 0 ? "Day|E10$Day" : "V" + i + "|I10$V" + i;
            data[0][i] = i == 0 ? "2024-03-01" : "" + i;
            data[1][i] = i == 0 ? "2024-03-02" : "" + 2 * i;
        }
        XYPlot line = (XYPlot) panel4Chart(8, 3, fields(headers), data).charts.get(0).getPlot();
        // Range axis 12 belongs to the thirteenth value series; its label paint must be set past
        // the twelfth series.
        assertNotNull(line.getRangeAxis(12).getTickLabelPaint());
        CategoryPlot bars = (CategoryPlot) panel4Chart(9, 0, fields(headers), data).charts.get(0).getPlot();
        assertNotNull(bars.getRenderer().getSeriesPaint(12));
        XYPlot points = (XYPlot) panel4Chart(7, 0, fields(headers), data).charts.get(0).getPlot();
        // 14 annotations for the averages, one per column, Day included, as in the scatter test
        // that has three.
        assertEquals(14, points.getAnnotations().size());
    }

    // ---- helpers ----

    /** A chart panel as FormChart builds it (800 by 600, legend, averages on) */
    private static Panel4Chart panel4Chart(int option, int type, Field[] fields, Object[][] data) throws Exception {
        // option picks the chart as the labels do (7 scatter, 8 line, 9 bars); 800 by 600, axis
        // labels X and Y, title T, fields and data are passed by position, along with the other
        // flags.
        return get(() -> new Panel4Chart(null, 1, false, false, new java.awt.Rectangle(800, 600), option, type, 10, "X", "Y",
                fields, data, "T", false, true, false, false, false, null, false, false, "", 0,
                org.jfree.chart.plot.PlotOrientation.VERTICAL, null, null, false, true));
    }

    /**
     * Written by the chooser thread in choose and read by the test thread after join.
     */
    private volatile javax.swing.filechooser.FileFilter lastFilter;

    /**
     * Turns each header string into a Field, in order.
     */
    private static Field[] fields(String... headers) {
        Field[] fields = new Field[headers.length];
        for (int i = 0; i < headers.length; i++) {
            fields[i] = new Field(headers[i], "test", false);
        }
        return fields;
    }

    /** FormSheet's Graph button; FormChart shows itself */
    private void openChart() throws Exception {
        // Graph is clicked and waited for on the event thread, so the click must return while
        // FormChart stays open.
        SwingUtilities.invokeAndWait(() -> button(sheet, "CreateGraph").doClick());
        form = waitFor(FormChart.class);
    }

    /** A press on the label of chart type n, as the mouse gives it */
    private void press(int n) throws Exception {
        // Pressed with the left button; the chart is built on the press, not on a full click.
        TestData.press(widget(form, "lblChart" + n), MouseEvent.BUTTON1);
    }

    private void key(int code) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField titre = widget(form, "txtTitre");
            // Keys are sent to the title field, from which F1 and F2 must reach the window's
            // handler.
            titre.dispatchEvent(new KeyEvent(titre, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
        });
    }

    private void typeCount(String value) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField count = widget(form, "txtCount");
            count.setText(value);
            // The text is set first, then a press and release of 4 are sent, so the field's key
            // handlers react as to typing.
            count.dispatchEvent(new KeyEvent(count, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_4, '4'));
            count.dispatchEvent(new KeyEvent(count, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_4, '4'));
        });
    }

    private JCheckBox check(String key) {
        // Boxes are found by their text in the current bundle, so key is a bundle key.
        return find(form, JCheckBox.class, MainClass.bundle.getString(key));
    }

    /** An item of FormChart's menus, by its text */
    private javax.swing.JMenuItem menuItem(String text) {
        javax.swing.JMenuBar bar = form.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) return (javax.swing.JMenuItem) c;
            }
        }
        // Fails the test, naming the text, when no menu item matches.
        throw new AssertionError(text);
    }

    private Panel4Chart panel() {
        return find(form, Panel4Chart.class);
    }

    private JFreeChart chart() {
        // The first chart of the shown panel; after each press there is exactly one.
        return panel().charts.get(0);
    }

    private String text(String name) {
        Object widget = widget(form, name);
        // Works for labels and text fields; any other widget makes the cast throw.
        return widget instanceof JLabel ? ((JLabel) widget).getText() : ((JTextField) widget).getText();
    }

    /** Answers the next file chooser with that file */
    private Thread choose(File file) {
        // The chooser's filter is read as the chooser is answered, for saveAsPicture to check.
        Thread t = new Thread(() -> lastFilter = TestData.choose(file).getFileFilter());
        t.start();
        return t;
    }
}
