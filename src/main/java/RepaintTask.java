/*
 * Repaints the BaseScreen it was given whenever its timer runs it.
 */
import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
	private BaseScreen canvas;

	public RepaintTask(BaseScreen baseCanvas) {
		this.canvas = baseCanvas;
	}

	public final void run() {
		this.canvas.repaint();
	}
}
