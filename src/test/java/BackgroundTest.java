/*
 * Writes a PNG into the emulator's FileConnection root c, walks the settings form's background
 * browser down and back up, and checks that the chosen file ends up as the canvas's background
 * image.
 */
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BackgroundTest extends EmulatorTestCase {
    /** Picks an entry of the browser, as the select key does. */
    private static void select(String name) throws Exception {
        List list = (List) current();
        for (int index = 0; index < list.size(); index++) {
            if (list.getString(index).equals(name)) {
                list.setSelectedIndex(index, true);
                // The list's selCommand is read by reflection and sent through the display, so the
                // MIDlet's listener receives it as a press of the select key.
                display().commandAction((Command) field(list, "selCommand"), list);
                return;
            }
        }
        fail("No " + name + " in " + list.getTitle());
    }

    @Test
    public void aFileChosenInTheBrowserBecomesTheBackground() throws Exception {
        File root = new File(home, ".microemulator/filesystem/c");
        root.mkdirs();
        // The image is 7 by 5, so the width check at the end shows that this very file was loaded.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(root, "bg.png"));
        choose("Sozlamalar");
        choose("Fon");
        // Leaving the browser must return to the settings form, not to the forecast.
        choose("Chiqish");
        assertTrue(current() instanceof SettingsForm);
        choose("Fon");
        assertEquals("Telefon", current().getTitle());
        select("c/");
        // From c/, "../" must climb back to the root listing, whose title is again "Telefon".
        select("../");
        assertEquals("Telefon", current().getTitle());
        select("c/");
        select("bg.png");
        // Item 2 of the settings form holds the background path, so picking the file fills it with
        // the full path.
        assertEquals("/c/bg.png", text((Form) current(), 2).getString());
        choose("Ok");
        assertEquals(7, ((Image) field(canvas(), "background")).getWidth());
    }
}
