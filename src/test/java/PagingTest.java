import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PagingTest extends EmulatorTestCase {
    @Test
    public void fireShowsTheNextTwoForecastsAndWrapsToTheFirst() throws Exception {
        int fire = canvas().getKeyCode(Canvas.FIRE);
        display().keyPressed(fire);
        current();
        assertEquals(2, field(canvas(), "firstIndex"));
        display().keyPressed(fire);
        current();
        // Past the last forecast, the next paint goes back to the first.
        waitFor(() -> (Integer) field(canvas(), "firstIndex") == 0);
    }
}
