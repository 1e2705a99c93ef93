/*
 * Shows a paged weather forecast on a full-screen canvas and keeps it current from an HTTP XML
 * feed. onTick starts a background download once the refresh interval has passed and then requests
 * a repaint. run fetches the XML into the shared static xmlData, and parseForecasts turns it into
 * WeatherRecord objects in forecasts and the town title in statusText. paint draws one page of
 * records with animated icons and moves to the next page after pageDelayMs, while keys and menu
 * commands page manually, refresh, open settings or show an about box. Settings live in static
 * fields that applySettings overwrites.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Full-screen canvas that is also the menu listener, the download Runnable and the ringtone
 * listener, so all of these share the fields below.
 */
final public class WeatherCanvas extends Canvas implements CommandListener, Runnable, PlayerListener {
    /**
     * Used only to call exitApp from the exit command.
     */
    private GMInfo info;
    
    /**
     * Any value other than 1 draws the short layout, which has no pressure and no humidity.
     */
    public static byte mode = 1;                     // 0=short, 1=long
    /**
     * Passed to VolumeControl.setLevel, whose range is 0..100; 0 or less skips the ringtone
     * entirely.
     */
    public static byte volume = 100;                 // громкость ringtone
    /**
     * Baseline-independent top of the title; record rows start one medium bold font height below
     * it.
     */
    public static byte titleY = 50;                  // отступ сверху для заголовка
    /**
     * Minutes between automatic downloads; 0 or less turns automatic refresh off in onTick.
     */
    public static int refreshMinutes = 120;          // интервал обновления прогноза
    public static int rowsPerPage = 2;               // прогнозов на лист
    public static int pageDelayMs = 10000;           // задержка между сменами страниц, мс
    /**
     * Indexes both colorNames and colorValues, which are parallel arrays of 19 entries; the
     * default of 7 picks "blue-light", 0x7F7FFF.
     */
    public static byte colorIndex = 7;               // индекс основного цвета
    public static final String[] colorNames = new String[] { // названия цветов
        "black", "white", "red", "lime", "blue",
        "red-light", "lime-light", "blue-light", "aqua", "yellow", "fuchsia", "silver",
        "gray", "maroon", "green", "olive", "navy", "purple", "teal" };
    public static final int[] colorValues = new int[] {      // их значения
        0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF,
        0xFF7F7F, 0x7FFF7F, 0x7F7FFF, 0x00FFFF, 0xFFFF00, 0xFF00FF, 0xC0C0C0,
        0x808080, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080 };
    /**
     * Inserted into the download URL as the city part of the file name.
     */
    public static String cityCode = "22546";         // код города
    public static String backgroundPath = "";        // путь к фону
    
    /**
     * Static, so data fetched earlier survives a new canvas, which the constructor parses at once;
     * null means nothing has been fetched yet and paint shows the splash.
     */
    public static byte[] xmlData;                    // загруженный xml с прогнозом
    /**
     * Time the current or last fetch started; a failed fetch moves it back so the next attempt
     * comes one minute later.
     */
    public static long lastUpdateTime = 0;           // время последнего обновления
    
    private Display display;
    private Image background;
    private Image splash;
    
    private Command exitCommand = new Command("Chiqish", Command.BACK, 0);
    private Command updateCommand = new Command("Yangilash", Command.OK, 0);
    private Command settingsCommand = new Command("Sozlamalar", Command.OK, 0);
    private Command aboutCommand = new Command("Dastur haqida", Command.OK, 0);
    /**
     * Replaced as a whole by parseForecasts rather than edited in place.
     */
    private Vector forecasts = new Vector();
    private String statusText = ""; // название города или сообщение об ошибке
    /**
     * Built once on first paint and then reused, so its width follows the screen width at that
     * moment.
     */
    private Image blankRow;   // полупрозрачная подложка под строкой прогноза
    
    private int firstIndex = 0;         // индекс первого прогноза на экране (листаем)
    /**
     * Time the current page was first shown; paint compares it with pageDelayMs.
     */
    private long lastPageTime = System.currentTimeMillis();

    private Player player;
    /**
     * Guarded by the lock in run so that only one download runs at a time.
     */
    private boolean fetching = false;

