/*
 * A base scene with no-op hooks for painting, keys, updates and lifecycle, which scenes override
 * as needed, plus static drawing helpers. It holds the MIDlet reference that startApp sets, and a
 * small system font with the vertical offset used to place text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuBase implements Refreshable {
	static AndrettiRacing_2D midlet;
	static Font font;
	static int baseY;

	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Centres the font in an 18-pixel row. Example: a font height of 12 gives baseY = 3.
		baseY = (18 - font.getHeight()) / 2;
	}

	public void paint(Graphics g) {
	}

	public void keyPressed(int key) {
	}

	public void keyRepeated(int key) {
	}

	public void update() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void enter() {
	}

	public void exit() {
	}

	public void release(int key) {
	}

	static final void fillBackground(Graphics g, int x, int y, int w, int h) {
		g.setColor(0, 0, 0);
		g.fillRect(x, y, w, h);
	}

	/**
	 * Tries up to five times and returns null if every try throws, so callers must cope with a
	 * null image.
	 */
	public static final Image loadImage(String path) {
		Image image = null;
		for (int i = 0; i < 5 && image == null; i++) {
			try {
				image = Image.createImage(path);
			} catch (Throwable ex) {
				// ignore
			}
		}
		return image;
	}

	public static final void setClip(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	static final void drawLabel(Graphics g, String text) {
		// Both footer texts sit at y = baseY + 302.
		g.drawString(text, 235, baseY + 116 + 186, Graphics.TOP | Graphics.RIGHT);
	}

	static final void drawFooter(Graphics g, String text) {
		g.drawString(text, 5, baseY + 116 + 186, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Fills the four-sided shape as two triangles that share the diagonal from point 1 to point 3,
	 * so the points must go in order around the edge.
	 */
	static final void drawQuad(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
		g.fillTriangle(x1, y1, x4, y4, x3, y3);
	}
}
