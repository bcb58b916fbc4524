/*
 * Builds a JFreeChart from tabular field data and places it in a scrollable Swing panel, adding
 * controls that depend on the chart kind chosen by option and type. The constructor gives each
 * field a colour and then calls createChart. createChart picks a dataset shape, gets the chart
 * from JFCreateChart, tunes the plot for that kind, and ends with refreshColors, which sets
 * renderers, colours, value labels and average annotations. For the time-series line chart the
 * panel listens to its own chart: chartChanged fills a seven-column table from the crosshair
 * position, and chartProgress fills it from the first period once drawing finishes. The bClicking
 * flag stops chartProgress from overwriting what chartChanged just wrote. Category line, area and
 * bar charts get a slider that rotates the domain labels, while scatter plots and a few type codes
 * get a mouse listener that reports clicked data coordinates.
 */
package journal.IHM;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import journal.IHM.components.JFCreateChart;
import journal.Systeme.Calc.AstronomyMaths;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.Timeline;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.labels.AbstractCategoryItemLabelGenerator;
import org.jfree.chart.labels.AbstractXYItemLabelGenerator;
import org.jfree.chart.labels.BubbleXYItemLabelGenerator;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategorySeriesLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardXYZToolTipGenerator;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.RingPlot;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYAreaRenderer2;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.DateCellRenderer;
import org.jfree.ui.NumberCellRenderer;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;
import org.jfree.util.Rotation;
import org.jfree.util.TableOrder;

public class Panel4Chart extends JPanel implements ChartChangeListener,ChartProgressListener{
    /**
     * One TimeSeriesCollection per series for the time chart. createChart replaces this array with
     * the one from JFCreateChart.createTimeDataset, and chartChanged reads entry row for each
     * table row, skipping null entries.
     */
    private TimeSeriesCollection[] datasets;
    /**
     * Holds whichever dataset createChart built (XY, category, pie, interval or XYZ).
     * refreshColors and the bubble code cast it to a concrete class, so its runtime type must
     * match the chart kind in option and type.
     */
    private Object dataset;
    /**
     * Series 0 of each time dataset, filled by createChart. The array is sized from the field
     * count in the constructor, so there must be no more time datasets than fields.
     */
    private TimeSeries[] series;
    /**
     * Panel that shows chart; chartChanged and chartProgress read the chart back from it, and the
     * mouse listener uses it to convert screen points.
     */
    private ChartPanel chartPanel;
    /**
     * Table model for the time chart only; it stays null for every other kind, and the two
     * listener methods that write to it act only on the time chart.
     */
    private DemoTableModel model;
    /**
     * Holds every chart passed to addChart; the constructor adds the single chart it builds.
     */
    public ArrayList<JFreeChart> charts = new ArrayList<JFreeChart>();

    private int     nbseries = 0;                               // number of series in the TimeSeriesCollection

    private JTable  table;                                      // data table
    /**
     * Set by chartChanged just before it repaints the table. The next DRAWING_FINISHED event in
     * chartProgress clears it and returns without refilling the table.
     */
    private boolean bClicking = false;                          // true if user clicking table

    /**
     * Chart family code compared against JFCreateChart.CHART_* constants in every branch of this
     * class.
     */
    private int option;
    /**
     * Variant code within the family, compared against JFCreateChart constants and, in the
     * constructor, against the raw values 2, 4 and 7.
     */
    private int type;
    /**
     * Stored by createChart. For the time chart, refreshColors names the axis of series i after
     * field[i+1], so field 0 acts as the x column and field.length must exceed the number of time
     * series.
     */
    private Field[] field;
    /**
     * The one chart built by the constructor; the slider listener and refreshColors work on it.
     */
    private JFreeChart chart;
    /**
     * Passed as the shapes-visible flag to the line renderers, so points are marked with shapes
     * only when it is true.
     */
    private boolean bDots;
    /**
     * Receives coordinate messages from the mouse listener, and only when it is a FormChart.
     */
    private Window parentForm;
    private JScrollPane scroller;
    private Color[] colors;          // custom colors

    /**
     * Created only for category line, area and bar charts. Its value is the label angle in
     * degrees, from 0 to 90.
     */
    private JSlider slider;
    /**
     * When true, renderers show item labels built by LabelXYGenerator or LabelCategoryGenerator.
     */
    private boolean bShowValues;
    /**
     * When true, refreshColors adds an annotation holding the mean of each series that has at
     * least two items.
     */
    private boolean bAverage;

    /**
     * Stays true while createChart runs. createChart registers this panel as change listener and
     * then triggers chart changes before model and table exist. If layout fails with
     * OutOfMemoryError it stays true, and chartChanged keeps returning early.
     */
    private boolean bInit = true;
    /**
     * Only its height is used, to size the chart panel vertically.
     */
    private Rectangle bounds;

    /**
    * Creates a Chart panel into a Chart Form
    */
    public Panel4Chart(Window parent, double zoom, boolean bh, boolean bv, Rectangle r, int option, int type, int nbofintervals, String label1, String label2,
                       Field[] field, Object[][] data, String title,
                       boolean bDots,
                       boolean legend,
                       boolean tooltips,
                       boolean urls,
                       boolean dateAxis,
                       Locale locale,
                       boolean greenForIncrease,
                       boolean showDifference, String subTitle, int percentDiffForMaxScale, PlotOrientation orientation, TableOrder order, Timeline timeline,
                       boolean bShowValues, boolean bAverage){

        // The scroller goes in the centre, and the table dashboard or the slider panel, when
        // present, goes in the south.
        setLayout(new BorderLayout());
        this.bounds = r;
        this.option = option;
        this.type = type;
        this.bDots = bDots;
        this.bShowValues = bShowValues;
        this.bAverage = bAverage;
        this.parentForm = parent;

        // The palette, the datasets array and the series array are all sized from the number of
        // fields passed in.
        nbseries = field.length;
        datasets = new TimeSeriesCollection[nbseries];
        series = new TimeSeries[nbseries];
        colors = new Color[nbseries];
        // The palette covers 12 series. From index 12 on, colors[] takes JFreeChart's default
        // sequence, the colours those series would get from the plot.
        if (nbseries > 0) colors[0] = new Color(150,  75, 225);
        if (nbseries > 1) colors[1] = new Color( 75,  75, 225);
        if (nbseries > 2) colors[2] = new Color( 75, 225, 225);
        if (nbseries > 3) colors[3] = new Color( 75, 225,  75);

        if (nbseries > 4) colors[ 4] = new Color(225, 225,  75);
        if (nbseries > 5) colors[ 5] = new Color(225,  75,  75);
        if (nbseries > 6) colors[ 6] = new Color(225,  75, 150);
        if (nbseries > 7) colors[ 7] = new Color( 75, 150, 225);
        if (nbseries > 8) colors[ 8] = new Color( 75, 225, 150);
        if (nbseries > 9) colors[ 9] = new Color(150, 225,  75);
        if (nbseries >10) colors[10] = new Color(225, 150,  75);
        if (nbseries >11) colors[11] = new Color(225,  75, 225);
        // With 14 series, colors[12] takes entry 0 of the default sequence and colors[13] entry 1.
        // The modulo wraps back to entry 0 once the sequence runs out.
        for (int i = 12; i < nbseries; i++)
          colors[i] = (Color)DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE[(i - 12) % DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE.length];

        scroller = new JScrollPane();
        // colors must be filled before this call, because refreshColors runs at the end of
        // createChart. createChart also sets the chart, dataset and field members, and for the
        // time chart it replaces datasets, series and nbseries.
        chart = createChart(option, type, nbofintervals, label1, label2, field, data, title,
                            bDots,
                            legend, tooltips, urls, dateAxis,
                            locale, greenForIncrease, showDifference, subTitle, percentDiffForMaxScale, orientation, order, timeline,
                            bShowValues, bAverage);

        addChart(chart);

        chartPanel = new ChartPanel(chart);

        // Width grows with the number of data rows at 50 pixels each; for example, 20 rows give
        // 1000 pixels, and the scroller handles overflow.
        int w = 50 * data.length;
        // Vertical space kept free for the south component: 120 pixels for the time-series table,
        // 80 for the label slider, none otherwise. The conditions match the ones that add those
        // components below.
        int aux = 0;
        if (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_TIME){
          aux = 120;
        }else if ((option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_3D) ||
                  (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_DEFAULT) ||
                  (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_DEFAULT) ||
                  (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_STACKED) ||
                  (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D) ||
                  (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D_STACKED) ||
                  (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_DEFAULT) ||
                  (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_STACKED)){
          aux = 80;
        }

        // For example, bounds 600 pixels high with the table reserved gives a chart height of 480.
        int h = bounds.height - aux;
        // Only the flagged directions scale. With zoom 1.5, bh true and bv false, a width of 1000
        // becomes 1500 and the height is unchanged; the int cast truncates.
        if (zoom != 1) {
          if (bh) w = (int)(w * zoom);
          if (bv) h = (int)(h * zoom);
        }
        // Only OutOfMemoryError is caught. It shows the error message and leaves bInit true, so
        // the partly built panel never reacts to chart changes.
        try{
            chartPanel.setPreferredSize(new Dimension(w, h));
            chartPanel.setSize(new Dimension(w, h));

            // Lets the user drag-zoom along both axes of the chart panel.
            chartPanel.setDomainZoomable(true);
            chartPanel.setRangeZoomable(true);
            Border border =  BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4), BorderFactory.createEtchedBorder());
            chartPanel.setBorder(border);
            // The chart panel sits inside the scroller, so a preferred size larger than the window
            // becomes scrollable.
            scroller.setViewportView(chartPanel);

