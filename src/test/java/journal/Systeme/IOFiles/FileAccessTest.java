/*
 * Tests FileAccess reading, writing, finding and deleting files inside a JUnit temporary folder,
 * which is emptied after each test.
 */
package journal.Systeme.IOFiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAccessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingFileReadsAsEmptyText() {
        // A missing file gives an empty string, not null or an exception.
        assertEquals("", FileAccess.readFile(new File(tmp.getRoot(), "absent.csv").getPath()));
    }

    @Test
    public void writeThenReadKeepsTheTextInUtf8() throws Exception {
        // Accented letters, a euro sign, an emoji made of a surrogate pair and CRLF line ends
        // check that the bytes on disk are exact UTF-8 with line ends unchanged.
        String texte = "\"Données\"\t\"€ 😀\"\r\nété\r\n";
        File f = new File(tmp.getRoot(), "sheet.csv");
        assertTrue(FileAccess.writeFile(f.getPath(), texte));
        assertArrayEquals(texte.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(f.toPath()));
        assertEquals(texte, FileAccess.readFile(f.getPath()));
        // A shorter second write must replace the whole content, leaving no tail of the first.
        assertTrue(FileAccess.writeFile(f.getPath(), "x"));
        assertEquals("x", FileAccess.readFile(f.getPath()));
    }

    @Test
    public void isFileInMatchesTheNameUntilDeleted() throws Exception {
        String dossier = tmp.getRoot().getPath();
        File f = tmp.newFile("trips.csv");
        assertTrue(FileAccess.isFileIn(dossier, "trips.csv"));
        // A prefix of the file name does not count as a match.
        assertFalse(FileAccess.isFileIn(dossier, "trip"));
        // A folder that does not exist answers false.
        assertFalse(FileAccess.isFileIn(new File(dossier, "none").getPath(), "trips"));
        assertTrue(FileAccess.deleteFile(f.getPath()));
        assertFalse(FileAccess.isFileIn(dossier, "trips.csv"));
    }
}
