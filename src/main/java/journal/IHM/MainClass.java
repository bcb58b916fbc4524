/*
 * Starts the program and holds the state every window reads: the language and its resource bundle,
 * the date, time, save and chart-theme settings, and the settings tables of the data folder with
 * their rows. main reads langue.txt, creates the data folders, loads the five tab-separated tables
 * and applies the settings. On a first launch it then asks for the settings, and finally it opens
 * MainForm. Colors has to be built after rsColors is read, because it reads those rows. The
 * remaining static helpers handle paths under data, file copies, messages and logging, dates and
 * small Swing tasks.
 */
package journal.IHM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.StandardChartTheme;

import journal.Data.GetSetResources;
import journal.IHM.components.Colors;
import journal.Persistence.ReadSaveData;
import journal.Systeme.Calc.FDate;
import journal.Systeme.Enum.OS;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Start of the program: reads the language and the settings tables of data/, then shows the main
 * window. Holds the state and the helpers that every window shares.
 */
public class MainClass {
    public static Locale spainLocale = new Locale("es", "ES");
    public static String langue = "en";
    public static Locale locale = Locale.ENGLISH;
    /**
     * English until main reads langue.txt. setLangue replaces the bundle, so a window that copies
     * it into a field has to be built after that.
     */
    public static ResourceBundle bundle = ResourceBundle.getBundle("journal/IHM/Bundle", locale);

    // 0 : yyyy-MM-dd, 1 : dd/MM/yyyy
    public static int dateType = 0;
    // 0 : 24 h, 1 : 12 h AM/PM
    public static int timeType = 0;
    // 0 : ask before saving, else save at once
    public static int askToSave = 0;
    // FormChart's themes 0 to 3
    public static int theme = 0;

    /**
     * data/styles/style.html, relative to the working folder.
     */
    public static String htmlStyleFile = getStrPathSep("styles").concat("style.html");
    public static Colors colors;

    public static ReadSaveData rsWindows;
    public static ReadSaveData rsResources;
    public static ReadSaveData rsColWidths;
    public static ReadSaveData rsDividers;
    public static ReadSaveData rsColors;
    /**
     * Rows read from the matching tables. The colour rows are reached through rsColors.getData()
     * instead.
     */
    public static Object[][] owindows;
    public static Object[][] oresources;
    public static Object[][] ocolwidths;
    public static Object[][] odividers;

    public static void main(String[] args) {
        // The file sits in the working folder; if it is missing, this is a first launch.
        String languefile = new File("langue.txt").getAbsolutePath();
        boolean bFirstLaunch = !new File(languefile).exists();
        if (!bFirstLaunch) {
            setLangue(FileAccess.readFile(languefile).trim());
        }

        for (String dossier : new String[] {"models", "sheets", "books", "styles", "backups"}) {
            // mkdirs also creates data itself and leaves existing folders as they are.
            new File(getStrPath(dossier)).mkdirs();
        }
        rsWindows = new ReadSaveData(getStrPath("windows.csv"));
        owindows = rsWindows.readData(false, "\t", "\"", true);
        rsResources = new ReadSaveData(getStrPath("resources.csv"));
        oresources = rsResources.readData(false, "\t", "\"", true);
        rsColWidths = new ReadSaveData(getStrPath("colwidths.csv"));
        ocolwidths = rsColWidths.readData(false, "\t", "\"", true);
        rsDividers = new ReadSaveData(getStrPath("dividers.csv"));
        odividers = rsDividers.readData(false, "\t", "\"", true);
        rsColors = new ReadSaveData(getStrPath("colors.csv"));
        rsColors.readData(false, "\t", "\"", true);
        // Colors reads MainClass.rsColors, so it must come after that read.
        colors = new Colors();

        // A value that is not a number becomes 0, the first choice of each setting.
        dateType = toInt(GetSetResources.getResource(oresources, "p", "DateType"));
        timeType = toInt(GetSetResources.getResource(oresources, "p", "TimeType"));
        askToSave = toInt(GetSetResources.getResource(oresources, "p", "AskToSave"));
        theme = toInt(GetSetResources.getResource(oresources, "m", "Theme"));
        // Theme 0, or any number outside 1 to 3, keeps JFreeChart's default theme.
        switch (theme) {
            case 1:
                ChartFactory.setChartTheme(new StandardChartTheme("JFreeChart/Shadow", true));
                break;
            case 2:
                ChartFactory.setChartTheme(StandardChartTheme.createDarknessTheme());
                break;
            case 3:
                ChartFactory.setChartTheme(StandardChartTheme.createLegacyTheme());
                break;
        }

        // Shows the settings dialog, then writes the date, time and save values as they stand
        // afterwards to resources.csv. The theme is not written here.
        if (bFirstLaunch) {
            new DlgParams((Frame) null, true, true);
            GetSetResources.setResource(oresources, "p", "DateType", String.valueOf(dateType));
            GetSetResources.setResource(oresources, "p", "TimeType", String.valueOf(timeType));
            GetSetResources.setResource(oresources, "p", "AskToSave", String.valueOf(askToSave));
            rsResources.saveData(oresources);
        }

        MainForm.mainForm = new MainForm();
        MainForm.mainForm.setVisible(true);
    }

