package journal.IHM;

import static journal.TestData.findAll;
import static journal.TestData.read;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import journal.Data.GetSetColWidths;
import journal.Data.GetSetResources;
import journal.Systeme.IOFiles.FileAccess;

/**
 * Shared steps of DialogSheetsTest and FormSheetTest: the model "Journal" with a field of every
 * type, the sheet "Fruits" made from it, and the sheet window's record editor.
 */
class SheetsGui {

    /** Name (String, required), Qty, Price (Decimal, required), Day (Date, required), Hour, Done, Num (AutoNumber) */
    static final String HEADER = "\"Name|S50r$Name\"\t\"Qty|I10$Qty\"\t\"Price|D10r$Price\"\t\"Day|E10r$Day\"\t"
            .concat("\"Hour|H10$Hour\"\t\"Done|B1$Done\"\t\"Num|A10nir$Num\"\r\n");

    static final String ROWS = "\"Apple\"\t\"3\"\t\"1.5\"\t\"2023-12-30\"\t\"08:30:00\"\t\"1\"\t\"1\"\r\n"
            .concat("\"Pear\"\t\"-2\"\t\"2.25\"\t\"2024-01-02\"\t\"14:00:00\"\t\"0\"\t\"2\"\r\n")
            .concat("\"Plum\"\t\"10\"\t\"0.75\"\t\"2024-12-31\"\t\"23:15:00\"\t\"1\"\t\"3\"\r\n")
            .concat("\"Fig\"\t\"\"\t\"3.0\"\t\"2025-01-05\"\t\"\"\t\"0\"\t\"4\"\r\n");

    static final String SHEET = "data/sheets/Fruits.csv";

    /** The model as DialogModels leaves it: its header line, and its title under "m" */
    static void writeModel() {
        FileAccess.writeFile(MainClass.getStrPathSep("models").concat("Journal.csv"), HEADER);
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "m", "Journal", "Journal");
        MainClass.rsResources.saveData(MainClass.oresources);
    }

    /** The model's sheet "Fruits" once four rows were typed in: the file, its title and widths */
    static void writeSheet() {
        FileAccess.writeFile(SHEET, HEADER.concat(ROWS));
        MainClass.oresources = GetSetResources.addResource(MainClass.oresources, "f", "Fruits", "Fruits");
        MainClass.rsResources.saveData(MainClass.oresources);
        MainClass.ocolwidths = GetSetColWidths.addColWidth(MainClass.ocolwidths, "Fruits",
                new Object[] {100, 100, 100, 100, 100, 100, 0});
        MainClass.rsColWidths.saveData(MainClass.ocolwidths);
    }

    /** The editor row's input of that field: its JTextField, or its JCheckBox for a Boolean */
    static Component editor(FormSheet sheet, String alias) {
        return label(sheet, alias).getParent().getComponent(1);
    }

    /** The editor row's label of that field (a label first in a row panel of two) */
    static JLabel label(Container c, String alias) {
        for (JLabel l : findAll(c, JLabel.class)) {
            Container row = l.getParent();
            if (alias.equals(l.getText()) && row instanceof JPanel && row.getComponentCount() == 2 && row.getComponent(0) == l) return l;
        }
        return null;
    }

    static String text(FormSheet sheet, String alias) {
        return ((JTextField) editor(sheet, alias)).getText();
    }

    /** The `f` row of that file base name in data/resources.csv, or null */
    static String title(String basename) {
        for (Object[] row : read("data/resources.csv")) {
            if ("f".equals(row[0]) && basename.equals(row[1])) return (String) row[2];
        }
        return null;
    }

    static boolean exists(String path) {
        return new File(path).isFile();
    }
}
