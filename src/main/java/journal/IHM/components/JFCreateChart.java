/*
 * Turns a table of rows (data[row][column]) described by Field column metadata into JFreeChart
 * datasets, then turns a dataset plus a chart type and subtype code into a JFreeChart chart. The
 * dataset builders work independently: each reads cells through MainClass.null2String, treats
 * blank cells as zero, and turns date and time cells into numbers, either through the shared
 * getValue helper or inline in the histogram and XY builders. A builder returns its dataset as
 * Object, and that object is later passed as odataset to createChart, which casts it to the
 * interface the selected ChartFactory method needs. The builder and the chart codes must therefore
 * be chosen to match. All members are static and no state is kept between calls.
 */
package journal.IHM.components;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import journal.IHM.MainClass;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Calc.FTime;
import journal.Systeme.Enum.DataTypes;
import journal.Systeme.Field;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Timeline;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.category.IntervalCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.general.SeriesException;
import org.jfree.data.general.WaferMapDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.OHLCDataset;
import org.jfree.data.xy.TableXYDataset;
import org.jfree.data.xy.WindDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.data.xy.XYZDataset;
import org.jfree.util.TableOrder;

/* This class contains methods to create a chart
 * from a JFreeChart chart type and a dataset.
 */
public class JFCreateChart
{
    
    // chart options
    public static final int CHART_PIE = 4;
    /**
     * Chart type codes compared with ocharttype in createChart; the codes are distinct from each
     * other, and any value not listed makes createChart build an XY step chart.
     */
    public static final int CHART_RING = 5;
    public static final int CHART_BAR = 9;
    public static final int CHART_AREA = 3;
    public static final int CHART_LINE = 8;
    public static final int CHART_BUBBLE = 6;
    public static final int CHART_POLAR = 2;
    public static final int CHART_PLOTS = 7;
    public static final int CHART_WAFERMAP = 0;
    public static final int CHART_WIND = 10;
    public static final int CHART_BOXWHISKER = 11;
    public static final int CHART_WEB = 1;
    
    // sub types
    public static final int PIE_DEFAULT = 0;
    public static final int PIE_MULTIPLE = 1;
    public static final int PIE_3D = 2;
    public static final int PIE_3D_MULTIPLE = 3;
    public static final int PIE_COMPARISON = 4;
    
    public static final int BAR_DEFAULT = 0;
    public static final int BAR_XY = 1;
    public static final int BAR_STACKED = 2;
    public static final int BAR_3D = 3;
    public static final int BAR_3D_STACKED = 4;
    public static final int BAR_GANTT = 5;
    public static final int BAR_WATERFALL = 6;
    public static final int BAR_HISTOGRAM = 7;
    public static final int BAR_CANDLES = 8;
    public static final int BAR_LOW_HIGH = 9;
    public static final int BAR_LOW_HIGH_TIME = 10;
    
    public static final int AREA_DEFAULT = 0;
    public static final int AREA_STACKED = 1;
    public static final int AREA_XY = 2;
    public static final int AREA_XY_STACKED = 3;
    public static final int AREA_XY_STEP = 4;
    
    public static final int BOXWHISKER_TIME = 1;
    public static final int BOXWHISKER_CATEGORY = 0;
    
    public static final int LINE_DEFAULT = 0;
    public static final int LINE_3D = 1;
    public static final int LINE_XY = 2;
    public static final int LINE_TIME = 3;
    
