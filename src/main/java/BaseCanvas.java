/*
 * A Canvas whose empty paint method leaves all drawing to subclasses.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class BaseCanvas extends Canvas {

	protected void paint(Graphics arg0) {
		
	}

}
