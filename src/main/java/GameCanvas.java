import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Owns the game loop thread, maps raw keys to logical keys and forwards them to the current scene
 * once per frame.
 */
public final class GameCanvas extends BaseCanvas implements Runnable, Refreshable {
    
    /** Set while the game is paused, for example by an incoming call. */
    public static boolean paused = false;
    
    /** The scene on screen, which runs the active menu or race. */
    public MenuBase scene;
    
    /** Ends the loop in run(). */
    static boolean stopped;

	static AndrettiRacing_2D midlet;
    
    /** The logical key the scene holds as down; it is released once it is no longer active. */
    public static int heldKey;
    
    /** The logical key pressed and not yet delivered to the scene; the next frame delivers it. */
    public static int pressedKey;
    
    /** The key that is down now. */
    public static int activeKey;

    
    
    /**
     * Order matters: the static midlet must be set before the thread starts, since run() and the
     * notify callbacks read it.
     */
    public GameCanvas(AndrettiRacing_2D midlet) {
        
        setFullScreenMode(true);
        GameCanvas.midlet = midlet;
        scene = new TitleScene();
        Display.getDisplay(midlet).setCurrent(this);
        GameCanvas.stopped = false;
        new Thread(this).start();
    }

    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    
    
    
    protected final void paint(Graphics g) {
        MenuBase.fillBackground(g, 0, 0, 240, 320);
        g.setFont(MenuBase.font);
        if (scene != null) scene.paint(g);
    }

    
    
    
    
  /**
   * Digits, '*', '#', -7 and -6 pass through unmapped, so scenes can tell them apart from game
   * actions.
   */
  protected final int mapKey(int keyCode) {
	  
        if ((keyCode >= '0' && keyCode <= '9') ||
            keyCode == '*' || keyCode == '#' ||
            keyCode == -7 || keyCode == -6) return keyCode;
        
        int logicalKey = keyCode;
        
        // getGameAction may throw for codes it does not know; the raw code is then kept as the
        // logical key.
        try {
          int gameAction;
          if ((gameAction = getGameAction(keyCode)) != 0) {
            logicalKey = gameAction;
          }
        } catch (Exception exception) {}
        
        return logicalKey;
    }

    /**
     * Any release clears the active key, even if another key is still down.
     */
    protected final void keyReleased(int keyCode) {
        activeKey = 0;
    }

    protected final synchronized void keyPressed(int keyCode) {
        int logicalKey = mapKey(keyCode);
        activeKey = logicalKey;
        pressedKey = logicalKey;
    }

    
    
    
    /**
     * The old scene exits before the new one enters, and the field only changes after both calls.
     */
    public final void setScene(MenuBase scene) {
        
        if (this.scene != null) this.scene.exit();
        if (scene != null) scene.enter();
        this.scene = scene;
        
        System.gc();
        refresh();
    }

    
    
    

    /**
     * Pausing only happens when a midlet is attached; otherwise the loop keeps running.
     */
    protected final void hideNotify() {
        
    	if (midlet != null) {
        midlet.pauseApp();
        paused = true;
       }
    }

    
    
    
    /**
     * If startApp fails, paused stays true and the loop stays frozen until the next showNotify.
     */
    protected final void showNotify() {
        
        if (midlet != null) {
            
            try {
                midlet.startApp();
                paused = false;
                return;
            } catch (MIDletStateChangeException e) {
                
                return;
            }
        }
    }

    
    
    
    /**
     * Each frame releases the stale held key, delivers at most one new press, updates, repaints,
     * then runs the save countdown.
     */
    public final void run() {
        long lastUpdateTime = System.currentTimeMillis();
        while (!stopped) {
            if (!paused) {
                // The press is taken and cleared under the lock that keyPressed holds, so a press
                // that arrives meanwhile waits for the next frame.
                int key;
                synchronized (this) {
                    key = pressedKey;
                    pressedKey = 0;
                }
                // A new press releases the previous held key first, so the scene never holds two
                // keys at once.
                if (heldKey != 0 && (activeKey != heldKey || key != 0)) {
                    if (scene != null) scene.release(heldKey);
                    heldKey = 0;
                }
                if (key != 0) {
                    if (scene != null) scene.keyPressed(key);
                    heldKey = key;
                }
                // Covers a press and release that both land between two frames: the key is
                // delivered and released in the same cycle.
                if (heldKey != 0 && activeKey != heldKey) {
                    if (scene != null) scene.release(heldKey);
                    heldKey = 0;
                }
                
                if (scene != null) scene.update();
                if (AndrettiRacing_2D.needsRedraw) {
                    AndrettiRacing_2D.needsRedraw = false;
                    midlet.music.play();
                }
                refresh();
                
                // Deferred save: countdown drops by one each frame; once it is zero, a pending
                // save is written to the record store.
                if (AndrettiRacing_2D.countdown > 0) {
                    AndrettiRacing_2D.countdown--;
                }

                // The flag only clears once a flush really happens, so a save that is not yet
                // possible is retried on later frames.
                if (AndrettiRacing_2D.countdown == 0 && AndrettiRacing_2D.savePending) {
                    if (midlet.ready && midlet.saveTask != null) {
                        midlet.saveTask.flush();
                        AndrettiRacing_2D.savePending = false;
                    }
                }
                // Frame limiter: waits until at least 60 ms have passed since the last frame.
                while (lastUpdateTime < System.currentTimeMillis() && System.currentTimeMillis() - lastUpdateTime < 60L) {
                    Thread.yield();
                }
                lastUpdateTime = System.currentTimeMillis();
            }
            // Runs even while paused, so a paused loop still polls about every 10 ms for stopped.
            Thread.yield();
            try {
                Thread.sleep(10);
            } catch (Exception e) {}
        }
        // Runs only after stopped becomes true.
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }
}