    private static final String[] weekdayNames = new String[] {
        "yakshanba", "dushanba", "seshanba", "chorshanba",
        "payshanba", "juma", "shanba" };

    private static final String[] monthNames = new String[] {
        "yanvar", "fevral", "mart", "aprel", "may", "iyun",
        "iyul", "avgust", "sentyabr", "oktyabr", "noyabr", "dekabr" };

    private static final String[] dayPartNames = new String[] {
         "Kechasi","Ertalab","kunduzi","Kechqurungisi"
    };
    
    private static final String[] windDirectionNames = new String[] {
       "Shimol", "Shimoli-Sharqiy", "Sharq", "Janubi-Sharqiy", "Janub", "Janubi-G'arbiy", "G'arb", "Shimoli-G'arbiy"
    };

    /**
     * Icons 0..12 are loaded from /res/0.png to /res/12.png; an icon that fails to load stays
     * null.
     */
    private static Image[] weatherIcons = new Image[13];
    private static int frameCount;  // сколько кадров-спрайтиков на каждой иконке
    static {
            for (int i=0; i < weatherIcons.length; i++) {
            try {
                weatherIcons[i] = Image.createImage("/res/" + i + ".png");
            } catch (IOException e) {
            }
        }
        // Each icon is a strip of 32-pixel-high frames stacked vertically, so a 96-pixel-high icon
        // gives 3 frames; icon 0 sets the count for all of them.
        frameCount = weatherIcons[0].getHeight()/32;
    }
    
    private static char toCyrillic(int code) {
        if (code==168) return 'Ё';
        if (code==184) return 'ё';
        // Maps single-byte codes to Unicode chars: 168 and 184 are special cases, 192..255 shift
        // by 848 (192 becomes 1040, U+0410, the first Cyrillic capital), and every other code
        // stays as it is.
        return (code>=192 && code<=0xFF) ? (char)(code+848) : (char)code;
    }
    
    // конструктор
    public WeatherCanvas(GMInfo info, Display display) {
        // Settings are static and already set when this runs, so the background chosen earlier is
        // loaded here.
        this.info = info;
        this.display = display;

        setFullScreenMode(true);
        loadBackground();  // фоновая картинка
        // поехали!
        try {
            splash = Image.createImage("/splash.png");
        } catch(Exception e) {
        }
        
        addCommand(exitCommand);
        addCommand(updateCommand);
        addCommand(settingsCommand);
        addCommand(aboutCommand);
        setCommandListener(this);

        // Reuses data downloaded by an earlier canvas; without it the splash would show until the
        // next fetch.
        if (xmlData!=null) parseForecasts();
        
        Timer timer = new Timer();
        // The task starts at once and then runs every 250 ms; paint's frame timing divides time
        // into the same 250 ms steps.
        timer.scheduleAtFixedRate(new RefreshTask(this), 0, 250);
    }

    /////////////////////////////Свое Paint /////////////////////////////////////////////

public final void paint(Graphics g) {
        // One list for the whole paint, even if a download starts a new one meanwhile.
        Vector forecasts = this.forecasts;
        // цвет текста
 g.setColor(colorValues[colorIndex]);
         // The small plain font is the base for record text; the bold variant is used for the date
         // and the temperature.
         Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);

        // фоновая картинка
        g.drawImage(background, getWidth()-background.getWidth(), (getHeight()-background.getHeight())/2, 0);

        // Nothing but the background and the splash is drawn until the first successful download.
        if (xmlData==null) {  // ещё нет данных для отображения - покажем-ка splash
            g.drawImage(splash, (getWidth()-splash.getWidth())/2 , (getHeight()-splash.getHeight())/2, 0);
            return;
        }

        Font fontB = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // заголовок по центру
g.drawString(statusText, (getWidth()-g.getFont().stringWidth(statusText))/2, titleY, 0);
// Example: with titleY 50 and a medium bold font 18 pixels high, the first record row starts at
// y=68.
int y = titleY+g.getFont().getHeight();
        
        g.setFont(font);
        int step = g.getFont().getHeight();
        
