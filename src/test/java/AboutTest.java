/*
 * Checks that the alert shown by the "Dastur haqida" command begins with "Versiyasi: ", the
 * midlet.version system property and a space.
 */
import javax.microedition.lcdui.Alert;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AboutTest extends EmulatorTestCase {
    @Test
    public void aboutShowsTheVersionFromTheManifest() throws Exception {
        choose("Dastur haqida");
        assertTrue(((Alert) current()).getString().startsWith("Versiyasi: " + System.getProperty("midlet.version") + " "));
    }
}
