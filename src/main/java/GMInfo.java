/*
 * Runs the weather application's lifecycle. At construction it copies stored settings into
 * `WeatherCanvas`'s static fields, then builds the canvas. On destroy it writes those fields back.
 * Each setting lives in its own `RecordStorage` under a four-letter name, and save and load use
 * the same nine names and encodings. `startApp` shows the canvas the first time and, after a
 * pause, the screen that was showing when the pause happened.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Main MIDlet class for Weather Information application.
 */
public class GMInfo extends MIDlet
{
	public static String appVersion = "";
	
	private Display display;
	private WeatherCanvas canvas;
	private Displayable pausedDisplayable;
	
	public GMInfo()
	{
		appVersion = getAppProperty("MIDlet-Version");
		display = Display.getDisplay(this);
		
		// Settings are loaded before the canvas is created, so any setting the canvas reads while
		// it is being built is already the stored one.
		loadSettings();
		
		canvas = new WeatherCanvas(this, display);
	}
	
	public final void startApp()
	{
		// This is null on first start and after `destroyApp`, so those cases show the main canvas.
		if (pausedDisplayable == null)
			display.setCurrent(canvas); 
		else
			display.setCurrent(pausedDisplayable);
	}
	
	public final void pauseApp() {
		pausedDisplayable = display.getCurrent();
	}
	
	public final void destroyApp(boolean unconditional) {
		pausedDisplayable = null;
		saveSettings();
		display.setCurrent(null);
	}
	
	public final void exitApp() {
		destroyApp(false);
		notifyDestroyed();
	}
	
	/**
	 * Strings are stored as bytes, numbers as decimal text, and byte fields as one-byte arrays.
	 * The background path is encoded in UTF-8 so non-ASCII folder names survive a round trip. The
	 * city code uses the platform's default encoding.
	 */
	private static void saveSettings() {
		RecordStorage rs = new RecordStorage("BACK");
		try	{
			rs.write(WeatherCanvas.backgroundPath.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) { }
		
		rs = new RecordStorage("TOWN");
		rs.write(WeatherCanvas.cityCode.getBytes());
		
		rs = new RecordStorage("DATA");
		// The cached data bytes are stored exactly as held.
		rs.write(WeatherCanvas.xmlData);
		
		rs = new RecordStorage("LAST");
		rs.write((WeatherCanvas.lastUpdateTime + "").getBytes());
		
		rs = new RecordStorage("COLO");
		rs.write(new byte[] { WeatherCanvas.colorIndex });
		
		rs = new RecordStorage("INTE");
		rs.write((WeatherCanvas.refreshMinutes + "").getBytes());
		
		rs = new RecordStorage("POSY");
		rs.write(new byte[] { WeatherCanvas.titleY });
		
		rs = new RecordStorage("VOLU");
		rs.write(new byte[] { WeatherCanvas.volume });
		
		rs = new RecordStorage("TYPE");
		rs.write(new byte[] { WeatherCanvas.mode });
	}
	
	/**
	 * Mirrors `saveSettings` name for name. For most names, a null read keeps the field's current
	 * value. Decimal text is parsed back, so a stored "30" becomes the int 30.
	 */
	private static void loadSettings() {
		RecordStorage rs = new RecordStorage("BACK");
		byte[] data = rs.read();
		try	{
			if (data != null)
				WeatherCanvas.backgroundPath = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e) { }
		
		rs = new RecordStorage("TOWN");
		data = rs.read();
		if (data != null)
			WeatherCanvas.cityCode = new String(data);
			
		rs = new RecordStorage("DATA");
		data = rs.read();
		// Unlike the others, this result is assigned even when it is null, so it replaces any
		// earlier value.
		WeatherCanvas.xmlData = data;
		
		rs = new RecordStorage("LAST");
		data = rs.read();
		if (data != null)
			WeatherCanvas.lastUpdateTime = Long.parseLong(new String(data));
		
		rs = new RecordStorage("COLO");
		data = rs.read();
		if (data != null)
			WeatherCanvas.colorIndex = data[0];
		
		rs = new RecordStorage("INTE");
		data = rs.read();
		if (data != null)
			WeatherCanvas.refreshMinutes = Integer.parseInt(new String(data));
		
		rs = new RecordStorage("POSY");
		data = rs.read();
		if (data != null)
			WeatherCanvas.titleY = data[0];
		
		rs = new RecordStorage("VOLU");
		data = rs.read();
		if (data != null)
			WeatherCanvas.volume = data[0];
		
		rs = new RecordStorage("TYPE");
		data = rs.read();
		if (data != null)
			WeatherCanvas.mode = data[0];
	}
}
