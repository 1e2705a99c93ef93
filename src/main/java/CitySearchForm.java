import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Form for searching city by name.
 */
public final class CitySearchForm extends Form implements CommandListener {
    private Display display;
    private SettingsForm settingsForm;
    private TextField cityField = new TextField("Nomi:", "", 255, TextField.ANY);
    private Command cancelCommand = new Command("Bekor qilish", Command.BACK, 0);
    private Command okCommand = new Command("Ok", Command.OK, 0);

    /**
     * Ё maps to 0xA8 and ё to 0xB8. Letters А..я map linearly onto 0xC0..0xFF, so 'Б' gives 0xC1.
     * Any other character up to 0xFF is returned unchanged, and one above it, which a single byte
     * can't hold, is sent as '?'.
     */
    private static int encodeCp1251Char(char symbol) {
        if (symbol == 'Ё') {
            return 0xA8;
        }
        if (symbol == 'ё') {
            return 0xB8;
        }
        if (symbol >= 'А' && symbol <= 'я') {
            return symbol - 'А' + 0xC0;
        }
        return symbol > 0xFF ? '?' : symbol;
    }

    /**
     * Every character is percent-encoded as two hex digits, including ASCII, so 'a' becomes "%61"
     * and a tab "%09".
     */
    private static String urlEncode(String text) {
        String encoded = "";
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            encoded = encoded + "%"
                    + Integer.toHexString(0x100 | encodeCp1251Char(chars[index])).substring(1);
        }
        return encoded;
    }

    public CitySearchForm(Display display, SettingsForm settingsForm) {
        super("Shahar");
        this.display = display;
        this.settingsForm = settingsForm;
        append(cityField);
        addCommand(cancelCommand);
        addCommand(okCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            settingsForm.showForm();
            return;
        }
        if (command == okCommand) {
            // Both commands are removed while the request runs in its own thread, so the title
            // shows the search. They are added back after either the success path or the
            // IOException path.
            removeCommand(okCommand);
            removeCommand(cancelCommand);
            final String title = getTitle();
            setTitle("Qidirilmoqda...");
            new Thread(new Runnable() {
                public void run() {
                    HttpConnection connection = null;
                    InputStream stream = null;
                    try {
                        connection = (HttpConnection) Connector.open(
                                "http://weather-service.example/town.php?t="
                                + urlEncode(cityField.getString()), Connector.READ);
                        connection.setRequestMethod(HttpConnection.GET);
                        connection.setRequestProperty("Host", "weather-service.example");
                        int responseCode = connection.getResponseCode();
                        if (responseCode != HttpConnection.HTTP_OK) {
                            throw new IOException("getResponseCode=" + responseCode);
                        }
                        stream = connection.openInputStream();
                        byte[] buffer = new byte[256];
                        // A single read of up to 256 bytes is taken. Only the first five
                        // characters are used as the city code, and "00000" means no city was
                        // found. An empty reply is an IOException.
                        int bytesRead = stream.read(buffer);
                        if (bytesRead == -1) {
                            throw new IOException("read=" + bytesRead);
                        }
                        String cityCode = new String(buffer, 0, bytesRead);
                        if (cityCode.length() > 5) {
                            cityCode = cityCode.substring(0, 5);
                        }
                        if (!cityCode.equals("00000")) {
                            settingsForm.returnWithCity(cityCode);
                        } else {
                            Alert alert = new Alert("Shahar");
                            alert.setString("Shahar topilmadi");
                            alert.setTimeout(Alert.FOREVER);
                            // After the alert is dismissed, this form is shown again so the name
                            // can be edited.
                            display.setCurrent(alert, CitySearchForm.this);
                        }
                    } catch (IOException ioe) {
                        Alert alert = new Alert("IOException");
                        alert.setString(ioe.getMessage());
                        alert.setTimeout(Alert.FOREVER);
                        display.setCurrent(alert, CitySearchForm.this);
                    } finally {
                        // Closed on every path, so a failed search leaves no connection open.
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException ioe) {
                        }
                        try {
                            if (connection != null) {
                                connection.close();
                            }
                        } catch (IOException ioe) {
                        }
                    }
                    setTitle(title);
                    addCommand(cancelCommand);
                    addCommand(okCommand);
                }
            }).start();
        }
    }
}
