/*
 * Checks that exit writes every setting, the downloaded forecast and lastUpdateTime to the stores,
 * and that a new start reads them back without a new download. It also checks that pausing and
 * resuming keep the screen that was showing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class PersistenceTest extends EmulatorTestCase {
    @Test
    public void exitSavesAndANewStartComesBackWithoutDownloading() throws Exception {
        choose("Sozlamalar");
        Form form = (Form) current();
        text(form, 0).setString("38696");
        // Every field gets a value that differs from the defaults restored below, so each one read
        // back proves it was stored.
        choice(form, 1).setSelectedIndex(0, true);
        text(form, 2).setString("/c/none.png");
        choice(form, 3).setSelectedIndex(2, true);
        text(form, 4).setString("90");
        text(form, 5).setString("30");
        text(form, 6).setString("5");
        choose("Ok");
        // Ok starts a download for the new code. Waiting until it ends gives a lastUpdateTime to
        // save.
        waitFor(() -> "Самарканд".equals(field(canvas(), "statusText")) && !fetching());
        long saved = WeatherCanvas.lastUpdateTime;
        // Exit is where the settings and data must be written.
        choose("Chiqish");
        // Back to the defaults, so the new start has only what the stores hold.
        WeatherCanvas.cityCode = "22546";
        WeatherCanvas.backgroundPath = "";
        WeatherCanvas.mode = 1;
        WeatherCanvas.colorIndex = 7;
        WeatherCanvas.refreshMinutes = 120;
        WeatherCanvas.titleY = 50;
        WeatherCanvas.volume = 100;
        WeatherCanvas.xmlData = null;
        WeatherCanvas.lastUpdateTime = 0;
        start();
        // The pause gives the timer a chance to start a download. A download would change
        // lastUpdateTime and fail the check below.
        Thread.sleep(500);
        assertEquals("Самарканд", field(canvas(), "statusText"));
        assertEquals(4, ((Vector) field(canvas(), "forecasts")).size());
        assertEquals(saved, WeatherCanvas.lastUpdateTime);
        // The background path is kept as typed even though no such file exists.
        assertEquals("38696 /c/none.png 0 2 90 30 5", WeatherCanvas.cityCode + " " + WeatherCanvas.backgroundPath + " "
                + WeatherCanvas.mode + " " + WeatherCanvas.colorIndex + " " + WeatherCanvas.refreshMinutes + " "
                + WeatherCanvas.titleY + " " + WeatherCanvas.volume);
    }

    @Test
    public void pauseAndResumeBringBackTheScreenThatWasShown() throws Exception {
        choose("Sozlamalar");
        Displayable settings = current();
        // The MIDlet is paused and resumed through MIDletBridge, as the emulator would do it.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(settings, current());
    }
}
