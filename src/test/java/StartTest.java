/*
 * Checks the first screen: the canvas's four commands in their menu order, and the town name from
 * the download made at start.
 */
import javax.microedition.lcdui.Command;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends EmulatorTestCase {
    @Test
    public void startShowsTheForecastCanvasWithItsMenuAndDownloadsAtOnce() throws Exception {
        String labels = "";
        for (Object command : commands(current())) {
            labels += ((Command) command).getLabel() + ";";
        }
        assertEquals("Chiqish;Yangilash;Sozlamalar;Dastur haqida;", labels);
        assertEquals("Ташкент", field(canvas(), "statusText"));
    }
}
