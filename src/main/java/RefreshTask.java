import java.util.TimerTask;

/**
 * The canvas's timer task: each tick lets WeatherCanvas start a download when one is due and
 * repaint.
 */
public final class RefreshTask extends TimerTask {
    private WeatherCanvas canvas;

    public RefreshTask(WeatherCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.onTick();
    }
}
