/*
 * Checks that OS.getUri turns a path relative to the working folder into an absolute file URI,
 * keeping the text after "#" as its fragment, and that a path without "#" gives a URI without a
 * fragment.
 */
package journal.Systeme.Enum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URI;

import org.junit.Test;

public class OSTest {

    @Test
    public void relativePathWithAnchorBecomesAnAbsoluteFileUriWithFragment() throws Exception {
        File attendu = new File(System.getProperty("user.dir"), "help/help_en.html");
        URI uri = OS.getUri("help/help_en.html#graphics");
        assertEquals("graphics", uri.getFragment());
        // The URI is rebuilt without its fragment because new File(URI) rejects a URI that has
        // one.
        assertEquals(attendu.getAbsoluteFile(), new File(new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null)));
        uri = OS.getUri(attendu.getPath());
        assertNull(uri.getFragment());
        assertEquals(attendu, new File(uri));
    }
}