            add(scroller);

            if (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_TIME){ // time series: table of the values under the crosshair
                JPanel dashboard = new JPanel(new BorderLayout());
                // The dashboard is as tall as the space reserved earlier, which is 120 pixels.
                dashboard.setPreferredSize(new Dimension(400, aux));
                dashboard.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
                // One row per series, seven columns: key, current x and y, previous x and y, next
                // x and y.
                model = new DemoTableModel(nbseries);
                // Rows whose dataset is absent on the plot stay fully null. Every other row gets
                // its series key and zeros until the crosshair moves.
                for (int row = 0; row < nbseries; row++){
                  XYPlot plot = (XYPlot)chart.getPlot();
                  if (plot != null && plot.getDataset(row) != null) {
                      // Each time dataset holds exactly one series, so its key sits at index 0.
                      model.setValueAt(plot.getDataset(row).getSeriesKey(0), row, 0);
                      model.setValueAt(new Double("0.00"), row, 1);
                      model.setValueAt(new Double("0.00"), row, 2);
                      model.setValueAt(new Double("0.00"), row, 3);
                      model.setValueAt(new Double("0.00"), row, 4);
                      model.setValueAt(new Double("0.00"), row, 5);
                      model.setValueAt(new Double("0.00"), row, 6);
                  }
                }
                table = new JTable(model);
                TableCellRenderer dateRenderer = null;
                // Columns 1, 3 and 5 hold x values in milliseconds. A date first field shows them
                // as day/month/year when MainClass.dateType is 1, and as year-month-day otherwise.
                // A non-date first field shows them as a time of day.
                if (field[0].getType() == DataTypes.TYPE_DATE){
                  if (MainClass.dateType == 1){
                    dateRenderer = new DateCellRenderer(new SimpleDateFormat("dd/MM/yyyy"));
                  }else{
                    dateRenderer = new DateCellRenderer(new SimpleDateFormat("yyyy-MM-dd"));
                  }
                }else{
                  dateRenderer = new DateCellRenderer(new SimpleDateFormat("HH:mm:ss"));
                }
                TableCellRenderer numberRenderer = new NumberCellRenderer();

                // Odd columns hold x values and use the date renderer; even columns from 2 hold y
                // values and use the number renderer.
                table.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                table.getColumnModel().getColumn(2).setCellRenderer(numberRenderer);
                table.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
                table.getColumnModel().getColumn(4).setCellRenderer(numberRenderer);
                table.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
                table.getColumnModel().getColumn(6).setCellRenderer(numberRenderer);
                dashboard.add(new JScrollPane(table));
                add(dashboard, BorderLayout.SOUTH);
            }else if ((option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_3D) ||
                      (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_DEFAULT) ||
                      (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_DEFAULT) ||
                      (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_STACKED) ||
                      (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D) ||
                      (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D_STACKED) ||
                      (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_DEFAULT) ||
                      (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_STACKED)){ // category plot: slider for the labels angle
                JPanel axisPanel = new JPanel(new BorderLayout());
                // Range 0 to 90 degrees, starting flat at 0.
                slider = new JSlider(0, 90, 0);
                slider.setMajorTickSpacing(10);
                slider.setMinorTickSpacing(5);
                slider.setPaintLabels(true);
                slider.setPaintTicks(true);
                // Converts the slider's degrees to radians for an upward label rotation; for
                // example, 45 degrees gives about 0.785.
                slider.addChangeListener(new ChangeListener(){
                  public void stateChanged(ChangeEvent e){
                    // The cast holds because this listener is only installed in the branch for
                    // category plots.
                    CategoryPlot plot = (CategoryPlot)chart.getPlot();
                    CategoryAxis axis = plot.getDomainAxis();
                    axis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(slider.getValue() * Math.PI / 180));
                  }
                });
                axisPanel.add(slider);
                axisPanel.setBorder(new TitledBorder(MainClass.bundle.getString("LabelsAngle")));
                add(axisPanel, BorderLayout.SOUTH);
            }else if (option == JFCreateChart.CHART_PLOTS || type == 2 || type == 4 || type == 7){
              chartPanel.addChartMouseListener(new MyChartMouseListener(chartPanel));
            }
            // Cleared only after the whole layout succeeded, which turns on chartChanged.
            bInit = false;
        }catch(OutOfMemoryError ex){
            MainClass.setMessage(ex.getMessage());
        }
    }

    /**
     * Appends to charts; duplicates are kept.
     */
    private void addChart(JFreeChart chart){
        charts.add(chart);
    }
    /**
     * Copies the list into a new array in insertion order; later additions to charts do not appear
     * in an array already returned.
     */
    public JFreeChart[] getCharts(){
        int chartCount = charts.size();
        JFreeChart[] chartArray = new JFreeChart[chartCount];
        for (int i = 0; i < chartCount; i++)
            chartArray[i] = charts.get(i);
        return chartArray;
    }

    /**
     * On the time chart, reads the domain crosshair as a millisecond instant and writes one table
     * row per series. Each row gets the items just before and after that instant, with a
     * straight-line interpolated y between them. Other chart kinds, and any call while bInit is
     * set, leave the table alone.
     */
    public void chartChanged(ChartChangeEvent event){
      if (bInit) return;

      if (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_TIME){
          if(chartPanel != null){
              // Reads the chart back from the panel; the null check is made on the chart member.
              JFreeChart panelChart = chartPanel.getChart();            // retrieves the chart ...
              if(chart != null){                                           // if not null
                  XYPlot plot = (XYPlot)panelChart.getPlot();           // retrieves the plot

                  XYDataset xyDataset = plot.getDataset();
                  // Only row 0's key is rewritten here, from dataset 0; the other rows keep the
                  // keys set in the constructor.
                  Comparable seriesKey = xyDataset.getSeriesKey(0);

                  // get the current crosshair x-value in the plot's data space...
                  double xx = plot.getDomainCrosshairValue();
                  model.setValueAt(seriesKey, 0, 0);

                  // The time axis counts milliseconds since the epoch, so the crosshair value is
                  // truncated to a whole millisecond.
                  long millis = (long)xx;

                  // Update table...
                  for(int row = 0; row < nbseries; row++){
                      // Every row gets the crosshair x, including rows whose dataset is null and
                      // that are skipped below.
                      model.setValueAt(new Long(millis), row, 1);

                      if(datasets[row] == null) continue;

                      // let's find the nearest neighbors ...
                      int[] bornes = datasets[row].getSurroundingItems(0,millis);

                      // getSurroundingItems returns the indices of the items before and after
                      // millis, with a negative index where there is none. The zero defaults here
                      // are what the interpolation uses for a missing side.
                      long prevX = 0, nextX = 0;
                      double prevY = 0, nextY = 0;

                      // With no earlier item, the row shows y 0 and the lower bound of the visible
                      // domain range as previous x. prevX and prevY keep their zeros.
                      if (bornes[0] >= 0){                         // before x
                          TimeSeriesDataItem prevItem = series[row].getDataItem(bornes[0]);
                          prevX = prevItem.getPeriod().getMiddleMillisecond();
                          Number y = prevItem.getValue();
                          if(y != null){
                              prevY = y.doubleValue();
                              model.setValueAt(new Double(prevY), row, 4);
                          }else{
                              model.setValueAt(null, row, 4);
                          }
                          model.setValueAt(new Long(prevX), row, 3);
                      }else{
                          model.setValueAt(new Double(0), row, 4);
                          model.setValueAt(new Double(plot.getDomainAxis().getRange().getLowerBound()), row, 3);
                      }

                      // With no later item, the row shows y 0 and the upper bound of the visible
                      // domain range as next x. nextX and nextY keep their zeros.
                      if (bornes[1] >= 0){                        // after x
                          TimeSeriesDataItem nextItem = series[row].getDataItem(bornes[1]);
                          nextX = nextItem.getPeriod().getMiddleMillisecond();
                          Number y = nextItem.getValue();
                          if(y != null){
                              nextY = y.doubleValue();
                              model.setValueAt(new Double(nextY), row, 6);
                          }else{
                              model.setValueAt(null, row, 6);
                          }
                          model.setValueAt(new Long(nextX), row, 5);
                      }else{
                          model.setValueAt(new Double(0), row, 6);
                          model.setValueAt(new Double(plot.getDomainAxis().getRange().getUpperBound()), row, 5);
                      }

                      // Straight-line interpolation between the neighbours. For example, prevX
                      // 1000 with prevY 10 and nextX 3000 with nextY 30 give y 20 at millis 2000.
                      // When nextX is not above prevX, such as when both are 0 or only the later
                      // item is missing, the earlier y is used.
                      double interpolatedY = 0;
                      if(nextX - prevX > 0){
                          interpolatedY = prevY + ((double)millis - (double)prevX) / ((double)nextX - (double)prevX) * (nextY - prevY);
                      }else{
                          interpolatedY = prevY;
                      }

                      // update current x and y ...
                      model.setValueAt(new Double(interpolatedY), row, 2);
                  }
                  // Marks the redraw that follows so that chartProgress keeps these values instead
                  // of refilling from the first period.
                  bClicking = true;
                  // Sets the same model again on the table.
                  table.setModel(model);

                  // Paints the table right away instead of waiting for a queued repaint. The
                  // Graphics object is disposed only when one was obtained.
                  java.awt.Graphics g = table.getGraphics();
                  table.paintAll(g);
                  if (g != null) g.dispose();
              }
          }
      }
    }

    /**
     * Builds a pointer annotation at data point (x, y). The text is padded with a space on each
     * side, and the outline and arrow use the series colour. It uses 10-point Arial and has a
     * transparent background.
     */
    private XYPointerAnnotation setAnnotation(String texte, Color color, double x, double y){
      // An angle of -PI/12 places the label 15 degrees off the horizontal from the point.
      XYPointerAnnotation annotation = new XYPointerAnnotation(" "+texte+" ", x, y, -Math.PI / 12.0);
      Font font = new Font("Arial", Font.PLAIN, 10);
      annotation.setFont(font);
      annotation.setTextAnchor(TextAnchor.HALF_ASCENT_LEFT);
      annotation.setOutlineVisible(true);
      annotation.setOutlineStroke(new BasicStroke(1.0f));
      annotation.setOutlinePaint(color);
      annotation.setArrowPaint(color);
      annotation.setArrowStroke(new BasicStroke(2.0f));
      annotation.setArrowWidth(4.0);
      annotation.setLabelOffset(1.0);
      annotation.setArrowLength(10.0);
      annotation.setBackgroundPaint(null);

      return annotation;
    }

    /**
     * Picks the dataset shape from option and type and gets the base chart from JFCreateChart. It
     * then applies per-kind plot settings, applies the current theme and calls refreshColors. It
     * sets the dataset and chart members, and for time series it also sets datasets, series and
     * nbseries.
     */
    private JFreeChart createChart(int option, final int type, final int nbofintervals, String label1, String label2, final Field[] field, final Object[][] data, String title,
                                   final boolean bDots,
                                   final boolean legend,
                                   final boolean tooltips,
                                   final boolean urls,
                                   final boolean dateAxis,
                                   final Locale locale,
                                   final boolean greenForIncrease,
                                   final boolean showDifference, String subTitle, final int percentDiffForMaxScale, final PlotOrientation orientation, final TableOrder order, final Timeline timeline,
                                   final boolean bShowValues, final boolean bAverage){

      // A null or empty subTitle gives false; only this flag goes to JFCreateChart.createChart.
      boolean bsubTitle = false;
      if (subTitle != null && !subTitle.equals("")) bsubTitle = true;

      // Stored before refreshColors runs, because the time chart names its extra axes from these
      // fields.
      this.field = field;
      if ((option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_XY) ||
          (option == JFCreateChart.CHART_PLOTS) ||
          (option == JFCreateChart.CHART_POLAR) ||
          (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_XY) ||
          (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_XY_STEP)){
        // XY-based kinds force the axis labels to X and Y, whatever the caller passed.
        dataset = JFCreateChart.createXYDataset(field, data);
        label1 = "X";
        label2 = "Y";
      }else if ((option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_3D) ||
                (option == JFCreateChart.CHART_LINE && type == JFCreateChart.LINE_DEFAULT)){
        // Category line charts label the range axis with the bundle's Value text.
        dataset = JFCreateChart.createCategoryDataset(field, data);
        label2 = MainClass.bundle.getString("Value");
      }else if ((option == JFCreateChart.CHART_WEB) ||
                (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_DEFAULT) ||
                (option == JFCreateChart.CHART_AREA && type == JFCreateChart.AREA_STACKED) ||
                (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D) ||
                (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_3D_STACKED) ||
                (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_DEFAULT) ||
                (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_STACKED) ||
                (option == JFCreateChart.CHART_PIE && type == JFCreateChart.PIE_3D_MULTIPLE) ||
                (option == JFCreateChart.CHART_PIE && type == JFCreateChart.PIE_MULTIPLE)){
        // Multiple pies and the spider web keep the caller's label2. The area and bar kinds in
        // this branch label the range with the bundle's Value text.
        dataset = JFCreateChart.createCategoryDataset(field, data);
        if (option != JFCreateChart.CHART_PIE && option != JFCreateChart.CHART_RING && option != JFCreateChart.CHART_WEB){
          label2 = MainClass.bundle.getString("Value");
        }
      }else if (option == JFCreateChart.CHART_PIE || option == JFCreateChart.CHART_RING){
        // Single pies and rings use a pie dataset; multiple pies were caught by the category
        // branch above.
        dataset = JFCreateChart.createPieDataset(field, data);
      }else if (option == JFCreateChart.CHART_BAR && type == JFCreateChart.BAR_HISTOGRAM){ // histogram
        // The histogram splits the data into nbofintervals bins, and the range axis shows counts
        // under the bundle's Number label.
        dataset = JFCreateChart.createIntervalXYDataset(field, data, nbofintervals);
        label2 = MainClass.bundle.getString("Number");
      }else if (option == JFCreateChart.CHART_BUBBLE){
        // Bubble charts read x, y and a size z per point. A kind that matches no branch leaves
        // dataset as it was, which is null on the first call.
        dataset = JFCreateChart.createXYZDataset(field, data);
        label1 = "X";
        label2 = "Y";
      }

      chart = JFCreateChart.createChart(option, type, label1, label2, dataset, null, title,
                                       bDots,
                                       legend, tooltips, urls, dateAxis,
                                       locale, greenForIncrease, showDifference, bsubTitle, percentDiffForMaxScale, orientation, order, timeline);

      // The subtitle text is added as a title for every chart kind.
      chart.addSubtitle(new TextTitle(subTitle));

      // Customize depends on the settings ...
      if (option == JFCreateChart.CHART_LINE){
          // Time series: the chart's dataset is replaced by one dataset per series, each later
          // tied to its own range axis by refreshColors.
          if (type == JFCreateChart.LINE_TIME){ // time series
            XYPlot plot = (XYPlot)chart.getPlot();
            // Returns one dataset per series, each later cast to TimeSeriesCollection and holding
            // a single series.
            XYDataset[] timeDatasets = (XYDataset[])JFCreateChart.createTimeDataset(field, data);
            nbseries = timeDatasets.length;
            plot.setDomainPannable(true);
            plot.setRangePannable(true);

            // datasets and timeDatasets refer to the same array, so chartChanged sees exactly
            // these collections.
            datasets = (TimeSeriesCollection[])timeDatasets;
            for(int i = 0; i < nbseries; i++){
              // A null dataset leaves series[i] null; the crosshair handlers skip such rows.
              if(timeDatasets[i] == null) continue;
              TimeSeriesCollection ds = (TimeSeriesCollection)timeDatasets[i];
              series[i] = ds.getSeries(0);      // cut the 0-series (i.e. one series inside each dataset) to the series[] array

              // Index 0 goes through setDataset, which replaces the primary dataset given by
              // JFCreateChart. The others are added at their own index so each can get its own
              // renderer and axis.
              if (i == 0) plot.setDataset(timeDatasets[i]);
              else        plot.setDataset(i, timeDatasets[i]);
            }
            // Only the time chart registers these listeners. Registration happens before the theme
            // and refreshColors fire changes, which is why chartChanged checks bInit.
            chart.addChangeListener(this);
            chart.addProgressListener(this);
            plot.setOrientation(PlotOrientation.VERTICAL);
            // A free, unlocked vertical crosshair can fall between items, which is why
            // chartChanged interpolates.
            plot.setDomainCrosshairVisible(true);
            plot.setDomainCrosshairLockedOnData(false);
            plot.setRangeCrosshairVisible(false);
            plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          }else if (type == JFCreateChart.LINE_XY){
            // XY line chart: vertical orientation, panning, and zero baselines on both axes.
            XYPlot plot = (XYPlot)chart.getPlot();
            plot.setOrientation(PlotOrientation.VERTICAL);
            plot.setDomainPannable(true);
            plot.setRangePannable(true);
            plot.setDomainZeroBaselineVisible(true);
            plot.setRangeZeroBaselineVisible(true);
            plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          }else if (type == JFCreateChart.LINE_3D){
            // 3D category lines: the range does not have to include zero, and ticks use
            // whole-number steps.
            CategoryPlot cplot = (CategoryPlot)chart.getPlot();
            NumberAxis rangeAxis = (NumberAxis)cplot.getRangeAxis();
            rangeAxis.setAutoRangeIncludesZero(false);
            rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            cplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          }
      }else if (option == JFCreateChart.CHART_PLOTS){
        // Scatter plot: both crosshairs snap to the nearest data item, and zero baselines and
        // panning are on.
        XYPlot plot = (XYPlot)chart.getPlot();
        plot.setDomainCrosshairVisible(true);
        plot.setDomainCrosshairLockedOnData(true);
        plot.setRangeCrosshairVisible(true);
        plot.setRangeCrosshairLockedOnData(true);

        plot.setDomainZeroBaselineVisible(true);
        plot.setRangeZeroBaselineVisible(true);

        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
      }else if (option == JFCreateChart.CHART_AREA){
        // Category areas drawn at half opacity so overlapping series stay visible, with domain
        // gridlines shown.
        if (type == JFCreateChart.AREA_DEFAULT || type == JFCreateChart.AREA_STACKED) {
          CategoryPlot cplot = (CategoryPlot)chart.getPlot();
          cplot.setForegroundAlpha(0.5f);
          cplot.setDomainGridlinesVisible(true);

          cplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));

          CategoryAxis domainAxis = cplot.getDomainAxis();
          // Zero domain margins let the areas run to the plot edges.
          domainAxis.setLowerMargin(0.0);
          domainAxis.setUpperMargin(0.0);
          NumberAxis rangeAxis = (NumberAxis)cplot.getRangeAxis();
          rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }else if (type == JFCreateChart.AREA_XY ||
                  type == JFCreateChart.AREA_XY_STEP){
          // XY areas at 0.65 opacity with black tick marks and zero domain margins.
          XYPlot plot = (XYPlot)chart.getPlot();
          plot.setForegroundAlpha(0.65f);
          plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));

          ValueAxis domainAxis = plot.getDomainAxis();
          domainAxis.setTickMarkPaint(Color.black);
          domainAxis.setLowerMargin(0.0);
          domainAxis.setUpperMargin(0.0);
          ValueAxis rangeAxis = plot.getRangeAxis();
          rangeAxis.setTickMarkPaint(Color.black);

          XYSeriesCollection xydst = (XYSeriesCollection)dataset;
        }
      }else if (option == JFCreateChart.CHART_BAR){
        // The histogram's range holds counts, hence whole-number tick units and 0.85 opacity.
        if (type == JFCreateChart.BAR_HISTOGRAM){ // histogram
          XYPlot plot = (XYPlot)chart.getPlot();
          plot.setDomainPannable(true);
          plot.setRangePannable(true);
          plot.setForegroundAlpha(0.85f);
          plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          NumberAxis yAxis = (NumberAxis)plot.getRangeAxis();
          yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }else if (type == JFCreateChart.BAR_3D || type == JFCreateChart.BAR_3D_STACKED || type == JFCreateChart.BAR_DEFAULT || type == JFCreateChart.BAR_STACKED){
          CategoryPlot cplot = (CategoryPlot)chart.getPlot();
          cplot.setDomainGridlinesVisible(true);
          cplot.setRangeCrosshairVisible(true);
          cplot.setRangeCrosshairPaint(Color.blue);
          cplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          NumberAxis rangeAxis = (NumberAxis)cplot.getRangeAxis();
          rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        }
      }else if (option == JFCreateChart.CHART_BUBBLE){ // bubbles: x, y and radius z
        // Bubbles: both axis ranges are computed from the data so that whole bubbles, not only
        // their centres, fit.
        XYPlot plot = (XYPlot)chart.getPlot();
        plot.setDomainPannable(true);
        plot.setRangePannable(true);
        plot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
        DefaultXYZDataset ds = (DefaultXYZDataset)dataset;

        double min = 1E300;
        double max = 0;
        // For every point, both x-z and x+z take part; for example, x 10 with z 3 adds 7 and 13.
        // The inner loops run over data.length, so each series must hold that many items.
        for (int s = 0; s < ds.getSeriesCount(); s++){
          // compute minx:
          for (int j = 0; j < data.length; j++){
            double value = ds.getXValue(s, j) - ds.getZValue(s, j);
            if (value < min) min = value;
            value = ds.getXValue(s, j) + ds.getZValue(s, j);
            if (value < min) min = value;
          }
          // compute maxx:
          for (int j = 0; j < data.length; j++){
            double value = ds.getXValue(s, j) - ds.getZValue(s, j);
            if (value > max) max = value;
            value = ds.getXValue(s, j) + ds.getZValue(s, j);
            if (value > max) max = value;
          }
        }
        // min still at the sentinel means no series was scanned, and the axis falls back to 0..1.
        // Because max starts at 0, the range always reaches at least up to 0.
        if (min == 1E300){min = 0; max = 1.0;}
        NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
        domainAxis.setRange(min, max);
        // Adds 15 percent of padding on each side of the computed range.
        domainAxis.setLowerMargin(0.15);
        domainAxis.setUpperMargin(0.15);

        // compute miny:
        min = 1E300;
        // The range axis uses the same rule as the domain, with y-z and y+z per point and the same
        // 0 starting value for max.
        max = 0;
        for (int s = 0; s < ds.getSeriesCount(); s++){
          for (int j = 0; j < data.length; j++){
            double value = ds.getYValue(s, j) - ds.getZValue(s, j);
            if (value < min) min = value;
            value = ds.getYValue(s, j) + ds.getZValue(s, j);
            if (value < min) min = value;
          }
          // compute maxy:
          for (int j = 0; j< data.length; j++){
            double value = ds.getYValue(s, j) - ds.getZValue(s, j);
            if (value > max) max = value;
            value = ds.getYValue(s, j) + ds.getZValue(s, j);
            if (value > max) max = value;
          }
        }
        if (min == 1E300){min = 0; max = 1.0;}
        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
        rangeAxis.setRange(min, max);
        rangeAxis.setLowerMargin(0.15);
        rangeAxis.setUpperMargin(0.15);
      }else if (option == JFCreateChart.CHART_PIE && (type == JFCreateChart.PIE_3D_MULTIPLE || type == JFCreateChart.PIE_MULTIPLE)){ // multiple pies
          // Multiple pies: settings go to the template pie chart that MultiplePiePlot uses to draw
          // each sub-pie.
          MultiplePiePlot mplot = (MultiplePiePlot)chart.getPlot();
          mplot.setBackgroundPaint(Color.white);
          mplot.setOutlineStroke(new BasicStroke(1.0f));
          JFreeChart subchart = mplot.getPieChart();
          if (type == JFCreateChart.PIE_3D_MULTIPLE){
            PiePlot3D p = (PiePlot3D)subchart.getPlot();
            p.setBackgroundPaint(null);
            p.setOutlineStroke(null);
            // Label pattern {0} ({2}) shows the section key followed by its percentage.
            p.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
            // Labels are limited to 20 percent of the plot width. The pie starts at 290 degrees
            // and runs clockwise at half opacity.
            p.setMaximumLabelWidth(0.20);
            p.setDarkerSides(true);
            p.setStartAngle(290);
            p.setDirection(Rotation.CLOCKWISE);
            p.setForegroundAlpha(0.5f);
          }else{
            PiePlot p = (PiePlot)subchart.getPlot();
            p.setBackgroundPaint(null);
            p.setOutlineStroke(null);
            p.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
            p.setMaximumLabelWidth(0.20);
            p.setStartAngle(290);
            p.setDirection(Rotation.CLOCKWISE);
            p.setForegroundAlpha(0.5f);
          }
          mplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
      }else if (option == JFCreateChart.CHART_PIE){ // single pie
          // Single 3D pie with darker sides, starting at 290 degrees, clockwise, at half opacity.
          if (type == JFCreateChart.PIE_3D){
              PiePlot3D dplot = (PiePlot3D)chart.getPlot();
              dplot.setDarkerSides(true);
              dplot.setStartAngle(290);
              dplot.setDirection(Rotation.CLOCKWISE);
              dplot.setForegroundAlpha(0.5f);
              dplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          }else{
            // Flat single pie with the same key-and-percentage labels as the multiple pies.
            PiePlot p = (PiePlot)chart.getPlot();
            p.setBackgroundPaint(null);
            p.setOutlineStroke(null);
            p.setLabelGenerator(new StandardPieSectionLabelGenerator("{0} ({2})", NumberFormat.getNumberInstance(), NumberFormat.getPercentInstance()));
            p.setMaximumLabelWidth(0.20);
            p.setStartAngle(290);
            p.setDirection(Rotation.CLOCKWISE);
            p.setForegroundAlpha(0.5f);
            p.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          }
      }else if (option == JFCreateChart.CHART_RING){ // build the ring
          // Ring: sections take 35 percent of the radius, and with circular off the ring stretches
          // to fit the plot area.
          RingPlot rplot = (RingPlot)chart.getPlot();
          rplot.setLabelFont(new Font("SansSerif", Font.PLAIN, 12));
          rplot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));
          rplot.setSectionDepth(0.35);
          rplot.setCircular(false);
          rplot.setLabelGap(0.02);
      }else if (option == JFCreateChart.CHART_WEB){ // spiderweb
          // Spider web: starts at 54 degrees with a 40 percent interior gap, and category tooltips
          // are on.
          SpiderWebPlot splot = (SpiderWebPlot)chart.getPlot();
          splot.setStartAngle(54);
          splot.setInteriorGap(0.40);
          splot.setToolTipGenerator(new StandardCategoryToolTipGenerator());
          splot.setNoDataMessage(MainClass.bundle.getString("NoDataAvailable"));

          // create legend ...
          LegendTitle legende = new LegendTitle(splot);
          // Legend built from the spider plot and placed under the chart.
          legende.setPosition(RectangleEdge.BOTTOM);
          chart.addSubtitle(legende);
      }

      // The theme is applied first, so the renderers and colours that refreshColors sets come
      // after it.
      ChartUtilities.applyCurrentTheme(chart);

      refreshColors();

      return chart;
    }

    /**
     * Sets renderers, series colours, value labels and average annotations for the current option
     * and type. Each call adds average annotations again for the kinds that have them, and on the
     * time chart it installs new renderers and axes again.
     */
    public void refreshColors(){
      if (option == JFCreateChart.CHART_LINE){
        if (type == JFCreateChart.LINE_TIME){
          XYPlot plot = (XYPlot)chart.getPlot();
          for(int i = 0; i < nbseries; i++){
            // A fresh renderer per dataset index. Each time dataset holds a single series, so its
            // paint is set on series 0 with that dataset's palette colour.
            XYItemRenderer renderer = new XYLineAndShapeRenderer(true, bDots);
            plot.setRenderer(i, renderer);
            renderer.setSeriesPaint(0, colors[i]);

            // Dataset 0 uses the plot's existing range axis with tick labels in colour 0. Each
            // other dataset gets its own axis named after field[i+1], with automatic range not
            // forced to include zero.
            if (i == 0){
                ValueAxis axis = plot.getRangeAxis();
                axis.setTickLabelPaint(colors[i]);
                axis.setLabelFont(new Font("Arial", Font.PLAIN, 10));
            }else{
              NumberAxis axis = new NumberAxis(field[i+1].getAlias());
              axis.setAutoRangeIncludesZero(false);

              plot.setRangeAxis(i, axis);
              // With more than three series, axis 1 joins axis 0 on the left side and the others
              // keep the plot's default location. For example, 4 series put axes 0 and 1 on the
              // left.
              if (nbseries > 3 && i == 1){  // to display labels on both sides
                plot.setRangeAxisLocation(i, AxisLocation.BOTTOM_OR_LEFT);
              }
              // Ties dataset i to axis i, so each series is scaled on its own axis.
              plot.mapDatasetToRangeAxis(i, i);
              axis.setTickLabelPaint(colors[i]);
            }

            renderer.setBaseItemLabelsVisible(bShowValues);
            if (bShowValues) renderer.setBaseItemLabelGenerator(new LabelXYGenerator());

            // average annotation -----------------------------
            if (bAverage && series[i].getItemCount() > 1){

              // Series with at least two items get an annotation with their mean, after
              // AstronomyMaths.getRnd with 2. Index 1 is read below, which is why two items are
              // required.
              double moyenne = 0;
              int last = series[i].getItemCount();
              for (int j = 0; j < last; j++) moyenne += series[i].getValue(j).doubleValue();
              moyenne /= series[i].getItemCount();
              moyenne = AstronomyMaths.getRnd(moyenne, 2);

              // search a y value from series[0], knowing series[i] one ...
              double yy = series[i].getValue(1).doubleValue();
              // The annotation is drawn against the primary axis, so item 1 of series i is mapped
              // from that series' min-max span into series 0's span. For example, series i min
              // 100, max 200 and value 150 with series 0 spanning 0 to 10 gives y 5. A flat series
              // uses a span of 1, which maps to series 0's minimum.
              double delta = series[i].getMaxY() - series[i].getMinY();
              if (delta == 0) delta = 1.0;
              double delta0 = series[0].getMaxY() - series[0].getMinY();
              double val = yy - series[i].getMinY();
              yy = delta0 * val / delta + series[0].getMinY();
              yy = AstronomyMaths.getRnd(yy, 2);

              // Points at the start of series 0's second period, at the mapped height.
              XYPointerAnnotation annotation = setAnnotation("<"+ String.valueOf(moyenne) + ">", colors[i], series[0].getTimePeriod(1).getFirstMillisecond(), yy);
              plot.addAnnotation(annotation);
            }
            // --------------------------------------------------
          }
        }else if (type == JFCreateChart.LINE_XY){
          XYPlot plot = (XYPlot)chart.getPlot();
          // XY lines keep the chart's own renderer; filled shapes with outlines appear only when
          // bDots is true.
          XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer)plot.getRenderer();
          renderer.setBaseShapesVisible(bDots);
          renderer.setBaseShapesFilled(true);
          renderer.setDrawOutlines(true);
          for (int i = 0; i < nbseries; i++)
            renderer.setSeriesPaint(i, colors[i]);

          NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
          rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

          renderer.setBaseItemLabelsVisible(bShowValues);
          if (bShowValues){
            // Moves value labels 7 units away from their anchor.
            renderer.setItemLabelAnchorOffset(7d);
            renderer.setBaseItemLabelGenerator(new LabelXYGenerator());
          }

          // For each XY series with more than one item, the mean label points at that series'
          // second item, using its own coordinates.
          if (bAverage) {
            XYSeriesCollection xydst = (XYSeriesCollection)dataset;
            for (int i = 0; i < xydst.getSeriesCount(); i++){
              double moyenne = 0;
              int last = xydst.getSeries(i).getItemCount();
              if (last > 1){
                // average annotation -----------------------------
                for (int j = 0; j < last; j++) moyenne += xydst.getSeries(i).getY(j).doubleValue();
                moyenne /= xydst.getSeries(i).getItemCount();
                moyenne = AstronomyMaths.getRnd(moyenne, 2);
                XYPointerAnnotation annotation = setAnnotation("<"+ String.valueOf(moyenne) + ">", colors[i], xydst.getSeries(i).getX(1).doubleValue(), xydst.getSeries(i).getY(1).doubleValue());
                plot.addAnnotation(annotation);
                //------------------------------------------------
              }
            }
          }
        }else if (type == JFCreateChart.LINE_3D){
          // 3D category lines keep the plot's renderer and only change colours and labels.
          CategoryPlot cplot = (CategoryPlot)chart.getPlot();
          CategoryItemRenderer renderer = cplot.getRenderer();

          for (int i = 0; i < nbseries; i++){
            renderer.setSeriesPaint(i, colors[i]);
            renderer.setBaseItemLabelsVisible(bShowValues);
            // A null category makes LabelCategoryGenerator label each item with its own value.
            if (bShowValues) renderer.setBaseItemLabelGenerator(new LabelCategoryGenerator(null));
          }
        }
      }else if (option == JFCreateChart.CHART_PLOTS){
          // Scatter plot: the domain axis is not forced to include zero, so clustered x values
          // fill the width.
          XYPlot plot = (XYPlot)chart.getPlot();
          NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
          domainAxis.setAutoRangeIncludesZero(false);
          XYItemRenderer renderer = plot.getRenderer();
          for (int i = 0; i < nbseries; i++)
            renderer.setSeriesPaint(i, colors[i]);
          renderer.setBaseItemLabelsVisible(bShowValues);
          if (bShowValues) renderer.setBaseItemLabelGenerator(new LabelXYGenerator());
        // Same mean annotation as the XY line chart, pointing at each series' second item.
        if (bAverage) {
          XYSeriesCollection xydst = (XYSeriesCollection)dataset;
          for (int i = 0; i < xydst.getSeriesCount(); i++){
            double moyenne = 0;
            int last = xydst.getSeries(i).getItemCount();
            if (last > 1){
              // average annotation -----------------------------
              for (int j = 0; j < last; j++) moyenne += xydst.getSeries(i).getY(j).doubleValue();
              moyenne /= xydst.getSeries(i).getItemCount();
              moyenne = AstronomyMaths.getRnd(moyenne, 2);
              XYPointerAnnotation annotation = setAnnotation("<"+ String.valueOf(moyenne) + ">", colors[i], xydst.getSeries(i).getX(1).doubleValue(), xydst.getSeries(i).getY(1).doubleValue());
              plot.addAnnotation(annotation);
              //------------------------------------------------
            }
          }
        }
      }else if (option == JFCreateChart.CHART_AREA){
        // Category areas keep their renderer; only colours and value labels change.
        if (type == JFCreateChart.AREA_DEFAULT || type == JFCreateChart.AREA_STACKED){
          CategoryPlot cplot = (CategoryPlot)chart.getPlot();
          CategoryItemRenderer renderer = cplot.getRenderer();
          for (int i = 0; i < nbseries; i++)
            renderer.setSeriesPaint(i, colors[i]);
          renderer.setBaseItemLabelsVisible(bShowValues);
          if (bShowValues) renderer.setBaseItemLabelGenerator(new LabelCategoryGenerator(null));
        }else if (type == JFCreateChart.AREA_XY || type == JFCreateChart.AREA_XY_STEP){
          // XY areas get a new XYAreaRenderer2 with label visibility and generator set per series.
          // The base generator is set as well when labels are shown.
          XYPlot plot = (XYPlot)chart.getPlot();
          XYAreaRenderer2 renderer = new XYAreaRenderer2();
          plot.setRenderer(renderer);
          for (int i = 0; i < nbseries; i++){
            renderer.setSeriesPaint(i, colors[i]);
            renderer.setSeriesItemLabelsVisible(i, bShowValues);
            if (bShowValues) renderer.setSeriesItemLabelGenerator(i, new LabelXYGenerator());
          }
          if (bShowValues) renderer.setBaseItemLabelGenerator(new LabelXYGenerator());
          // Same mean annotation per series as the other XY kinds.
          if (bAverage) {
            XYSeriesCollection xydst = (XYSeriesCollection)dataset;
            for (int i = 0; i < xydst.getSeriesCount(); i++){
              double moyenne = 0;
              int last = xydst.getSeries(i).getItemCount();
              if (last > 1){
                // average annotation -----------------------------
                for (int j = 0; j < last; j++) moyenne += xydst.getSeries(i).getY(j).doubleValue();
                moyenne /= xydst.getSeries(i).getItemCount();
                moyenne = AstronomyMaths.getRnd(moyenne, 2);
                XYPointerAnnotation annotation = setAnnotation("<"+ String.valueOf(moyenne) + ">", colors[i], xydst.getSeries(i).getX(1).doubleValue(), xydst.getSeries(i).getY(1).doubleValue());
                plot.addAnnotation(annotation);
                //------------------------------------------------
              }
            }
          }
        }
      }else if (option == JFCreateChart.CHART_POLAR){ // polar
          // Polar: reddish angle gridlines, bluish radius gridlines and whole-number radius ticks.
          // Only the label visibility flag is set; no label generator is installed here.
          PolarPlot pplot = (PolarPlot)chart.getPlot();
            // customize the plot ...
          pplot.setAngleGridlinePaint(new Color(225, 70, 110));
          pplot.setRadiusGridlinePaint(new Color(110, 70, 225));
          NumberAxis rangeAxis = (NumberAxis)pplot.getAxis();
          rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
          DefaultPolarItemRenderer renderer = (DefaultPolarItemRenderer)pplot.getRenderer();
          for (int i = 0; i < nbseries; i++)
            renderer.setSeriesPaint(i, colors[i]);

          renderer.setBaseItemLabelsVisible(bShowValues);
      }else if (option == JFCreateChart.CHART_BAR){
        // Histogram bars are drawn without outlines using the flat StandardXYBarPainter, at 0.65
        // opacity.
        if (type == JFCreateChart.BAR_HISTOGRAM){ // histogram
          XYPlot plot = (XYPlot)chart.getPlot();

          XYBarRenderer renderer = (XYBarRenderer)plot.getRenderer();
          renderer.setDrawBarOutline(false);
          renderer.setBarPainter(new StandardXYBarPainter());
          plot.setForegroundAlpha(0.65f);
          for (int i = 0; i < nbseries; i++)
            renderer.setSeriesPaint(i, colors[i]);

          renderer.setBaseItemLabelsVisible(bShowValues);
          if (bShowValues){
            renderer.setItemLabelAnchorOffset(7d);
            renderer.setBaseItemLabelGenerator(new LabelXYGenerator());
          }
        }else if (type == JFCreateChart.BAR_3D || type == JFCreateChart.BAR_3D_STACKED || type == JFCreateChart.BAR_DEFAULT || type == JFCreateChart.BAR_STACKED){
          CategoryPlot cplot = (CategoryPlot)chart.getPlot();
          // 2D bars get a GradientPaint whose second colour is getDarker applied twice to the
          // series colour.
          if (type != JFCreateChart.BAR_3D && type != JFCreateChart.BAR_3D_STACKED){
              BarRenderer renderer = (BarRenderer)cplot.getRenderer();
              renderer.setDrawBarOutline(false);
              for (int i = 0; i <nbseries; i++)
                  renderer.setSeriesPaint(i,
                            new GradientPaint(0.0f, 0.0f, colors[i], 0.0f, 0.0f, getDarker(getDarker(colors[i]))));

              // The legend tooltip shows the text Tooltip: followed by the series key.
              renderer.setLegendItemToolTipGenerator(new StandardCategorySeriesLabelGenerator("Tooltip: {0}"));
              renderer.setBaseItemLabelsVisible(bShowValues);
              if (bShowValues){
                  renderer.setItemLabelAnchorOffset(7d);
                  renderer.setBaseItemLabelGenerator(new LabelCategoryGenerator(null));
              }
          }else{
            // 3D bars use plain palette colours without outlines.
            BarRenderer3D renderer = (BarRenderer3D)cplot.getRenderer();
            renderer.setDrawBarOutline(false);
            for (int i = 0; i <nbseries; i++){
              renderer.setSeriesPaint(i, colors[i]);
            }
            renderer.setBaseItemLabelsVisible(bShowValues);
            if (bShowValues){
                renderer.setItemLabelAnchorOffset(7d);
                renderer.setBaseItemLabelGenerator(new LabelCategoryGenerator(null));
            }
          }
        }
      }else if (option == JFCreateChart.CHART_BUBBLE){ // Bubble
          // Bubbles get a new renderer that scales z on both axes, at 0.65 opacity.
          XYPlot plot = (XYPlot)chart.getPlot();

        plot.setForegroundAlpha(0.65f);
        XYItemRenderer renderer = new XYBubbleRenderer(XYBubbleRenderer.SCALE_ON_BOTH_AXES);
        plot.setRenderer(renderer);
        for (int i = 0; i < nbseries; i++)
          renderer.setSeriesPaint(i, colors[i]);

        // Bubble labels are shown centred on each bubble whatever bShowValues says, and tooltips
        // list x, y and z.
        renderer.setBaseItemLabelGenerator(new BubbleXYItemLabelGenerator());
        renderer.setBaseToolTipGenerator(new StandardXYZToolTipGenerator());

        renderer.setBaseItemLabelsVisible(true);
        renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));
      }
    }

    /**
     * Brightens the colour twice with Color.brighter. If that reaches pure white, or raises the
     * sum of red, green and blue by less than 50, it darkens the original twice instead. For
     * example, (225,75,75) becomes (255,152,152), a rise of 184, so the brighter colour is
     * returned. Pure white fails the test and darkens to (124,124,124).
     */
    private Color getDarker(Color couleur){
      Color tmp = couleur.brighter();
      tmp = tmp.brighter();
      int r1 = couleur.getRed(), r2 = tmp.getRed();
      int gr1 = couleur.getGreen(), gr2 = tmp.getGreen();
      int b1 = couleur.getBlue(), b2 = tmp.getBlue();
      if ((r2 == 255 && gr2 == 255 && b2 == 255) ||
          (r2 + gr2 + b2 - r1 - gr1 - b1 < 50)){
        tmp = couleur.darker();
        tmp = tmp.darker();
      }
      return tmp;
    }



    /**
     * On the time chart, once a drawing finishes, fills the table from the item at the first
     * period of series 0 and its neighbours. When the drawing follows a crosshair update from
     * chartChanged, it only clears the flag.
     */
    public void chartProgress(ChartProgressEvent event){
      if (option == JFCreateChart.CHART_LINE){
        if (type == JFCreateChart.LINE_TIME){
          // Only DRAWING_FINISHED events count, so the handler runs once per redraw.
          if (event.getType() != ChartProgressEvent.DRAWING_FINISHED) return;

          if (chartPanel == null) return;
          if (bClicking) {
              bClicking = false;
              return;
          }
          JFreeChart c = chartPanel.getChart();

          if (c == null) return;
          XYPlot plot = (XYPlot)c.getPlot();
          XYDataset xyDataset = plot.getDataset();
          Comparable seriesKey = xyDataset.getSeriesKey(0);

          plot.getDomainCrosshairValue();
          model.setValueAt(seriesKey, 0, 0);

          // use the first period of the first series
          Collection periods = series[0].getTimePeriods();
          // Periods are read in series order, so element 0 is the first period.
          Object[] operiods = periods.toArray();
          // Reads the first period; a series 0 without items (a sheet without rows) leaves the
          // table as it is.
          if (operiods.length == 0) return;
          RegularTimePeriod period = (RegularTimePeriod)operiods[0];
          // The middle millisecond of that first period becomes the instant looked up in every
          // series.
          long millis = period.getMiddleMillisecond();

          // Row 0's x is written before the loop, so it is set even when series 0 has no item at
          // that minute.
          model.setValueAt(new Long(millis), 0, 1);

          for(int i = 0; i < nbseries; i++){
              if(series[i] == null) continue;
              // Looks up a Minute period at that instant; a negative index, meaning no item there,
              // leaves the row unchanged.
              int itemIndex = series[i].getIndex(new Minute(new Date(millis)));
              if (itemIndex >= 0){
                // Indices are clamped to 0..199, so items past index 199 are never read. For the
                // first item, the previous item is the item itself, and for the last, the next one.
                TimeSeriesDataItem item = series[i].getDataItem(Math.min(199, Math.max(0, itemIndex)));
                // For example, with itemIndex 0 the previous item is the item itself. With
                // itemIndex at the last index, the next item is also the item itself.
                TimeSeriesDataItem prevItem = series[i].getDataItem(Math.max(0, itemIndex - 1));
                TimeSeriesDataItem nextItem = series[i].getDataItem(Math.min(199, Math.min(series[i].getItemCount() - 1, itemIndex + 1)));

                long x = item.getPeriod().getMiddleMillisecond();
                double y = item.getValue().doubleValue();
                long prevX = prevItem.getPeriod().getMiddleMillisecond();
                double prevY = prevItem.getValue().doubleValue();
                long nextX = nextItem.getPeriod().getMiddleMillisecond();
                double nextY = nextItem.getValue().doubleValue();

                // Fills all six value columns of the row, in the same layout that chartChanged
                // uses.
                model.setValueAt(new Long(x), i, 1);
                model.setValueAt(new Double(y), i, 2);
                model.setValueAt(new Long(prevX), i, 3);
                model.setValueAt(new Double(prevY), i, 4);
                model.setValueAt(new Long(nextX), i, 5);
                model.setValueAt(new Double(nextY), i, 6);
              }
          }
        }
      }
    }

    // to display values on the top of the bars (on a bar graph) in a category plot
    protected static class LabelCategoryGenerator extends AbstractCategoryItemLabelGenerator implements CategoryItemLabelGenerator{

        /**
         * Column index given at construction; null means no fixed column.
         */
        private Integer category;
        private NumberFormat formatter;
        /**
         * Boxes the int and delegates to the Integer constructor.
         */
        public LabelCategoryGenerator(int category) {
            this(new Integer(category));
        }

        public LabelCategoryGenerator(Integer category) {
            // The parent gets an empty label format and the default number format, because
            // generateLabel builds its text itself.
            super("", NumberFormat.getInstance());
            this.formatter = NumberFormat.getPercentInstance();
            this.category = category;
        }

        /**
         * Returns the item's value after AstronomyMaths.getRnd with 1, as text. A null value gives
         * a null label, so no label is drawn for that item.
         */
        public String generateLabel(CategoryDataset dataset, int series, int category) {
            String result = null;
            if(this.category != null) {
                Number categoryValue = dataset.getValue(series, this.category.intValue());
                double categoryval = categoryValue.doubleValue();
            }else{
                calculateSeriesTotal(dataset, series);
            }
            Number value = dataset.getValue(series, category);
            if (value != null) {
                double v = value.doubleValue();
                v = AstronomyMaths.getRnd(v, 1);
                result = ""+v;
            }
            return result;
        }
        /**
         * Sums the series' values across all columns, skipping nulls; with no columns or only
         * nulls the total is 0.
         */
        private double calculateSeriesTotal(CategoryDataset dataset, int series){
            double result = 0.0;
            for(int i = 0; i < dataset.getColumnCount(); i++){
                Number value = dataset.getValue(series, i);
                if(value != null){
                    result = result + value.doubleValue();
                }
            }
            return result;
        }
    }

    /**
     * Labels XY items with their y value.
     */
    protected static class LabelXYGenerator extends AbstractXYItemLabelGenerator implements XYItemLabelGenerator {

      public LabelXYGenerator() {
      }

      /**
       * Converts the item's y, after AstronomyMaths.getRnd with 2, to text; x is not used.
       */
      public String generateLabel(XYDataset xyd, int serie, int index){
        String result = "";
        double y = xyd.getYValue(serie, index);
        y = AstronomyMaths.getRnd(y, 2);
        return result+y;
      }
    }

    /**
     * Shows the data coordinates of the clicked point in the parent chart form.
     */
    protected class MyChartMouseListener implements ChartMouseListener{
        /**
         * The chart panel whose screen points are converted to data values.
         */
        ChartPanel panel;

        public MyChartMouseListener(ChartPanel panel){
            this.panel = panel;
        }

        /**
         * Converts the click from screen to Java2D coordinates, then to data values using the data
         * area from the last rendering. The values go through getRnd with 2 and are sent as an X
         * and Y message to a FormChart parent. Charts whose plot is not an XYPlot are ignored.
         */
        public void chartMouseClicked(ChartMouseEvent event){
            int x = event.getTrigger().getX();
            int y = event.getTrigger().getY();
            Point2D p = panel.translateScreenToJava2D(new Point(x, y));
            if (!(panel.getChart().getPlot() instanceof XYPlot)) return;
            XYPlot plot = (XYPlot)(panel.getChart().getPlot());
            plot.getAnnotations();

            ChartRenderingInfo info = panel.getChartRenderingInfo();
            Rectangle2D dataArea = info.getPlotInfo().getDataArea();

            double xx = plot.getDomainAxis().java2DToValue(p.getX(), dataArea, plot.getDomainAxisEdge());
            double yy = plot.getRangeAxis().java2DToValue(p.getY(), dataArea, plot.getRangeAxisEdge());
            xx = AstronomyMaths.getRnd(xx, 2);
            yy = AstronomyMaths.getRnd(yy, 2);
            if (parentForm instanceof FormChart) ((FormChart)parentForm).setCoordMessage("X = "+xx+" | Y = "+yy);
        }

        /**
         * Mouse moves are ignored; only clicks report coordinates.
         */
        public void chartMouseMoved(ChartMouseEvent event){
        }
    }
    //Data model class
    protected static class DemoTableModel extends AbstractTableModel implements TableModel{
        /**
         * rows by 7 grid, every cell null until written.
         */
        private Object[][] data;

        /**
         * rows is the number of series, one table row each.
         */
        public DemoTableModel(int rows){
            data = new Object[rows][7];
        }

        public int getColumnCount(){
            return 7;
        }
        public int getRowCount(){
            return data.length;
        }
        public Object getValueAt(int row, int column){
            return data[row][column];
        }
        /**
         * Each write fires a full data-changed event, so a single chartChanged pass fires seven
         * events per row.
         */
        public void setValueAt(Object value, int row, int column){
            data[row][column] = value;
            fireTableDataChanged();
        }
        /**
         * Header texts come from the resource bundle. Columns 1 to 6 are current, previous and
         * next x and y, and any other index gets null.
         */
        public String getColumnName(int column){

            switch(column){
                case 0: return MainClass.bundle.getString("ColumnNames");
                case 1: return MainClass.bundle.getString("X_");
                case 2: return MainClass.bundle.getString("Y_");
                case 3: return MainClass.bundle.getString("Xprev");
                case 4: return MainClass.bundle.getString("Yprev");
                case 5: return MainClass.bundle.getString("Xnext");
                case 6: return MainClass.bundle.getString("Ynext");
            }
            return null;

        }
    }
}
