package journal.IHM;

import java.io.File;

/**
 * File chooser filter of the CSV import: folders and .csv files.
 */
public class CsvDocFilter extends javax.swing.filechooser.FileFilter
{
    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".csv");
    }

    public String getDescription()
    {
        return "CSV (*.csv)";
    }
}
