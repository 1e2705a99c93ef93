import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ForecastTest extends EmulatorTestCase {
    /** Yangilash for this code; returns once that download is over. */
    private static void update(String code) throws Exception {
        // Reading lastUpdateTime first lets the wait tell this download apart from earlier ones.
        // The wait also needs fetching to be false, so the result is in place before the asserts
        // run.
        final long before = WeatherCanvas.lastUpdateTime;
        WeatherCanvas.cityCode = code;
        choose("Yangilash");
        waitFor(() -> WeatherCanvas.lastUpdateTime != before && !fetching());
    }

    @Test
    public void updateDownloadsAndParsesTheTownsFourForecasts() throws Exception {
        update("38696");
        assertEquals("Самарканд", field(canvas(), "statusText"));
        Vector forecasts = (Vector) field(canvas(), "forecasts");
        assertEquals(4, forecasts.size());
        // The first is by day (tod 2), clear without precipitation: icon 0, 5..7 degrees.
        WeatherRecord first = (WeatherRecord) forecasts.elementAt(0);
        assertEquals(0, first.weatherIconCode);
        assertEquals("+5..+7 \u00b0C", first.describeTemperature());
        // The second is by night (tod 3) with few clouds: the night icon, 1 + 8.
        assertEquals(9, ((WeatherRecord) forecasts.elementAt(1)).weatherIconCode);
    }

    @Test
    public void aCodeWithNoTownShowsNotFoundAndTriesAgainInAMinute() throws Exception {
        update("99999");
        assertEquals("Shahar topilmadi", field(canvas(), "statusText"));
        // If refreshMinutes is 120, the interval is 7,200,000 ms. For the next try to fall 50 to
        // 60 seconds away, the time since lastUpdateTime must lie in 7,140,000 to 7,150,000 ms.
        long sinceUpdate = System.currentTimeMillis() - WeatherCanvas.lastUpdateTime;
        long untilNextTry = WeatherCanvas.refreshMinutes * 60 * 1000 - sinceUpdate;
        assertTrue(untilNextTry > 50 * 1000 && untilNextTry <= 60 * 1000);
    }

    @Test
    public void aServerErrorClosesTheConnection() throws Exception {
        ServerSocket socket = proxySocket();
        choose("Yangilash");
        // accept blocks until the MIDlet's request reaches the test's socket.
        Socket client = socket.accept();
        // The 500 answer is sent before the request is read, and its body is given a
        // Content-Length.
        client.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\n\r\nerror".getBytes());
        // The request, then the end of the stream once the MIDlet closes the connection.
        client.setSoTimeout(10000);
        InputStream in = client.getInputStream();
        // The loop ends only at end of stream, that is, once the MIDlet closes its connection. The
        // 10-second timeout makes the read throw rather than hang if it never does.
        while (in.read() != -1) {
        }
        waitFor(() -> !fetching());
        assertEquals("getResponseCode=500", field(canvas(), "statusText"));
    }

    @Test
    public void aFailedConnectionShowsItsMessage() throws Exception {
        serverDown();
        // update waits for lastUpdateTime to change, so this passes only if a failed connection
        // also moves it.
        update("22546");
        assertTrue(((String) field(canvas(), "statusText")).startsWith("Connection refused"));
    }
}