    /**
     * create a HistogramDataset from data array
     * @param field a Field[] 
     * @param data a Object[][]
     * @param nbofintervals an int
     */
    public static Object createIntervalXYDataset(Field[] field, Object[][] data, int nbofintervals)
    {
        // Builds one histogram series per column, named by the field alias, with nbofintervals
        // equal bins spanning that column's own minimum to maximum. Every column is used, string
        // ones included, and all cells of a string column count as 0.
        HistogramDataset dataset = new HistogramDataset();
        for (int i = 0; i < field.length; i++)
        {
            double[] values = new double[data.length];
            for (int j = 0; j < data.length; j++)
            {
                // Blank cells, and every cell of a string column, are read as 0 before conversion;
                // a non-numeric cell in a numeric column makes Double.valueOf throw
                // NumberFormatException.
                String sdata = MainClass.null2String(data[j][i]);
                if (sdata.equals("") || field[i].getType() == DataTypes.TYPE_STRING)
                {
                	sdata = "0";
                }
                
                // A date becomes its signed distance from now in years of 365.25 days, so the
                // divisor is that year length in milliseconds. Example: a date half a year before
                // now gives about -0.5, and one a year ahead gives about 1.0.
                if (field[i].getType() == DataTypes.TYPE_DATE)
                {
                    FDate fd = new FDate(sdata);
                    Date dt = fd.getDate2();
                    long lvalue = dt.getTime();
                    long cur = FTime.curLongTime();
                    values[j] = lvalue - cur;
                    values[j] = values[j] / (365.25 * 24 * 3600 * 1000);
                }
                else if (field[i].getType() == DataTypes.TYPE_HEURE)
                {
                    FTime ft = new FTime(sdata);
                    values[j] = ft.getDecimalHour();
                }
                else
                    values[j] = (Double.valueOf(sdata)).doubleValue();
            }
            // The bin range is the column's own extent, found by two linear scans; seeding with
            // plus or minus 1e300 lets any real value replace the seed. For values 2, 5 and 9 with
            // 4 intervals, the bins run from 2 to 9 and are 1.75 wide.
            double min = 1e300;
            for (int j = 0; j < data.length; j++)
            {
                if (values[j] < min)
                    min = values[j];
            }
            double max = -1e300;
            for (int j = 0; j < data.length; j++)
            {
                if (values[j] > max)
                    max = values[j];
            }
            dataset.addSeries(field[i].getAlias(), values, nbofintervals, min, max);
        }
        return dataset;
    }
    
    /**
     * create a DefaultPieDataset from data array
     * @param field a Field[] 
     * @param data a Object[][] new data to show
     */
    public static Object createPieDataset(Field[] field, Object[][] data)
    {
        // Uses the first string, date or time column for slice labels and only the first other
        // column for slice values; bDone stops the scan after that one column, so further value
        // columns are ignored.
        DefaultPieDataset dataset = new DefaultPieDataset();
        int keyColumn = -1;
        for (int i = 0; i < field.length; i++)
        {
        		char type = field[i].getType();
        		if (type == DataTypes.TYPE_STRING || type == DataTypes.TYPE_DATE || type == DataTypes.TYPE_HEURE)
        		{
        			keyColumn = i;
        			break;
        		}
        }
        // With no label-type column, column 0 supplies the labels and column 1 the values; with a
        // single column the dataset stays empty.
        if (keyColumn < 0)
        {
        		keyColumn = 0;
        }
        boolean bDone = false;
        // An empty data array yields an empty dataset rather than an error.
        if (data.length > 0)
        {
	        for (int j = 0; j < field.length; j++)
	        {
	        		if (j != keyColumn && !bDone) 
	        		{
	        			for (int i = 0; i < data.length; i++)
	        			{
	        				String svalue = MainClass.null2String(data[i][j]);
	        				if (svalue.equals("")) svalue = "0";
	        				Double value = getValue(field[j].getType(), svalue);
	        				String desc = MainClass.null2String(data[i][keyColumn]);
	        				// DefaultPieDataset keys slices by label, so two rows with the same
	        				// label leave one slice holding the later row's value.
	        				dataset.setValue(desc, value);
	        			}
	        			bDone = true;
	        		}
	        }
        }
        return dataset;
    }
    
    /**
     * create a DefaultCategoryDataset from data array
     * @param field a Field[] 
     * @param data a Object[][]
     */
    public static Object createCategoryDataset(Field[] field, Object[][] data)
    {
        // Picks the key column the same way as the pie builder, but every other column becomes its
        // own series, keyed by the field alias, with one value per row under the row's label as
        // the category.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        int keyColumn = -1;
        for (int i = 0; i < field.length; i++)
        {
        		char type = field[i].getType();
        		if (type == DataTypes.TYPE_STRING || type == DataTypes.TYPE_DATE || type == DataTypes.TYPE_HEURE)
        		{
        			keyColumn = i;
        			break;
        		}
        }
        if (keyColumn < 0)
        {
        		keyColumn = 0;
        }
        if (data.length > 0)
        {
	        for (int j = 0; j < field.length; j++)
	        {
	        		if (j != keyColumn) 
	        		{
		            String champ = field[j].getAlias();
		            for (int i = 0; i < data.length; i++)
		            {
		            		String svalue = MainClass.null2String(data[i][j]);
	        				if (svalue.equals("")) svalue = "0";
	        				double value = getValue(field[j].getType(), svalue);
		        			String desc = MainClass.null2String(data[i][keyColumn]);
		        			// A repeated label within one series replaces the earlier value for
		        			// that series and category, because addValue with existing keys
		        			// overwrites.
		        			dataset.addValue(value, champ, desc);
		            }
	        		}
	        }
        }
        return dataset;
    }
    
