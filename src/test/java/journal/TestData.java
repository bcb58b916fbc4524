package journal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import journal.IHM.MainClass;
import journal.IHM.MainForm;

/**
 * Test setup: the working folder (target/work) gets a fresh copy of the repository's data/ and
 * help/, then the program starts through its own main.
 */
public class TestData {

    public static File root() {
        return new File(System.getProperty("basedir", ".."));
    }

    public static void fresh() throws IOException {
        File work = new File(".").getAbsoluteFile();
        for (String dossier : new String[] {"data", "help"}) {
            File target = new File(work, dossier);
            if (target.exists()) {
                try (Stream<Path> paths = Files.walk(target.toPath())) {
                    paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
                }
            }
            Path source = new File(root(), dossier).toPath();
            if (source.toFile().exists()) {
                try (Stream<Path> paths = Files.walk(source)) {
                    for (Path p : (Iterable<Path>) paths::iterator) {
                        Path dest = target.toPath().resolve(source.relativize(p).toString());
                        if (p.toFile().isDirectory()) {
                            dest.toFile().mkdirs();
                        } else {
                            Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    /** The first component of the type in the container whose text is the one given (any, for null) */
    public static java.awt.Component find(java.awt.Container container, Class<?> type, String text) {
        for (java.awt.Component c : container.getComponents()) {
            if (type.isInstance(c) && (text == null
                    || (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()))
                    || (c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText())))) {
                return c;
            }
            if (c instanceof java.awt.Container) {
                java.awt.Component found = find((java.awt.Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A fresh working folder in English, then the program's own start; returns the main window */
    public static MainForm start() throws IOException {
        fresh();
        return launch();
    }

    /** The program's own start on the working folder as it is, in English */
    public static MainForm launch() throws IOException {
        Files.writeString(new File("langue.txt").toPath(), "en");
        if (MainForm.mainForm != null) {
            MainForm.mainForm.dispose();
        }
        MainClass.main(new String[0]);
        return MainForm.mainForm;
    }
}
