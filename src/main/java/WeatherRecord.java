/**
 * Holds one forecast period built from thirteen text values. Some are kept as strings, some are
 * parsed to ints, and the weekday is shifted to start at zero. Cloudiness and precipitation are
 * not stored: they only pick `weatherIconCode`, with a further shift for day parts 0 and 3. A
 * non-numeric weekday, month, day part, temperature or wind direction makes the constructor throw
 * `NumberFormatException`. Non-numeric cloudiness or precipitation only yields icon -1. The
 * `describe` methods append display units, and the temperature method also adds signs.
 */
public final class WeatherRecord {
    public int weekday;
    public String day;
    public int month;
    public String year;
    public int dayPart;
    public String pressure;
    public int tempMin;
    public int tempMax;
    public String windSpeed;
    public int windDirection;
    public String humidity;
    public int weatherIconCode;

    public WeatherRecord(String weekdayText, String dayText, String monthText, String yearText,
            String dayPartText, String cloudinessText, String precipitationText, String pressureText,
            String tempMinText, String tempMaxText, String windSpeedText, String windDirectionText, String humidityText) {
        // The incoming weekday is 1-based and is stored 0-based, so "1" becomes 0.
        weekday = Integer.parseInt(weekdayText) - 1;
        day = dayText;
        month = Integer.parseInt(monthText);
        year = yearText;
        dayPart = Integer.parseInt(dayPartText);
        pressure = pressureText;
        tempMin = Integer.parseInt(tempMinText);
        tempMax = Integer.parseInt(tempMaxText);
        windSpeed = windSpeedText;
        windDirection = Integer.parseInt(windDirectionText);
        humidity = humidityText;
        // For example, cloudiness "0" and precipitation "9" give icon 0, and with `dayPart` 3 that
        // becomes 8.
        int iconIndex = weatherIcon(cloudinessText, precipitationText);
        // Icons 0..4 move up by 8 when dayPart is 0 or 3, so 2 becomes 10. Icons 5..7 and -1
        // are kept as they are.
        if (iconIndex >= 0 && iconIndex <= 4 && (dayPart == 0 || dayPart == 3)) {
            iconIndex += 8;
        }
        weatherIconCode = iconIndex;
    }

    /**
     * Maps the two codes to an icon index 0..7. Returns -1 when either code is not a number or
     * precipitation has no mapping here.
     */
    private static int weatherIcon(String cloudinessText, String precipitationText) {
        try {
            int cloudiness = Integer.parseInt(cloudinessText);
            int precipitation = Integer.parseInt(precipitationText);
            // Precipitation 9 or 10 with cloudiness 1 gives 1. Cloudiness 0 gives 0 and cloudiness
            // 3 gives 2.
            if (precipitation == 9 || precipitation == 10) {
                if (cloudiness == 0) {
                    return 0;
                }
                if (cloudiness == 3) {
                    return 2;
                }
                return 1;
            }
            if (precipitation == 8) {
                return 7;
            }
            // Precipitation 4 with cloudiness 3 gives 5, and with cloudiness 2 it gives 3. Because
            // 5 is above 4, day part 0 leaves it unchanged.
            if (precipitation == 4 || precipitation == 5) {
                if (cloudiness == 3) {
                    return 5;
                }
                return 3;
            }
            if (precipitation == 6 || precipitation == 7) {
                if (cloudiness == 3) {
                    return 6;
                }
                return 4;
            }
        } catch (Exception ignored) {
        }
        // Precipitation values not handled above, such as 0, also end here.
        return -1;
    }

    /**
     * Only values above zero get a "+", so zero and negatives print with no sign: min -3 and max 0
     * give "-3..0 °C", and min 2 and max 5 give "+2..+5 °C".
     */
    public final String describeTemperature() {
        String text = "";
        if (tempMin > 0) {
            text = text + "+" + tempMin;
        } else {
            text = text + tempMin;
        }
        text = text + "..";
        if (tempMax > 0) {
            text = text + "+" + tempMax;
        } else {
            text = text + tempMax;
        }
        return text + " \u00b0C";
    }

    /**
     * These helpers append a unit to the raw text as received, with no parsing or rounding.
     */
    public final String describeWind() {
        return windSpeed + " m/s";
    }

    public final String describePressure() {
        return pressure + " mm";
    }

    public final String describeHumidity() {
        return humidity + " %";
    }
}
