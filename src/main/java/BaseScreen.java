import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract base class for all game canvases with a repaint timer.
 * Call loadImage() to load with debug output. Sets full-screen mode
 * and schedules a 40ms (25FPS) repaint task.
 */
public abstract class BaseScreen extends Canvas {
	private static int loadCount = 0; // image load counter for debug

	/**
	 * Constructor
	 */
	public BaseScreen() {
		// set full screen mode
		setFullScreenMode(true);
		// set up a repaint task for this canvas
		(new Timer()).schedule(new RepaintTask(this), 0, 40); // 40 = 25FPS
	}

	/**
	 * Utility function to load an image at the specified path from the midlet
	 * apps resources folder. Prints the load count and file name, and returns
	 * null if the image could not be loaded.
	 * 
	 * @param path
	 *            path to image file
	 * @return loaded Image object reference, or null
	 */
	public static javax.microedition.lcdui.Image loadImage(String path) {
		javax.microedition.lcdui.Image img = null;
		try {
			img = Image.createImage(path);
			loadCount++;
			System.out.println(loadCount + "." + path + "\t loaded");
		} catch (Exception e) {
			loadCount++;
			System.out.println(loadCount + "." + path + "\t load failed");
			return null;
		}
		return img;
	}

	/**
	 * Canvas paint call-back; draws nothing.
	 * 
	 * @param g
	 *            graphics context for drawing
	 */
	public void paint(Graphics g) {

	}

}
