package journal.Systeme.Enum;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.SwingUtilities;

import journal.IHM.MainClass;

/**
 * What depends on the operating system: the file separator, and handing a file (a book, a PDF,
 * a help page with or without "#anchor") to the desktop's own opener.
 */
public class OS {

    public static String getSeparator() {
        return File.separator;
    }

    /**
     * Opens the file in the desktop's application for it, on a thread of its own so the caller
     * never waits. A relative path is taken from the working folder. Failures go to
     * MainClass.setMessage.
     */
    public static void runExplorer(String path) {
        Thread t = new Thread(() -> {
            try {
                ouvrir(getUri(path));
            } catch (Exception e) {
                String message = MainClass.null2String(e.getMessage());
                SwingUtilities.invokeLater(() -> MainClass.setMessage(message));
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The file URI of path, absolute. Text after the last '#' is kept as the URI fragment unless
     * the whole path names an existing file.
     */
    static URI getUri(String path) throws URISyntaxException {
        String fichier = path;
        String ancre = null;
        int pos = path.lastIndexOf('#');
        if (pos > 0 && !new File(path).exists()) {
            fichier = path.substring(0, pos);
            ancre = path.substring(pos + 1);
        }
        URI uri = new File(fichier).getAbsoluteFile().toURI();
        if (ancre == null) return uri;
        return new URI(uri.getScheme(), uri.getSchemeSpecificPart(), ancre);
    }

    private static void ouvrir(URI uri) throws Exception {
        boolean ancre = uri.getFragment() != null;
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (ancre && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(uri);
                return;
            }
            if (!ancre && desktop.isSupported(Desktop.Action.OPEN)) {
                desktop.open(new File(uri));
                return;
            }
        }
        String cible = ancre ? uri.toString() : new File(uri).getPath();
        String nomOS = System.getProperty("os.name").toLowerCase();
        ProcessBuilder pb;
        if (nomOS.contains("win")) {
            pb = new ProcessBuilder("cmd", "/c", "start", "\"\"", cible);
        } else if (nomOS.contains("mac")) {
            pb = new ProcessBuilder("open", cible);
        } else {
            pb = new ProcessBuilder("xdg-open", cible);
        }
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        pb.start();
    }
}
