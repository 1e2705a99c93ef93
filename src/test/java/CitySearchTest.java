import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CitySearchTest extends EmulatorTestCase {
    /** From the forecast: Sozlamalar, Shahar, the name, then Ok. */
    private static void search(String name) throws Exception {
        choose("Sozlamalar");
        choose("Shahar");
        text((Form) current(), 0).setString(name);
        choose("Ok");
    }

    @Test
    public void aTownFoundByNameFillsTheSettingsCityCode() throws Exception {
        search("самарканд");
        assertTrue(current() instanceof SettingsForm);
        assertEquals("38696", text((Form) current(), 0).getString());
    }

    @Test
    public void anUnknownNameShowsTownNotFound() throws Exception {
        search("Лондон");
        assertEquals("Shahar topilmadi", ((Alert) current()).getString());
    }

    @Test
    public void anIOFailureShowsItsMessage() throws Exception {
        serverDown();
        search("Самарканд");
        assertTrue(((Alert) current()).getString().startsWith("Connection refused"));
    }
}
