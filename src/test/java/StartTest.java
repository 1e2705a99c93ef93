import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends EmulatorTestCase {
    @Test
    public void startShowsTheForecastCanvasWithItsMenuAndDownloadsAtOnce() throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        String labels = "";
        for (Object command : (Vector) getCommands.invoke(current())) {
            labels += ((Command) command).getLabel() + ";";
        }
        assertEquals("Chiqish;Yangilash;Sozlamalar;Dastur haqida;", labels);
        assertEquals("Ташкент", field(canvas(), "statusText"));
    }
}