      // Paging wraps here: with 4 forecasts and 2 rows per page, firstIndex goes 0, 2, 4, and 4
      // resets it to 0 together with the page timer.
      if (firstIndex>=forecasts.size()) {
            firstIndex = 0;
            lastPageTime = System.currentTimeMillis();
        }
    // The last page may be short; it is clipped to the list size.
    int lastIndex =firstIndex+rowsPerPage;
        if (lastIndex>forecasts.size()) lastIndex = forecasts.size();
        
         long tick = System.currentTimeMillis()/250;
         // Frames play in reverse order, one per 250 ms: with 3 frames, tick%3 of 0, 1 and 2 gives
         // frames 2, 1 and 0.
         long frame = frameCount-1-tick%frameCount;
      for(int i=firstIndex; i<lastIndex; i++) {
            WeatherRecord rec = (WeatherRecord)forecasts.elementAt(i);
            
          
         // A code of -1 means no icon; any other code must lie in 0..12.
         if (rec.weatherIconCode!=-1) {
               Sprite spr = new Sprite(weatherIcons[rec.weatherIconCode], 32, 32);
               spr.setFrame((int)frame);
               // The reference pixel is the frame's top-right corner, so the icon sits flush with
               // the right screen edge at the row top.
               spr.defineReferencePixel(32,0);
                        spr.setRefPixelPosition(getWidth(), y);
     spr.paint(g);
            }
   
            if (blankRow == null){
             // Every pixel is 0x7fffffff, white with alpha 0x7f, so about half transparent; the
             // strip leaves room for the 32-pixel icon on the right.
             int[] array = new int[(getWidth()-32)*step];
             for (int j=0; j<array.length; j++){
              array[j]=0x7fffffff;
             }
blankRow = Image.createRGBImage(array, getWidth()-32, step, true);
         }
        // полоса
    g.drawImage(blankRow, 0, y, 0);
        
         g.setFont(fontB);
         // The indexes must stay in range: month 1..12, weekday 0..6 and dayPart 0..3,
         // otherwise an ArrayIndexOutOfBoundsException is thrown during painting.
         g.drawString(rec.day + "-" +  monthNames[rec.month - 1] + "-" + rec.year + ", " + weekdayNames[rec.weekday] + ", "+ dayPartNames[rec.dayPart], 0, y, 0);
         g.setFont(font);
         
          // In long mode pressure follows the bold temperature on the same line, starting at the
          // measured width of the temperature text.
          if (mode==1){
           g.setFont(fontB);
           String temper = rec.describeTemperature();
         g.drawString (temper, 0, y+step, 0);
      
        int width = g.getFont().stringWidth(temper);
           g.setFont(font);
             g.drawString(", " + rec.describePressure(), width, y+step, 0);
          }  else {
          g.setFont(fontB);
            g.drawString(rec.describeTemperature(), 0, y+step, 0);
     g.setFont(font);
            }
        
        // windDirection must be in 0..7. Long mode adds humidity.
        String s = mode==1
                   ? windDirectionNames[rec.windDirection] + ", " + rec.describeWind() + ", " + rec.describeHumidity() : windDirectionNames[rec.windDirection] + ", " + rec.describeWind();
        // Third line of a record: wind direction, wind and, in long mode, humidity.
        g.drawString (s, 0, y+step*2, 0);
  
        // Each record takes four text lines: date, temperature, wind and one empty gap.
        y+=step*4;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Advances automatically once a page has been shown longer than pageDelayMs; wrapping past
        // the end is handled at the top of the next paint.
        if ((currentTimeMillis-lastPageTime) > pageDelayMs) {
        lastPageTime = currentTimeMillis;
        firstIndex+=rowsPerPage;
        }}
    
    // нажатие на клавишу
    public final void keyPressed(int keyCode) {
        // Any key silences the ringtone, even keys that do nothing else.
        stopPlayer();  // остановить проигрывание сигнала
        int gameAction = getGameAction(keyCode);
        // FIRE turns the page at once and restarts the page timer, so the new page gets its full
        // pageDelayMs.
        if (gameAction==Canvas.FIRE) {  // перейти к следующей странице!
            lastPageTime = System.currentTimeMillis(); // перейти к следующим данным
            firstIndex += rowsPerPage;
        }
    }
    
