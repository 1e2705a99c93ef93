import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the web stand-in from stubs/ and then GMInfo under MicroEmulator's headless launcher,
 * once a test class, in a home folder of its own (RMS files and FileConnection roots), and drives
 * it as the phone does: commands, keys and form items.
 */
public abstract class EmulatorTestCase {
    protected static File home;
    private static Process server;
    private static String port;

    @BeforeClass
    public static void startServerAndMIDlet() throws Exception {
        home = Files.createTempDirectory("gminfo").toFile();
        System.setProperty("user.home", home.getPath());
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WeatherServer.java", "0").start();
        port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().substring(5);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Each test begins on the forecast, with the stand-in as the proxy. */
    @Before
    public void showForecast() throws Exception {
        System.setProperty("http.proxyPort", port);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).setCurrent(canvas());
    }

    /** Points the proxy at a port where nothing listens, until the next test. */
    protected static void serverDown() throws Exception {
        proxySocket().close();
    }

    /** Points the proxy at a socket of the test's own, which answers only as the test does. */
    protected static ServerSocket proxySocket() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("http.proxyPort", socket.getLocalPort() + "");
        return socket;
    }

    /** A new start of GMInfo; it returns once the canvas shows a town or an error. */
    protected static void start() throws Exception {
        Headless.main(new String[] { "--quiet", "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
                "--appclassloader", "system", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF", "GMInfo" });
        waitFor(() -> current() instanceof WeatherCanvas && !"".equals(field(canvas(), "statusText")) && !fetching());
    }

    protected static WeatherCanvas canvas() throws Exception {
        return (WeatherCanvas) field(MIDletBridge.getCurrentMIDlet(), "canvas");
    }

    protected static boolean fetching() throws Exception {
        return (Boolean) field(canvas(), "fetching");
    }

    protected static TextField text(Form form, int index) {
        return (TextField) form.get(index);
    }

    protected static ChoiceGroup choice(Form form, int index) {
        return (ChoiceGroup) form.get(index);
    }

    protected static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** The screen shown once the events queued so far, such as setCurrent, have run. */
    protected static Displayable current() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        done.await(15, TimeUnit.SECONDS);
        return display().getCurrent();
    }

    protected static Vector commands(Displayable displayable) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector) getCommands.invoke(displayable);
    }

    /** Chooses the command with this label on the current screen, as its menu would. */
    protected static void choose(String label) throws Exception {
        Displayable displayable = current();
        for (Object command : commands(displayable)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, displayable);
                return;
            }
        }
        fail("No command " + label + " on " + displayable);
    }

    protected static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out");
            }
            Thread.sleep(50);
        }
    }
}