    /**
     * create a XYSeriesCollection from data array
     * @param field a Field[] 
     * @param data a Object[][]
     * @return the dataset
     */
    public static Object createXYDataset(Field[] field, Object[][] data)
    {
        // Every column, the first included, becomes a series named by its alias; x is the row
        // index and y the converted cell, so row order defines the x axis.
        XYSeriesCollection dataset = new XYSeriesCollection();
        for (int i = 0; i < field.length; i++)
        {
            XYSeries series = new XYSeries(field[i].getAlias());
            for (int j = 0; j < data.length; j++)
            {
                String sdata = MainClass.null2String(data[j][i]);
                if (sdata.equals("") || field[i].getType() == DataTypes.TYPE_STRING)
                	sdata = "0";
                    
                double value;
                // Dates and times are converted inline the same way getValue does; other types go
                // through getValue.
                if (field[i].getType() == DataTypes.TYPE_DATE)
                {
	                FDate fd = new FDate(sdata);
	                Date dt = fd.getDate2();
	                long lvalue = dt.getTime();
	                long cur = FTime.curLongTime();
	                value = lvalue - cur;
	                value = value / (365.25 * 24 * 3600 * 1000);
                }
                else if (field[i].getType() == DataTypes.TYPE_HEURE)
                {
                	FTime ft = new FTime(sdata);
                	value = ft.getDecimalHour();
                }
                else
                {
                    	value = getValue(field[i].getType(), sdata);
                }
                // With 3 rows the x values are 0, 1 and 2, whatever the table contains.
                series.add(j, value);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }
    
    /**
     * get a double from a string taking care of dates in sdata
     * @param type a char 
     * @param sdata a String
     */
    private static double getValue(char type, String sdata)
    {
    		// Shared cell-to-number conversion: blank or string-typed input is 0, dates are years
    		// from now, times are decimal hours, and anything else must parse as a double or
    		// Double.valueOf throws NumberFormatException.
    		if (sdata.equals("") || type == DataTypes.TYPE_STRING) sdata = "0";
    		double value;
        if (type == DataTypes.TYPE_DATE)
        {
            FDate fd = new FDate(sdata);
            Date dt = fd.getDate2();
            long lvalue = dt.getTime();
            long cur = FTime.curLongTime();
            value = lvalue - cur;
            value = value / (365.25 * 24 * 3600 * 1000);
        }
        else if (type == DataTypes.TYPE_HEURE)
        {
            FTime ft = new FTime(sdata);
            value = ft.getDecimalHour();
        }
        else
        {
        	  value = Double.valueOf(sdata);
        }
        return value;
    }
    
    /**
     * create a DefaultXYZDataset from data array
     * @param field a Field[] 
     * @param data a Object[][]
     * @return the dataset
     */
    public static Object createXYZDataset(Field[] field, Object[][] data)
    {
        // Slides a window of three consecutive columns, so each column from index 2 on gives one
        // bubble series whose x, y and z come from the two columns before it and from itself,
        // named by that last column's alias. With 4 columns the series come from columns 0-1-2 and
        // 1-2-3; with fewer than 3 columns the dataset is empty.
        DefaultXYZDataset dataset = new DefaultXYZDataset();
        for (int j = 2; j < field.length; j++)
        {
            double[] x = new double[data.length];
            double[] y = new double[data.length];
            double[] z = new double[data.length];
            for (int i = 0; i < data.length; i++)
            {
            		// getValue turns blank cells into 0, so every row contributes a point to every
            		// series.
            		x[i] = getValue(field[j-2].getType(), MainClass.null2String(data[i][j-2]));
            		y[i] = getValue(field[j-1].getType(), MainClass.null2String(data[i][j-1]));
            		z[i] = getValue(field[j].getType(), MainClass.null2String(data[i][j]));
            }
            // DefaultXYZDataset takes the arrays in x, y, z order and needs them to be the same
            // length, which holds because each has one slot per row.
            double[][] series = {x, y, z};
            dataset.addSeries(field[j].getAlias(), series);
        }
        return dataset;
    }
    
    /**
     * create a TimeSeriesCollection from data array
     * @param field a Field[] 
     * @param data a Object[][]
     * @return the dataset
     */
    public static Object createTimeDataset(Field[] field, Object[][] data)
    {
    	  // Builds one TimeSeriesCollection per value column, each holding a single series, and
    	  // returns them as an array rather than as one collection. Column 0 gives the time of
    	  // each row and columns 1 onward give the values.
    	  boolean bDate = ReadSaveData.containsDate(field);
        boolean bTime = ReadSaveData.containsTime(field);
        boolean bMessage = false;
        // With zero or one columns there is no value column, but one series is still created, so
        // the result always has at least one collection.
        int nbseries = field.length - 1;
        if (nbseries < 1) nbseries = 1;
    		TimeSeriesCollection[] dataset = new TimeSeriesCollection[nbseries];
    		TimeSeries[] series = new TimeSeries[nbseries];
    		// One period per row, filled by the next loop and read by the value loop, so both
    		// loops must index rows the same way.
    		RegularTimePeriod[] period = new RegularTimePeriod[data.length];
    		for (int j = 0; j < nbseries; j++)
    		{
    			// True when there are more than two columns, or exactly two and ReadSaveData
    			// reports a date or time column. Otherwise (one column, or two without either) a
    			// single series named from the "NoDataAvailable" bundle entry is built. The test
    			// in the loop that adds the values must stay identical to this one, or values would
    			// be read from columns the series names do not match.
    			if ((field.length > 2 || bDate || bTime) && (field.length > 1 || (!bDate && !bTime)))
    				series[j] = new TimeSeries(field[j + 1].getAlias());
    			else
    				series[j] = new TimeSeries(MainClass.bundle.getString("NoDataAvailable"));
    		}
    		// Column 0 is always the time axis. A period is built only for an 'E' or 'H' first
    		// column. Any other row keeps a null period.
    		for (int i = 0; i < data.length; i++)
    		{
    			period[i] = null;
    			char type = field[0].getType();
    			if (type == DataTypes.TYPE_DATE)
	            {
	            	String sdate = MainClass.null2String(data[i][0]);
	    				FDate fd = new FDate(sdate);
	    				Date d = fd.getDate2();
	    				// Minute truncates to the minute, so seconds are dropped. If Minute
	    				// rejects the date, the row keeps its null period, and only the first such
	    				// error in the loop is reported through MainClass.setMessage.
	    				try
	    				{
	    					period[i] = new Minute(d);
	    				}
	    				catch (IllegalArgumentException iae)
	    				{
	    					if (!bMessage)
	    					{
	    						MainClass.setMessage(iae.getMessage());
	    						bMessage = true;
	    					}
	    				}
	            }
    			else if (type == DataTypes.TYPE_HEURE)
	            {
	            	String stime = MainClass.null2String(data[i][0]);
	            	FTime ft = new FTime(stime);
	            	// A time of day is placed on today's date in the default time zone. The
	            	// calendar starts at the current instant and set replaces year through second,
	            	// so any leftover milliseconds vanish once Minute truncates. Example: 09:15:40
	            	// becomes today at 09:15.
	            	TimeZone timeZone = TimeZone.getDefault();
	            	GregorianCalendar gc = new GregorianCalendar(timeZone);
	            	int y = gc.get(Calendar.YEAR);
	            	int m = gc.get(Calendar.MONTH);
	            	int d = gc.get(Calendar.DATE);
	            	gc.set(y, m, d, ft.getHour(), ft.getMinute(), ft.getSecond());
	            	period[i] = new Minute(gc.getTime());
	            }
    		}
    		// Cleared so that the first add failure is reported as well, separately from any date
    		// error above.
    		bMessage = false;
    		for (int i = 0; i < data.length; i++)
    		{
    			// A row without a period has no place on the time axis and is skipped.
    			if (period[i] == null) continue;
    			for (int j = 0; j < nbseries; j++)
    			{
		    			char type;
		    			String svalue;
		    			if ((field.length > 2 || bDate || bTime) && (field.length > 1 || (!bDate && !bTime)))
		    			{
		    				type = field[j + 1].getType();
		    				svalue = MainClass.null2String(data[i][j + 1]);
		    			}
		    			else
		    			{
		    				// In the placeholder case every dated row gets 0.0, so the single
		    				// series still marks each row's time.
		    				type = DataTypes.TYPE_DOUBLE;
		    				svalue = "0.0";
		    			}
		    			// Blank cells become 0.0 before conversion, as getValue would also do.
		    			if (svalue.equals("")) svalue = "0.0";
		    			Double value = getValue(type, svalue);
						try
						{
							// TimeSeries.add throws SeriesException when the period is already in
							// the series, which happens when two rows fall in the same minute; the
							// later row is then dropped and only the first such message of the
							// loop is shown.
							series[j].add(period[i], value);
						}
						catch(SeriesException se)
						{
		  				if (!bMessage)
		  				{
				     		MainClass.setMessage(se.getMessage());
				     		bMessage = true;
				     	}
						}
    			}
    		}
    		for (int j = 0; j < nbseries; j++)
    		{
    			// Each collection holds exactly one series, so series j is reachable only through
    			// dataset[j].
    			dataset[j] = new TimeSeriesCollection();
    			dataset[j].addSeries(series[j]);
    		}
    		return dataset;
    }
    
    /**
     * create a chart from a dataset and a JFreeChart chart type
     * @param ocharttype an int 
     * @param chartsubtype an int
     */
    public static JFreeChart createChart(int ocharttype, int chartsubtype, String label1, String label2, Object odataset, Object opreviousDataset, String title, boolean bPoints, boolean legend, boolean tooltips, boolean urls, boolean dateAxis, Locale locale, boolean greenForIncrease, boolean showDifference, boolean subTitle, int percentDiffForMaxScale, PlotOrientation orientation, TableOrder order, Timeline timeline)
    {
    		// Dispatches on ocharttype, then on chartsubtype, casting odataset to the interface
    		// the chosen ChartFactory method needs; a dataset of another kind throws
    		// ClassCastException. A subtype that matches nothing inside its type leaves chart
    		// null, and null is returned.
    		JFreeChart chart = null;
    		if (ocharttype == CHART_PIE)
    		{
    			if (chartsubtype == PIE_DEFAULT)
    			{
    				PieDataset dataset = (PieDataset)odataset;
    				// A non-null locale selects the overload that takes a locale and has no urls
    				// flag; only without a locale is urls passed on.
    				if (locale != null)
    					chart = ChartFactory.createPieChart(title, dataset, legend, tooltips, locale);
				    else
				    	chart = ChartFactory.createPieChart(title, dataset, legend, tooltips, urls);
    			}
    			else if (chartsubtype == PIE_COMPARISON)
    			{
    				PieDataset dataset = (PieDataset)odataset;
    				// Needs opreviousDataset as a second PieDataset to compare against;
    				// percentDiffForMaxScale, greenForIncrease, subTitle and showDifference are
    				// used by this subtype only.
    				PieDataset previousDataset = (PieDataset)opreviousDataset;
    				if (locale != null)
    					chart = ChartFactory.createPieChart(title, dataset, previousDataset, percentDiffForMaxScale, greenForIncrease, legend, tooltips, locale, subTitle, showDifference);
					else
						chart = ChartFactory.createPieChart(title, dataset, previousDataset, percentDiffForMaxScale, greenForIncrease, legend, tooltips, urls, subTitle, showDifference);
    			}
    			else if (chartsubtype == PIE_MULTIPLE)
    			{
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    				// Multiple pies read a CategoryDataset, such as the one from
    				// createCategoryDataset; order chooses whether rows or columns become the
    				// separate pies.
    				chart = ChartFactory.createMultiplePieChart(title, categoryDataset, order, legend, tooltips, urls);
    			}
    			else if (chartsubtype == PIE_3D)
    			{
    				PieDataset dataset = (PieDataset)odataset;
    				if (locale != null)
    					chart = ChartFactory.createPieChart3D(title, dataset, legend, tooltips, locale);
				    else
				    	chart = ChartFactory.createPieChart3D(title, dataset, legend, tooltips, urls);
    			}
    			else if (chartsubtype == PIE_3D_MULTIPLE)
    			{
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    				chart = ChartFactory.createMultiplePieChart3D(title, categoryDataset, order, legend, tooltips, urls);
    			}
    		}
    		else if (ocharttype == CHART_RING)
    		{
    			PieDataset dataset = (PieDataset)odataset;
    			if (locale != null)
					chart = ChartFactory.createRingChart(title, dataset, legend, tooltips, locale);
			    else
			    	chart = ChartFactory.createRingChart(title, dataset, legend, tooltips, urls);
    		}
    		else if (ocharttype == CHART_BAR)
    		{
    			// label1 labels the category, domain, x or time axis, and label2 the value, range,
    			// y or date axis; the aliases only let each factory call read by its own parameter
    			// names.
    			String categoryAxisLabel = label1;
    			String domainAxisLabel = label1;
    			String valueAxisLabel = label2;
    			String rangeAxisLabel = label2;
    			String dateAxisLabel = label2;
    			String timeAxisLabel = label1;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			if (chartsubtype == BAR_DEFAULT)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    				chart = ChartFactory.createBarChart(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_GANTT)
		        {
    				IntervalCategoryDataset intervalCategoryDataset = (IntervalCategoryDataset)odataset;
    				chart = ChartFactory.createGanttChart(title, categoryAxisLabel, dateAxisLabel, intervalCategoryDataset, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_XY)
		        {
    				IntervalXYDataset intervalXYDataset = (IntervalXYDataset)odataset;
    	    		// dateAxis, which makes the x axis a date axis, is used by this subtype alone.
    	    		chart = ChartFactory.createXYBarChart(title, xAxisLabel, dateAxis, yAxisLabel, intervalXYDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_HISTOGRAM)
		        {
    				IntervalXYDataset intervalXYDataset = (IntervalXYDataset)odataset;
    	    		// Fits the HistogramDataset returned by createIntervalXYDataset.
    	    		chart = ChartFactory.createHistogram(title, xAxisLabel, yAxisLabel, intervalXYDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_STACKED)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createStackedBarChart(title, domainAxisLabel, rangeAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_3D)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_3D_STACKED)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createStackedBarChart3D(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_WATERFALL)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createWaterfallChart(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == BAR_CANDLES)
		        {
    				OHLCDataset oHLCDataset = (OHLCDataset)odataset;
    	    		// Candlestick and high-low charts take an OHLCDataset, and their factory calls
    	    		// receive no orientation, tooltips or urls.
    	    		chart = ChartFactory.createCandlestickChart(title, timeAxisLabel, valueAxisLabel, oHLCDataset, legend);
		        }
    			else if (chartsubtype == BAR_LOW_HIGH)
		        {
    				OHLCDataset oHLCDataset = (OHLCDataset)odataset;
    	    		chart = ChartFactory.createHighLowChart(title, timeAxisLabel, valueAxisLabel, oHLCDataset, legend);
		        }
    			else if (chartsubtype == BAR_LOW_HIGH_TIME)
		        {
    				OHLCDataset oHLCDataset = (OHLCDataset)odataset;
    	    		// Only this subtype passes timeline, which lets the date axis skip excluded
    	    		// time ranges.
    	    		chart = ChartFactory.createHighLowChart(title, timeAxisLabel, valueAxisLabel, oHLCDataset, timeline, legend);
		        }
    		}
    		else if (ocharttype == CHART_AREA)
    		{
    			String categoryAxisLabel = label1;
    			String valueAxisLabel = label2;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			if (chartsubtype == AREA_DEFAULT)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    				chart = ChartFactory.createAreaChart(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == AREA_STACKED)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createStackedAreaChart(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == AREA_XY)
		        {
    				XYDataset xydataset = (XYDataset)odataset;
    	    		chart = ChartFactory.createXYAreaChart(title, xAxisLabel, yAxisLabel, xydataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == AREA_XY_STEP)
		        {
    				XYDataset xydataset = (XYDataset)odataset;
    	    		chart = ChartFactory.createXYStepAreaChart(title, xAxisLabel, yAxisLabel, xydataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == AREA_XY_STACKED)
		        {
    				// The stacked XY area needs a TableXYDataset, in which all series share the
    				// same x values.
    				TableXYDataset tableXYDataset = (TableXYDataset)odataset;
    	    		chart = ChartFactory.createStackedXYAreaChart(title, xAxisLabel, yAxisLabel, tableXYDataset, orientation, legend, tooltips, urls);
		        }
    		}
    		else if (ocharttype == CHART_LINE)
    		{
    			String categoryAxisLabel = label1;
    			String valueAxisLabel = label2;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			String timeAxisLabel = label1;
    			if (chartsubtype == LINE_DEFAULT)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    				chart = ChartFactory.createLineChart(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == LINE_3D)
		        {
    				CategoryDataset categoryDataset = (CategoryDataset)odataset;
    	    		chart = ChartFactory.createLineChart3D(title, categoryAxisLabel, valueAxisLabel, categoryDataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == LINE_XY)
		        {
    				XYDataset xydataset = (XYDataset)odataset;
    	    		chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, xydataset, orientation, legend, tooltips, urls);
		        }
    			else if (chartsubtype == LINE_TIME)
		        {
    				XYDataset xydataset = (XYDataset)odataset;
    	    		// Accepts one element of the array from createTimeDataset, since a
    	    		// TimeSeriesCollection is an XYDataset.
    	    		chart = ChartFactory.createTimeSeriesChart(title, timeAxisLabel, valueAxisLabel, xydataset, legend, tooltips, urls);
		        }
    		}
    		else if (ocharttype == CHART_PLOTS)
		    {
    			XYDataset xydataset = (XYDataset)odataset;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			chart = ChartFactory.createScatterPlot(title, xAxisLabel, yAxisLabel, xydataset, orientation, legend, tooltips, urls);
		    }
    		else if (ocharttype == CHART_BUBBLE)
		    {
    			XYZDataset xyzdataset = (XYZDataset)odataset;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			// Fits the dataset from createXYZDataset, whose z value sets each bubble's size.
    			chart = ChartFactory.createBubbleChart(title, xAxisLabel, yAxisLabel, xyzdataset, orientation, legend, tooltips, urls);
		    }
    		else if (ocharttype == CHART_POLAR)
		    {
    			XYDataset xydataset = (XYDataset)odataset;
    			chart = ChartFactory.createPolarChart(title, xydataset, legend, tooltips, urls);
		    }
    		else if (ocharttype == CHART_BOXWHISKER)
		    {
    			BoxAndWhiskerCategoryDataset dataset = (BoxAndWhiskerCategoryDataset)odataset;
    			String timeAxisLabel = label1;
    			String categoryAxisLabel = label1;
    			String valueAxisLabel = label2;
    			// Both subtypes call the same factory with label1 on the domain axis, so they give
    			// the same chart; any other subtype leaves chart null.
    			if (chartsubtype == BOXWHISKER_CATEGORY)
			        chart = ChartFactory.createBoxAndWhiskerChart(title, categoryAxisLabel, valueAxisLabel, dataset, legend);
    			else if (chartsubtype == BOXWHISKER_TIME)
			        chart = ChartFactory.createBoxAndWhiskerChart(title, timeAxisLabel, valueAxisLabel, dataset, legend);
		    }
    		else if (ocharttype == CHART_WIND)
		    {
    			WindDataset dataset = (WindDataset)odataset;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			chart = ChartFactory.createWindPlot(title, xAxisLabel, yAxisLabel, dataset, legend, tooltips, urls);
		    }
    		else if (ocharttype == CHART_WAFERMAP)
		    {
    			WaferMapDataset dataset = (WaferMapDataset)odataset;
    			chart = ChartFactory.createWaferMapChart(title, dataset, orientation, legend, tooltips, urls);
		    }
    		else if (ocharttype == CHART_WEB)
		    {
    			CategoryDataset dataset = (CategoryDataset)odataset;
    	        SpiderWebPlot plot = new SpiderWebPlot(dataset);
    	        // The spider web plot is wrapped directly in a JFreeChart; the false argument
    	        // means no legend is created, whatever the legend flag says.
    	        chart = new JFreeChart(title, TextTitle.DEFAULT_FONT, plot, false);
    	        
		    }
    		else
    		{
    			// Any ocharttype not matched above, including unknown codes, ends here as an XY
    			// step chart, so odataset must then be an XYDataset.
    			XYDataset xydataset = (XYDataset)odataset;
    			String xAxisLabel = label1;
    			String yAxisLabel = label2;
    			chart = ChartFactory.createXYStepChart(title, xAxisLabel, yAxisLabel, xydataset, orientation, legend, tooltips, urls);
    		}
    		return chart;
    }
    
    
}
