package journal.Systeme.IOFiles;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import journal.IHM.MainClass;

/**
 * Whole-file reading and writing in UTF-8 for the sheets, models, books and settings, with the
 * few file tests the dialogs need. Errors are reported through MainClass.setMessage, not thrown.
 */
public class FileAccess {

    /** The file's text; "" for a missing file. A leading byte order mark is dropped. */
    public static String readFile(String filename) {
        if (filename == null || !new File(filename).isFile()) return "";
        try {
            String contenu = new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.UTF_8);
            if (contenu.startsWith("\uFEFF")) contenu = contenu.substring(1);
            return contenu;
        } catch (IOException e) {
            MainClass.setMessage(e.getMessage());
            return "";
        }
    }

    /** Replaces the file's content; false when it could not be written. */
    public static boolean writeFile(String filename, String contenu) {
        try {
            Files.write(new File(filename).toPath(), MainClass.null2String(contenu).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            MainClass.setMessage(e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String filename) {
        return new File(filename).delete();
    }

    /** Whether folder holds a file named fileName */
    public static boolean isFileIn(String folder, String fileName) {
        String[] noms = new File(folder).list();
        if (noms == null) return false;
        for (String nom : noms) {
            if (nom.equals(fileName)) return true;
        }
        return false;
    }
}
