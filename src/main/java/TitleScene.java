/*
 * A splash sequence: the logo shows for two seconds, then a second image for two more, then an
 * IntroScene takes over. update times each stage from its first call and loads the second image
 * when the first wait ends. paint draws whichever image is loaded, checking the second one first,
 * centred on white.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TitleScene extends MenuBase {
	Image logoImage;
	Image superscapeImage;
	long startTime;

	public TitleScene() {
		logoImage = loadImage("/logo1.png");
	}

	@Override
	public final void update() {
		if (startTime == 0L) {
			startTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() - startTime > 2000L) {
			// If the second image fails to load it stays null, so each later expiry retries the
			// load instead of moving on.
			if (superscapeImage == null) {
				// Restarting the clock gives the second image its own 2000 ms.
				startTime = System.currentTimeMillis();
				superscapeImage = loadImage("/superscape.png");
				return;
			} else {
				// Both images are dropped before the scene switch so they can be freed.
				logoImage = null;
				superscapeImage = null;
				midlet.canvas.setScene(new IntroScene());
				return;
			}
		}
	}

	@Override
	public final void paint(Graphics g) {
		g.setColor(255,255,255);
		g.fillRect(0,0, 240, 320);
		if (superscapeImage != null) {
			// Centres on a fixed 240×320 screen. Example: a 100-pixel-wide
			// image is drawn at x = 70.
			int x = (240 - superscapeImage.getWidth()) / 2;
			int y = (320 - superscapeImage.getHeight()) / 2;
			g.drawImage(superscapeImage, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (logoImage != null) {
			int x = (240 - logoImage.getWidth()) / 2;
			int y = (320 - logoImage.getHeight()) / 2;
			g.drawImage(logoImage, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
	}

	@Override
	public final void keyPressed(int key) {
		if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
			// Moving startTime back 2000 ms ends the current wait on the
			// next update.
			startTime = startTime - 2000L;
		}
	}
}
