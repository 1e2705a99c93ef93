import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CitySearchTest extends EmulatorTestCase {
    /** From the forecast: Sozlamalar, Shahar, the name, then Ok; returns the form, searching. */
    private static Form search(String name) throws Exception {
        choose("Sozlamalar");
        choose("Shahar");
        Form form = (Form) current();
        text(form, 0).setString(name);
        choose("Ok");
        return form;
    }

    /** The same, once the search is over and the form has its commands back. */
    private static void searchAndWait(String name) throws Exception {
        Form form = search(name);
        // The form drops its commands while it searches, so two commands back means the search is
        // over.
        waitFor(() -> commands(form).size() == 2);
    }

    @Test
    public void aTownFoundByNameFillsTheSettingsCityCode() throws Exception {
        searchAndWait("самарканд");
        assertTrue(current() instanceof SettingsForm);
        assertEquals("38696", text((Form) current(), 0).getString());
    }

    @Test
    public void anUnknownNameShowsTownNotFound() throws Exception {
        searchAndWait("Лондон");
        assertEquals("Shahar topilmadi", ((Alert) current()).getString());
    }

    @Test(timeout = 30000)
    public void theFormShowsTheSearchWhileTheServerTakesItsTime() throws Exception {
        // The test's socket accepts the connection but never answers, so the search stays open for
        // as long as the test needs.
        ServerSocket socket = proxySocket();
        Form form = search("Самарканд");
        assertEquals("Qidirilmoqda...", form.getTitle());
        assertEquals(0, commands(form).size());
        // Closing the socket makes the pending request fail. That ends the search and restores the
        // form's title and commands.
        socket.close();
        waitFor(() -> commands(form).size() == 2);
        assertEquals("Shahar", form.getTitle());
    }

    @Test
    public void anIOFailureShowsItsMessage() throws Exception {
        // The proxy port now has no listener, so the connection is refused at once.
        serverDown();
        searchAndWait("Самарканд");
        assertTrue(((Alert) current()).getString().startsWith("Connection refused"));
    }
}