    private static void setLangue(String data) {
        langue = data;
        // Any code other than fr or es, such as de, falls back to en.
        if (langue.equals("fr")) {
            locale = Locale.FRENCH;
        } else if (langue.equals("es")) {
            locale = spainLocale;
        } else {
            langue = "en";
            locale = Locale.ENGLISH;
        }
        bundle = ResourceBundle.getBundle("journal/IHM/Bundle", locale);
    }

    private static int toInt(String data) {
        try {
            // Trims first, so " 1\n" read from a file gives 1. Text that is not a number gives 0.
            return Integer.parseInt(data.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** data/name: the folder of models, sheets, books, styles or backups, or a settings file */
    public static String getStrPath(String name) {
        // A relative path: getStrPath("colors.csv") gives data/colors.csv with the system's
        // separator.
        return "data".concat(OS.getSeparator()).concat(name);
    }

    public static String getStrPathSep(String name) {
        return getStrPath(name).concat(OS.getSeparator());
    }

    public static String getDefaultStyleFile() {
        return "style.css";
    }

    public static void copy(String source, String destination) {
        try {
            // An existing destination is overwritten. A failure is only logged, and the caller
            // gets no error.
            Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            writelog("copy ".concat(source).concat(" : ").concat(null2String(ex.getMessage())));
        }
    }

    /** A title turned into a base file name: letters and digits kept, anything else becomes _ */
    public static String computeName(String name) {
        // _ and - are kept as well. Example: " My book 2! " is trimmed and becomes My_book_2_.
        return name.trim().replaceAll("[^\\p{L}\\p{N}_-]", "_");
    }

    public static String null2String(Object data) {
        if (data == null) {
            return "";
        }
        return data.toString();
    }

    public static void setMessage(String message) {
        setMessage(message, JOptionPane.ERROR_MESSAGE);
    }

    public static void setMessage(String message, int type) {
        writelog(message);
        // The dialog is titled with the bundle's DataFlow text and centred on the main window.
        JOptionPane.showMessageDialog(MainForm.mainForm, message, bundle.getString("DataFlow"), type);
    }

    public static void writelog(String message) {
        // Each message goes to standard error, prefixed with FDate.curDate().
        System.err.println(FDate.curDate().concat(" ").concat(null2String(message)));
    }

    /** The file's URL, as the CSS reader takes it */
    public static String getUrl(String filename) {
        return new File(filename).toURI().toString();
    }

    public static String getName(String filename) {
        return new File(filename).getName();
    }

    public static String addDays2Date(String date, int days) {
        FDate fd = new FDate(date);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(fd.getDate2());
        // Calendar carries the sum past month and year ends, and negative days go back. The result
        // is formatted as yyyy-MM-dd and passed back through FDate.
        cal.add(java.util.Calendar.DATE, days);
        return new FDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime())).getDate();
    }

    public static int modulo(int value, int divisor) {
        // Java's % keeps the sign of the value: modulo(-1, 7) is -1 and modulo(8, 7) is 1.
        return value % divisor;
    }

    /** The caret after a Left or Right key, kept inside a field of size characters */
    public static int checkLR(int cp, int kc, int size) {
        if (kc == KeyEvent.VK_LEFT) {
            cp--;
        } else if (kc == KeyEvent.VK_RIGHT) {
            cp++;
        }
        // Example: cp 0 with Left gives -1, clamped to 0; cp equal to size with Right gives size +
        // 1, clamped to size. Any other key leaves cp, still clamped.
        return Math.max(0, Math.min(cp, size));
    }

    /** Enables or disables a component and, unless bSelfOnly, all that it holds */
    public static void setEnabled(Component component, boolean bEnabled, boolean bSelfOnly) {
        component.setEnabled(bEnabled);
        if (!bSelfOnly && component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                // Recurses with bSelfOnly false, so components nested at every depth change too.
                setEnabled(child, bEnabled, false);
            }
        }
    }
}
