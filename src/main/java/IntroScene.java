import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class IntroScene extends MenuBase {
	Image upImage;
	Image downImage;

	public IntroScene() {
		loadImages();
	}

	public final void loadImages() {
		upImage = loadImage("/spup.png");
		downImage = loadImage("/spdn.png");
	}

	public final void releaseImages() {
		upImage = null;
		downImage = null;
	}

	@Override
	public final void keyPressed(int key) {
		// This scene's images are released before the menu is built, loaded
		// and shown, and the game is prepared.
		if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
			AndrettiRacing_2D.needsRedraw = true;
			releaseImages();
			midlet.menu = new MenuScreen();
			midlet.menu.loadImages();
			midlet.menu.resetState();
			midlet.menuOpened = true;
			midlet.game.showHud = true;
			midlet.game.prepare();
			midlet.canvas.setScene(midlet.menu);
		}
	}

	@Override
	public final void paint(Graphics g) {
		g.setColor(0,0,0);
		g.fillRect(0, 0, 240, 320);
		// Both images are loaded together, so testing one covers both.
		if (downImage != null) {
			g.drawImage(upImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(downImage, 0, 160, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0,0,0);
		// The text is drawn twice, the second copy 2 pixels right and down in another colour,
		// giving a drop shadow.
		g.drawString(midlet.game.texts[0], 119, baseY + 58 + 166, Graphics.TOP | Graphics.HCENTER);
		g.setColor(255,187,102);
		g.drawString(midlet.game.texts[0], 119 + 2, baseY + 58 + 166 + 2, Graphics.TOP | Graphics.HCENTER);
	}
}