    // реакция на нажатие кнопки из меню
    public final void commandAction(Command c, Displayable d) {
        if (c==exitCommand) {
            info.exitApp();
        } else if (c==updateCommand) {
            startUpdate();
        } else if (c==settingsCommand) {
            // The form receives this canvas, so it can call applySettings or showMain to return
            // here.
            display.setCurrent(new SettingsForm(display, this));
        } else if (c==aboutCommand) {
            Alert alert = new Alert("Dastur haqida");
            alert.setImage(splash);
            alert.setString("Versiyasi: " + GMInfo.appVersion
                            + "   Ma'lumot sayti http://www.gismeteo.ru/\n«Gismeteo Uz» dasturini Botir Aliyev o'zbek tiliga tarjima qildi. Fikrlaringizni translator.example mehmonxonasida kutib qolamiz.");
            // The alert stays until dismissed and then returns to this canvas.
            alert.setTimeout(Alert.FOREVER);
            display.setCurrent(alert, this);
        }
    }
    
    // отображение главной формы
    public final void showMain() {
        display.setCurrent(this);
    }
    
    // пользователь нажал "Сохранить" на форме настроек
    public final void applySettings(String city, String background, byte colorIndex, String refreshMinutes, String titleY, String volume, byte mode) {
        // Compared before the overwrite; only a changed city triggers a new download.
        boolean cityChanged = !WeatherCanvas.cityCode.equals(city);
        WeatherCanvas.cityCode = city;
        WeatherCanvas.backgroundPath = background;
        WeatherCanvas.colorIndex = colorIndex;
        WeatherCanvas.mode = mode; 
        try {
            // Input that does not parse leaves the previous value; this applies to all three
            // numeric fields.
            WeatherCanvas.refreshMinutes = Integer.parseInt(refreshMinutes);    
        } catch (Exception e) {
        }
        try {
            // The byte cast keeps the low 8 bits, so 200 becomes -56; volume is cast the same way.
            WeatherCanvas.titleY = (byte)Integer.parseInt(titleY);
        } catch (Exception e) {
        }
        try {
            WeatherCanvas.volume = (byte)Integer.parseInt(volume);
        } catch (Exception e) {
        }
        // Reloaded on every save, whether or not the path changed.
        loadBackground();  // загрузить фон заново

        // вернуться из формы настроек на отображение результата
        display.setCurrent(this);
        if (cityChanged) {  // вдруг изменился код города
            startUpdate();
        }
    }

    // загрузить картинку фона
    private void loadBackground() {
        // The file is read with one read call into a buffer sized from fileSize.
        FileConnection f = null;
        try {
            f = (FileConnection) Connector.open("file://" + backgroundPath, Connector.READ);
            byte[] buf = new byte[(int)f.fileSize()];
            InputStream inputStream = f.openInputStream();
            inputStream.read(buf);
            inputStream.close();
            f.close();            
            background = Image.createImage(buf, 0, buf.length);
        } catch (Exception e1) { // нестандартный фон не загрузился
            try {
                // A file that is missing or can't be read leaves no connection open.
                if (f!=null) f.close();
            } catch (Exception e3) {
            }
            // If the default image also fails, background keeps its earlier value.
            try {
                // попробовать картинку по умолчанию
                background = Image.createImage("/background.png");
            } catch (Exception e2) {
            }
        }
    }

    // преобразование текста, представленного в виде %C8%FF -> Ия
    private static String unescapeCyrillic(String s) {
        // Each character is a three-character group "%XX" whose hex digits give the code: "%C8%FF"
        // yields 0xC8=200, which becomes 1048, and 0xFF=255, which becomes 1103.
        String result = "";
        // Integer division drops an incomplete trailing group, and an empty string gives "".
        for(int i=0; i<s.length()/3; i++) {
            // Hex digits that do not parse throw NumberFormatException.
            result += toCyrillic(Integer.parseInt(s.substring(i*3+1, i*3+3),16));
        }
        return result;
    }
    
