/*
 * Gathers the weather display settings and hands them to `WeatherCanvas`. Its fields start from
 * the canvas's static values. OK passes the raw field strings and choice indices to
 * `applySettings`, and cancel calls `showMain` without passing anything. The city and background
 * commands open a fresh `CitySearchForm` or `FileBrowser`. Those screens come back through
 * `showForm`, `returnToForm`, `returnWithCity` or `returnWithBackground`, which show this form
 * again and, for the last two, fill one field.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Settings form allowing configuration of city, background, color, refresh interval, etc.
 */
public final class SettingsForm extends Form implements CommandListener {
    private Display display;
    private WeatherCanvas canvas;
    private TextField cityCodeField = new TextField("Shahar kodi:", "", 32, TextField.NUMERIC);
    private TextField backgroundField = new TextField("Fon:", "", 255, TextField.URL);
    private Command cancelCommand = new Command("Bekor qilish", Command.BACK, 0);
    private Command okCommand = new Command("Ok", Command.OK, 0);
    private Command cityCommand = new Command("Shahar", Command.ITEM, 0);
    private Command backgroundCommand = new Command("Fon", Command.ITEM, 0);
    private ChoiceGroup colorGroup;
    /**
     * These field texts come from the static values at construction, so later changes to the
     * statics don't show here until a new form is built. The maximum sizes cap the input at 4, 2
     * and 3 characters, so position, for example, can't go past 99.
     */
    private TextField intervalField = new TextField("Interval yangilanish, min:", WeatherCanvas.refreshMinutes + "", 4, TextField.NUMERIC);
    private TextField positionField = new TextField("Pozitsiya, piks:", WeatherCanvas.titleY + "", 2, TextField.NUMERIC);
    private TextField volumeField = new TextField("Ovoz (0(o'chirilgan) - 100):", WeatherCanvas.volume + "", 3, TextField.NUMERIC);
    private ChoiceGroup contentGroup = new ChoiceGroup("Mazmuni:", Choice.EXCLUSIVE, new String[] { "Qisqa", "To'la" }, null);

    public SettingsForm(Display display, WeatherCanvas canvas) {
        super("Sozlamalar");
        this.display = display;
        this.canvas = canvas;
        cityCodeField.setString(WeatherCanvas.cityCode);
        backgroundField.setString(WeatherCanvas.backgroundPath);
        // `mode` indexes the two choices, where 0 is "Qisqa" and 1 is "To'la". The stored value
        // must be 0 or 1, because `setSelectedIndex` rejects any other index.
        contentGroup.setSelectedIndex(WeatherCanvas.mode, true);
        // One solid 16×16 swatch is painted for each colour name, using the value at the same
        // index. `colorValues` therefore needs at least as many entries as `colorNames`.
        Image[] images = new Image[WeatherCanvas.colorNames.length];
        for (int index = 0; index < WeatherCanvas.colorNames.length; index++) {
            Image image = Image.createImage(16, 16);
            Graphics graphics = image.getGraphics();
            graphics.setColor(WeatherCanvas.colorValues[index]);
            graphics.fillRect(0, 0, 16, 16);
            images[index] = image;
        }
        colorGroup = new ChoiceGroup("Rang:", Choice.POPUP, WeatherCanvas.colorNames, images);
        // `colorIndex` must be a valid index into `colorNames`.
        colorGroup.setSelectedIndex(WeatherCanvas.colorIndex, true);
        append(cityCodeField);
        append(contentGroup);
        append(backgroundField);
        append(colorGroup);
        append(intervalField);
        append(positionField);
        append(volumeField);
        addCommand(cancelCommand);
        addCommand(okCommand);
        addCommand(cityCommand);
        addCommand(backgroundCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            canvas.showMain();
            return;
        }
        if (command == okCommand) {
            // Values are passed unparsed, so an empty or out-of-range number reaches the canvas as
            // typed. Choice indices are narrowed to bytes, which is lossless for these small
            // groups.
            canvas.applySettings(
                    cityCodeField.getString(),
                    backgroundField.getString(),
                    (byte) colorGroup.getSelectedIndex(),
                    intervalField.getString(),
                    positionField.getString(),
                    volumeField.getString(),
                    (byte) contentGroup.getSelectedIndex());
            return;
        }
        if (command == cityCommand) {
            // A new search form is built each time, so its name field starts empty.
            display.setCurrent(new CitySearchForm(display, this));
            return;
        }
        if (command == backgroundCommand) {
            // A new browser starts with an empty path, so it always opens on the roots list rather
            // than the last folder visited.
            display.setCurrent(new FileBrowser(display, this).getScreen());
        }
    }

    public final void returnToForm() {
        display.setCurrent(this);
    }

    /**
     * The chosen path replaces whatever the background field held.
     */
    public final void returnWithBackground(String backgroundText) {
        display.setCurrent(this);
        backgroundField.setString(backgroundText);
    }

    /**
     * `CitySearchForm` calls this on cancel, and `FileBrowser` calls `returnToForm` on exit. Both
     * only redisplay the form and change no field.
     */
    public final void showForm() {
        display.setCurrent(this);
    }

    /**
     * The city code from the search replaces the typed code. It then reaches the canvas only when
     * OK is pressed.
     */
    public final void returnWithCity(String cityText) {
        display.setCurrent(this);
        cityCodeField.setString(cityText);
    }
}
