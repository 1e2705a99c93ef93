/**
 * One forecast entry built from text fields. A non-numeric value in any parsed field throws
 * NumberFormatException from the constructor.
 */
public final class WeatherRecord {
    public int index;
    public String timeOfDay;
    public int cloudiness;
    public String phenomenon;
    public int pressureTrend;
    public String precipitation;
    public int tempMin;
    public int tempMax;
    public String windSpeed;
    public int visibility;
    public String humidity;
    public int weatherIconCode;

    public WeatherRecord(String indexText, String timeOfDayText, String cloudinessText, String phenomenonText,
            String pressureTrendText, String weatherCodeText, String iconCodeText, String precipitationText,
            String tempMinText, String tempMaxText, String windSpeedText, String visibilityText, String humidityText) {
        // The incoming index is 1-based and is stored 0-based, so "1" becomes 0.
        index = Integer.parseInt(indexText) - 1;
        timeOfDay = timeOfDayText;
        cloudiness = Integer.parseInt(cloudinessText);
        phenomenon = phenomenonText;
        pressureTrend = Integer.parseInt(pressureTrendText);
        precipitation = precipitationText;
        tempMin = Integer.parseInt(tempMinText);
        tempMax = Integer.parseInt(tempMaxText);
        windSpeed = windSpeedText;
        visibility = Integer.parseInt(visibilityText);
        humidity = humidityText;
        int iconIndex = weatherIcon(weatherCodeText, iconCodeText);
        // Icons 0..4 move up by 8 when pressureTrend is 0 or 3, so 2 becomes 10. Icons 5..7 and -1
        // are kept as they are.
        if (iconIndex >= 0 && iconIndex <= 4 && (pressureTrend == 0 || pressureTrend == 3)) {
            iconIndex += 8;
        }
        weatherIconCode = iconIndex;
    }

    /**
     * Maps the two codes to an icon index 0..7. Returns -1 when either code is not a number or
     * iconCode has no mapping here.
     */
    private static int weatherIcon(String weatherCodeText, String iconCodeText) {
        try {
            int weatherCode = Integer.parseInt(weatherCodeText);
            int iconCode = Integer.parseInt(iconCodeText);
            if (iconCode == 9 || iconCode == 10) {
                if (weatherCode == 0) {
                    return 0;
                }
                if (weatherCode == 3) {
                    return 2;
                }
                return 1;
            }
            if (iconCode == 8) {
                return 7;
            }
            if (iconCode == 4 || iconCode == 5) {
                if (weatherCode == 3) {
                    return 5;
                }
                return 3;
            }
            if (iconCode == 6 || iconCode == 7) {
                if (weatherCode == 3) {
                    return 6;
                }
                return 4;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Positive values get a leading '+', while zero and negatives do not. Min -3 and max 2 give
     * "-3..+2 °C".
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

    public final String describeWind() {
        return windSpeed + " m/s";
    }

    public final String describePrecipitation() {
        return precipitation + " mm";
    }

    public final String describeHumidity() {
        return humidity + " %";
    }
}