    // вернуть значение атрибута по списку XML тэга вида a1="bakjfsdg" a2="bakjfsdg"
    private static String extractAttribute(String xmlTag, String paramName) {
        // Matches the first place the name appears anywhere in the tag text.
        int p = xmlTag.indexOf(paramName);
        if (p==-1) return "";
        // Skips the name plus the two characters after it, which are expected to be '=' and the
        // opening quote.
        xmlTag = xmlTag.substring(p+paramName.length()+2);
        // Example: in a1="x" a2="q" with name a2, the text after a2=" is q", so "q" is returned; a
        // value with no closing quote throws StringIndexOutOfBoundsException.
        return xmlTag.substring(0,xmlTag.indexOf('\"'));
    }
    
    // преобразуем xml прогноз в список WeatherRecord
    private void parseForecasts() {
        Vector lines = new Vector();
        String currentLine = "";
        // разбиваем данные по строкам
        for(int i=0; i<xmlData.length; i++) {
            // Each byte becomes one char in 0..255, so raw bytes are kept for unescapeCyrillic to
            // decode.
            int c = xmlData[i];
            if (c<0) c += 256;
            // Only '\r' ends a line and '\n' is dropped, so input using bare '\n' endings becomes
            // one long line.
            if (c=='\n') {
            } else if (c=='\r') {
                currentLine = currentLine.trim();
                if (!currentLine.equals("")) lines.addElement(currentLine);
                currentLine = "";
            } else {
                currentLine += (char)c;
            }
        }
        currentLine = currentLine.trim();
        // Flushes the last line, which may have no trailing '\r'.
        if (!currentLine.equals("")) lines.addElement(currentLine);
        
        // разбираем данные по строкам
        // далее идут текущие record'ы
        // A new list, so a paint running meanwhile keeps the whole old one.
        forecasts = new Vector();
        String rs = "";  // FORECAST
        String ps = "";  // PHENOMENA
        String pr = "";  // PRESSURE
        String tm = "";  // TEMPERATURE
        String wd = "";  // WIND
        String rh = "";  // RELWET
        String stn = ""; // TOWN
        
        // Each tag line is remembered by its prefix until a closing FORECAST tag turns the latest
        // remembered lines into one record.
        for(int i=0; i<lines.size(); i++) {
            String line = ""+lines.elementAt(i);
            if (line.startsWith("<FORECAST"))           rs = line;
            else if (line.startsWith("<PHENOMENA"))    ps = line;
            else if (line.startsWith("<PRESSURE"))     pr = line;
            else if (line.startsWith("<TEMPERATURE"))  tm = line;
            else if (line.startsWith("<WIND"))         wd = line;
            else if (line.startsWith("<RELWET"))       rh = line;
            else if (!line.startsWith("<HEAT") && line.startsWith("<TOWN")) stn = line;
            if (line.startsWith("</FORECAST")) {
                // A tag missing from the block contributes "" for its values; ranges are joined as
                // "min..max".
                WeatherRecord rec = new WeatherRecord(
                    extractAttribute(rs, "weekday"),
                    extractAttribute(rs, "day"),
                    extractAttribute(rs, "month"),
                    extractAttribute(rs, "year"),
                    extractAttribute(rs, "tod"),
                    
                    extractAttribute(ps, "cloudiness"),
                    extractAttribute(ps, "precipitation"),
                    
                    extractAttribute(pr, "min")+".."+extractAttribute(pr, "max"),
                    
                    extractAttribute(tm, "min"),
                    extractAttribute(tm, "max"),
                    
                    extractAttribute(wd, "min")+".."+extractAttribute(wd, "max"),
                    extractAttribute(wd, "direction"),
                    
                    extractAttribute(rh, "min")+".."+extractAttribute(rh, "max"));
                // Records keep the order of their closing tags in the XML.
                forecasts.addElement(rec);
                // The per-forecast tags are cleared so one block's values never reach the next;
                // the town line is kept for the title.
                rs = "";
                ps = "";
                pr = "";
                tm = "";
                wd = "";
                rh = "";		
            }
        }
          // The title comes from the last TOWN line seen; with no TOWN line extractAttribute gives
          // "" and the title is empty.
          String town = extractAttribute(stn, "sname");
        statusText = unescapeCyrillic(town);
        // A new list starts on its first page with a fresh page timer.
        firstIndex = 0;
         lastPageTime = System.currentTimeMillis();
     }
    
