/*
 * Opens the settings form from the forecast and checks that its items show the current
 * WeatherCanvas statics. Ok must copy the edits back and then download the new town, while Bekor
 * qilish must change nothing.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends EmulatorTestCase {
    @Test
    public void okAppliesEveryFieldAndDownloadsTheNewTown() throws Exception {
        choose("Sozlamalar");
        // The form's items: city code, content, background, colour, interval, position, volume.
        Form form = (Form) current();
        // Each item must start from the static it edits. Numbers are shown as their decimal
        // strings.
        assertEquals(WeatherCanvas.cityCode, text(form, 0).getString());
        assertEquals(WeatherCanvas.mode, choice(form, 1).getSelectedIndex());
        assertEquals(WeatherCanvas.colorIndex, choice(form, 3).getSelectedIndex());
        assertEquals(WeatherCanvas.refreshMinutes + "", text(form, 4).getString());
        assertEquals(WeatherCanvas.titleY + "", text(form, 5).getString());
        assertEquals(WeatherCanvas.volume + "", text(form, 6).getString());
        text(form, 0).setString("38696");
        choice(form, 1).setSelectedIndex(0, true);
        choice(form, 3).setSelectedIndex(2, true);
        text(form, 4).setString("60");
        // An empty position can't be parsed and keeps the one before.
        text(form, 5).setString("");
        // A volume of 0 must be accepted and stored, not skipped like the empty position.
        text(form, 6).setString("0");
        choose("Ok");
        assertTrue(current() instanceof WeatherCanvas);
        // The expected 50 is the position held before the form opened, kept because the empty
        // field was skipped.
        assertEquals("38696 0 2 60 50 0", WeatherCanvas.cityCode + " " + WeatherCanvas.mode + " " + WeatherCanvas.colorIndex
                + " " + WeatherCanvas.refreshMinutes + " " + WeatherCanvas.titleY + " " + WeatherCanvas.volume);
        // A new city code starts a download, so the town's name appears once it ends.
        waitFor(() -> "Самарканд".equals(field(canvas(), "statusText")));
    }

    @Test
    public void cancelGoesBackWithoutChange() throws Exception {
        String city = WeatherCanvas.cityCode;
        choose("Sozlamalar");
        // A code typed here and then cancelled must leave cityCode unchanged.
        text((Form) current(), 0).setString("99999");
        choose("Bekor qilish");
        assertTrue(current() instanceof WeatherCanvas);
        assertEquals(city, WeatherCanvas.cityCode);
    }
}