    // новый поток на закачку данных
    private void startUpdate() {
        // Each call starts a new thread; run itself drops calls made while a fetch is active.
        new Thread(this).start();
    }
    
    // поток на закачку (только один одновременно)
    public final void run() {
        // Checking and setting the flag under one lock lets only one of several threads start at
        // the same moment go ahead.
        synchronized (this) {
            if (fetching) return;
            fetching = true;
        }
        // Set before the request so that onTick, which keeps ticking during a slow download,
        // starts no second fetch.
        lastUpdateTime = System.currentTimeMillis();
        // The ringtone marks the start of every fetch, both manual and automatic.
        playRingtone();
        int status = 0;
        HttpConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpConnection)Connector.open("http://informer.gismeteo.ru/xml/"+cityCode+"_1.xml", Connector.READ);
            connection.setRequestMethod(HttpConnection.GET);
            status = connection.getResponseCode();
            // Any status other than 200 goes to the HttpStatusException handler, which shows a
            // city-not-found message for 404 and the exception text otherwise.
            if (status!=HttpConnection.HTTP_OK) throw new HttpStatusException("getResponseCode="+status);
            inputStream = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            // Reads until end of stream in 1024-byte chunks, so the response size need not be
            // known in advance.
            while ((len=inputStream.read(buf))!=-1) {
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();

            // xmlData is replaced only after a full successful read; a failed fetch keeps the old
            // data and forecasts.
            xmlData = out.toByteArray();
            parseForecasts();
        } catch (HttpStatusException e) {
            // метод не дал статус "ok"
            if (status==404) {
                statusText = "Shahar topilmadi";  // Not Found
            } else {
                // The error replaces the town title and shows where the title was drawn.
                statusText = ""+e.getMessage();
            }
            // следующую попытку загрузки начать через минуту
            lastUpdateTime = System.currentTimeMillis()-refreshMinutes*60*1000+1*60*1000;
        } catch (Exception e) {
            // Covers network and parsing errors alike; their message replaces the title.
            statusText = ""+e.getMessage();
            // следующую попытку загрузки начать через минуту
            lastUpdateTime = System.currentTimeMillis()-refreshMinutes*60*1000+1*60*1000;
        } finally {
            // Closed on every path, so the retries each minute leave no connection open.
            try {
                if (inputStream!=null) inputStream.close();
            } catch (IOException e) {
            }
            try {
                if (connection!=null) connection.close();
            } catch (IOException e) {
            }
        }
        // Cleared after the streams are closed; an Error thrown in the try block would leave it
        // set.
        fetching = false;
    }
    
    /* очередной тик таймера */
      public final void onTick() {
        // автоматическое обновление данных?
         if (refreshMinutes>0 && (System.currentTimeMillis()-lastUpdateTime)>(refreshMinutes*60*1000)) {
            // Example: with refreshMinutes 120 a fetch starts once more than 7,200,000 ms have
            // passed; after a failure lastUpdateTime is now minus 7,140,000, so the next fetch
            // starts after 60,000 ms. At startup lastUpdateTime is 0, so the first tick fetches at
            // once.
            startUpdate();
        }
        repaint();  // перерисовываемся каждые 0,25с
     }
    
    // обратная связь с плеером
    public final void playerUpdate(Player player, String event, Object eventData) {
        // Closing the player at the end stops the ringtone from repeating and releases it.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            stopPlayer();
        }
    }

    // запуск сигнала
    private void playRingtone() {
        // A ringtone still playing from an earlier fetch is closed before a new one starts.
        stopPlayer();
        if (volume>0) {
            try {
                player = Manager.createPlayer(getClass().getResourceAsStream("/ring.mid"), "audio/midi");
                player.addPlayerListener(this);
                player.realize();
                VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
                // Devices without a VolumeControl play at their default level.
                if (control!=null) control.setLevel(volume);
                player.start();
            } catch (Exception e) {
                // Any failure to create, realize or start the player leaves no player, so
                // stopPlayer has nothing to close.
                player = null;
            }
        }
    }
    
    // остановить сигнал
    private void stopPlayer() {
        if (player!=null) {
            // Closing releases the player's resources; setting the field to null makes repeat
            // calls do nothing.
            player.close();
            player = null;
        }
    }

}
