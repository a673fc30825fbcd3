/*
 * Draws and drives a paged text menu on a fixed 240x320 canvas. paint draws a grey checkerboard
 * and plays a short intro in which two image halves slide apart. After the intro, drawMenuItems
 * slides the item plates up from the bottom one at a time, and only once every plate is placed is
 * layoutPending cleared so keyPressed acts. keyPressed moves cursor and scrollTop within the
 * current page, opens or answers the exit, select and reset prompts held in Game, and passes
 * chosen items to midlet.onMenuAction. keyPressed calls resetState on each page change it makes,
 * which restarts the slide-in, while update advances the intro counter.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on members inherited from MenuBase (midlet, font, baseY, loadImage, drawQuad, drawLabel,
 * drawFooter) and on the static state in Game and Game.engine.
 */
final class MenuScreen extends MenuBase {
    /**
     * Written by the UP and DOWN handlers on page 1; only the DOWN path passes it on, to
     * moveCursorDown.
     */
    int lastIndex;
    /**
     * Y of the plate now sliding in; starts at the screen bottom and drops 30 per paint until it
     * reaches its row.
     */
    int scrollY;
    /**
     * Count of plates already placed, which is also the index of the plate in motion; runs from 0
     * up to the page's item count.
     */
    int revealedCount;
    int labelRows = 4;
    int labelCols = 9;
    /**
     * Label texts by page: row 0 for page 1, rows 1 to 3 for pages 2 to 4. In row 0, column 0 is
     * shown only by the extended list, because the short list reads columns 1 to 7.
     */
    String[][] labels = new String[labelRows][labelCols];
    int screenWidth;
    int screenHeight;
    int introFrames = 0;
    /**
     * True from resetState until tickIntro has run 16 times; while true, paint shows the intro
     * instead of the menu.
     */
    boolean introActive = true;
    /**
     * Chooses the 8-item page 1 list over the 7-item one, and makes resetState send cursor and
     * scrollTop back to 0.
     */
    boolean showExtended = false;
    /**
     * Index of the highlighted item within the current page's list, kept in range by the wrap
     * rules in keyPressed.
     */
    int cursor = 0;
    /**
     * First row of the 5-row window (visibleRows) that the cursor moves keep the cursor inside.
     */
    int scrollTop = 0;
    /**
     * True until the last plate of the page is placed; keyPressed ignores every key while it is
     * set.
     */
    boolean layoutPending = true;
    int visibleRows = 5;
    /**
     * Current page, 1 to 4; it picks the label row, item count, key rules and hint texts.
     */
    int menuPage = 1;
    Image titleImage;
    Image scrollUpImage;
    Image scrollDownImage;

    public MenuScreen() {
        // These fixed values drive drawBackground and the slide-in restart; the error screen and
        // the label centre at x 120 use the same size as literals.
        screenWidth = 240;
        screenHeight = 320;
    }

    /**
     * Must run before the menu can appear, since paint returns at once while titleImage is null.
     */
    public final void loadImages() {
        titleImage = loadImage("/textmenu.png");
        scrollUpImage = loadImage("/spup.png");
        scrollDownImage = loadImage("/spdn.png");
    }

    /**
     * After this, paint draws nothing until loadImages runs again; System.gc only asks the VM to
     * collect the dropped images.
     */
    public final void releaseImages() {
        titleImage = null;
        scrollUpImage = null;
        scrollDownImage = null;
        System.gc();
    }

    /**
     * Restarts both animations: the plates slide in again from y 320, the intro replays, and keys
     * stay locked until the last plate lands.
     */
    public final void resetState() {
        scrollY = 320;
        revealedCount = 0;
        introActive = true;
        introFrames = 0;
        layoutPending = true;
        // Only the extended list returns to its first item here; for the short list the callers
        // set cursor and scrollTop themselves.
        if (showExtended) {
            cursor = 0;
            scrollTop = 0;
        }
    }

    public final void keyPressed(int key) {
        // Once the error screen has drawn, paint sets blanked, so from then on every key is
        // dropped here.
        if (Game.engine.blanked) return;
        if (Game.engine.fatalError) return;
        // keys are ignored until all menu items have slid in
        if (layoutPending) return;
        // This first switch handles select and cancel; afterwards control reaches the navigation
        // switch below unless a branch returned.
        switch (key) {
            // Select is accepted from FIRE, KEY_NUM5 and the -6 code; cancel uses the -7 code.
            case -6:
            case Canvas.FIRE:
            case Canvas.KEY_NUM5:
                // Confirming the reset prompt on page 2 resets the game and puts the default name
                // back as the player's name. It then returns to the short list, with the cursor at
                // the top and the slide-in restarted.
                if (menuPage == 2 && Game.resetPrompt) {
                    Game.resetPrompt = false;
                    Game.engine.reset();
                    Game.engine.playerNames[0] = Game.engine.texts[98];
                    showExtended = false;
                    menuPage = 2;
                    cursor = 0;
                    scrollTop = 0;
                    resetState();
                    return;
                }
                if (menuPage == 1) {
                    // Select while the exit prompt is open saves progress and sets
                    // GameCanvas.stopped instead of acting on the item.
                    if (Game.exitPrompt) {
                        midlet.saveProgress();
                        GameCanvas.stopped = true;
                        return;
                    }
                    // In the extended list, items 1 to 3 need two selects: the first only opens
                    // the select prompt, and the second clears it and calls onMenuAction.
                    if (showExtended && !Game.selectPrompt && cursor > 0 && cursor < 4) {
                        Game.selectPrompt = true;
                        break;
                    }
                    Game.selectPrompt = false;
                    midlet.onMenuAction(showExtended, cursor, menuPage);
                    break;
                }
                if (menuPage == 2) {
                    midlet.onMenuAction(showExtended, cursor, menuPage);
                    break;
                }
                if (menuPage == 3) {
                    midlet.onMenuAction(showExtended, cursor, menuPage);
                    break;
                }
                // Pages outside 1 to 4 ignore select.
                if (menuPage != 4) break;
                midlet.onMenuAction(showExtended, cursor, menuPage);
                break;
            case -7: {
                // Cancel on the reset prompt dismisses it and replays the page 2 slide-in with the
                // cursor on the first item.
                if (menuPage == 2 && Game.resetPrompt) {
                    Game.resetPrompt = false;
                    menuPage = 2;
                    cursor = 0;
                    resetState();
                    return;
                }
                if (menuPage == 1) {
                    // Cancel toggles the exit prompt, but only opens it when the select prompt is
                    // closed; with the select prompt open, cancel closes that prompt and returns.
                    if (Game.exitPrompt) {
                        Game.exitPrompt = false;
                    } else if (!Game.selectPrompt) {
                        Game.exitPrompt = true;
                    }
                    if (!Game.selectPrompt) break;
                    Game.selectPrompt = false;
                    return;
                }
                // Leaving page 2 puts the short list's cursor on item 4 with the window starting
                // at row 1, or the extended list's cursor back at item 0.
                if (menuPage == 2) {
                    menuPage = 1;
                    resetState();
                    scrollTop = midlet.savedScrollTop;
                    if (showExtended) {
                        cursor = 0;
                        scrollTop = 0;
                        break;
                    }
                    cursor = 4;
                    scrollTop = 1;
                    break;
                }
                if (menuPage == 3) {
                    menuPage = 1;
                    // Returning from page 3 takes the cursor from midlet.savedFirst and replays
                    // the slide-in.
                    cursor = midlet.savedFirst;
                    resetState();
                    break;
                }
                if (menuPage != 4) break;
                menuPage = 1;
                if (showExtended) {
                    cursor = 0;
                    resetState();
                    scrollTop = 0;
                    break;
                }
                // Cursor 5 with scrollTop 2 sits inside the window, which then covers rows 2 to 6.
                cursor = 5;
                resetState();
                scrollTop = 2;
                break;
            }
        }
        // navigation is blocked while the exit prompt is open
        if (Game.exitPrompt) return;
        // Navigation: each page wraps its cursor at both ends, and only pages 1, 2 and 4 move
        // scrollTop.
        switch (key) {
            // LEFT and RIGHT are consumed without effect on every page.
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                return;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                return;
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // moveCursorUp reads showExtended itself, so the lastIndex set here does not
                // affect the move.
                if (menuPage == 1) {
                    if (Game.selectPrompt) return;
                    if (!showExtended) {
                        lastIndex = 6;
                    } else {
                        lastIndex = 7;
                    }
                    moveCursorUp();
                    return;
                }
                // Page 2 has two items, so up from item 0 wraps to item 1.
                if (menuPage == 2) {
                    if (cursor > 0) {
                        cursor = cursor - 1;
                        if (cursor < scrollTop) {
                            scrollTop = scrollTop - 1;
                            return;
                        }
                        break;
                    }
                    cursor = 1;
                    scrollTop = 0;
                    return;
                }
                // Page 3 has four items and wraps 0 to 3 without touching scrollTop.
                if (menuPage == 3) {
                    if (cursor > 0) {
                        cursor = cursor - 1;
                        return;
                    }
                    cursor = 3;
                    return;
                }
                // Page 4 has three items, so up from item 0 wraps to item 2.
                if (menuPage == 4) {
                    if (cursor > 0) {
                        cursor = cursor - 1;
                        if (cursor < scrollTop) {
                            scrollTop = scrollTop - 1;
                            return;
                        }
                        break;
                    }
                    cursor = 2;
                    scrollTop = 0;
                    return;
                }
                break;
            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                // On page 1, lastIndex holds the last index of the current list: 6 for the short
                // list, 7 for the extended one.
                lastIndex = 0;
                if (menuPage == 1) {
                    if (Game.selectPrompt) return;
                    if (!showExtended) {
                        lastIndex = 6;
                    } else {
                        lastIndex = 7;
                    }
                    moveCursorDown(lastIndex);
                    return;
                }
                // 1 is the last index of page 2's two items.
                if (menuPage == 2) {
                    moveCursorDown(1);
                    return;
                }
                // Down from item 3 wraps to item 0, again without scrollTop.
                if (menuPage == 3) {
                    if (cursor < 3) {
                        cursor = cursor + 1;
                        return;
                    }
                    cursor = 0;
                    return;
                }
                // Page 4's last index is 2, matching its three drawn items.
                if (menuPage != 4) break;
                moveCursorDown(2);
                break;
        }
    }

    /**
     * Steps the page 1 cursor up one row and pulls scrollTop up when the cursor leaves the window;
     * from the first row it wraps to the last. Example: cursor 3, scrollTop 3 gives cursor 2,
     * scrollTop 2.
     */
    public final void moveCursorUp() {
        if (cursor > 0) {
            cursor = cursor - 1;
            if (cursor < scrollTop) {
                scrollTop = scrollTop - 1;
                return;
            }
        } else if (showExtended) {
            // The wrap target leaves the last row at the window's bottom: 7 - 5 + 1 = 3 for the
            // extended list, 6 - 5 + 1 = 2 for the short one.
            cursor = 7;
            scrollTop = 3;
        } else {
            cursor = 6;
            scrollTop = 2;
        }
    }

    /**
     * Steps the cursor down to at most maxIndex, and past it wraps to the top. Example with
     * scrollTop 0: cursor 4 to 5 exceeds 0 + 5 - 1 = 4, so scrollTop becomes 1.
     */
    public final void moveCursorDown(int maxIndex) {
        if (cursor < maxIndex) {
            cursor = cursor + 1;
            if (scrollTop + visibleRows - 1 < cursor) {
                scrollTop = scrollTop + 1;
                return;
            }
        } else {
            cursor = 0;
            scrollTop = 0;
        }
    }

    /**
     * Called once per update; introActive turns false on the 16th call, after frame values 0 to 15
     * have been drawn.
     */
    public final void tickIntro() {
        ++introFrames;
        if (introFrames > 15) {
            introActive = false;
        }
    }

    /**
     * Fills the screen near-black, then draws 44-pixel grey squares in a checkerboard. At 240x320:
     * offsetX = 20 / 2 = 10, y = 44 - 116 % 44 = 16, pattern = (1 + 1) % 2 = 0.
     */
    public final void drawBackground(Graphics g) {
        int y;
        g.setColor(7, 7, 7);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(139, 139, 139);
        int offsetX = screenWidth % 44 / 2;
        y = 44 - (screenHeight - 204) % 44;
        int pattern = ((screenWidth - 176) / 44 + 1) % 2;
        // j steps across 44-pixel columns (8 at this size, reaching x 342) and i steps down
        // 88-pixel pairs (6, reaching y 512), so the grid covers the whole screen.
        for (int j = 0; j < screenHeight / 44 + 1; ++j) {
            int i = 0;
            while (i < screenWidth / 44 + 1) {
                // Columns where j matches pattern start their squares at the top of each pair, the
                // others 44 lower, which alternates the squares.
                if (j % 2 == pattern) {
                    g.fillRect(j * 44 - offsetX, i * 88 - y, 44, 44);
                } else {
                    g.fillRect(j * 44 - offsetX, 44 + i * 88 - y, 44, 44);
                }
                ++i;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!Game.engine.fatalError) {
            // Nothing is drawn while the images are not loaded.
            if (titleImage == null) return;
            drawBackground(g);
            if (introActive) {
                // An exception while drawing the intro is swallowed, so the prompt overlays below
                // are still drawn this frame.
                try {
                    if (introFrames <= 15) {
                        // Intro: the two halves move apart 16 pixels per frame, one up and one
                        // down from y 160.
                        g.drawImage(scrollUpImage, 0, -(introFrames * 16), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(scrollDownImage, 0, 160 + introFrames * 16, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(titleImage, 32, 10, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                }
            } else {
                // After the intro, the title stays at (32, 10) and the menu plates are drawn under
                // it.
                g.drawImage(titleImage, 32, 10, Graphics.TOP | Graphics.LEFT);
                drawSelection(g);
            }
            // Prompts are drawn after the menu so they overlay it; at most one is drawn, checked
            // in the order exit, select, reset.
            if (Game.exitPrompt) {
                Game.engine.drawText(g, 1, 2);
                drawLabel(g, Game.engine.texts[4]);
                drawFooter(g, Game.engine.texts[3]);
                return;
            }
            if (Game.selectPrompt) {
                Game.engine.drawText(g, 121, 1);
                drawLabel(g, Game.engine.texts[4]);
                drawFooter(g, Game.engine.texts[3]);
                return;
            }
            if (Game.resetPrompt) {
                Game.engine.drawText(g, 101, 2);
                drawLabel(g, Game.engine.texts[4]);
                drawFooter(g, Game.engine.texts[3]);
            }
        } else {
            // Error screen: black fill, red frame 3 pixels in, and texts[114] centred; it then
            // sets blanked so keyPressed drops keys, and clears the application's running flag.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(255, 0, 0);
            g.drawRect(3, 3, 234, 314);
            // Centres on (120, 160): a text 100 pixels wide starts at x 70, one font height above
            // the middle.
            int textY = 160 - font.getHeight();
            int textX = 120 - font.stringWidth(Game.engine.texts[114]) / 2;
            g.drawString(Game.engine.texts[114], textX, textY, Graphics.TOP | Graphics.LEFT);
            Game.engine.blanked = true;
            AndrettiRacing_2D.running = false;
        }
    }

    /**
     * Item counts 7 or 8, 2, 4 and 3 match the cursor ranges that keyPressed enforces on pages 1
     * to 4.
     */
    public final void drawSelection(Graphics g) {
        if (menuPage == 1) {
            if (!showExtended) {
                drawMenuItems(g, 7);
            } else {
                drawMenuItems(g, 8);
            }
        } else if (menuPage == 2) {
            drawMenuItems(g, 2);
        } else if (menuPage == 3) {
            drawMenuItems(g, 4);
        } else if (menuPage == 4) {
            drawMenuItems(g, 3);
        }
    }

    /**
     * Each call draws the plate in motion, advances the slide-in by one step, and then draws every
     * placed plate, so the animation speed follows the paint rate.
     */
    public final void drawMenuItems(Graphics g, int itemCount) {
        int[] itemY = new int[]{80, 101, 122, 143, 164, 185, 206, 227, 248};
        for (int m = 0; m < itemY.length; ++m) {
            // Centres the list vertically around a 220-pixel block: with 7 items, 10 + (220 - 154)
            // / 2 = 43, so the first row moves from 80 to 123.
            itemY[m] = itemY[m] + (10 + (220 - itemCount * 22) / 2);
        }
        int[] perm = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        // widen the item plates when the widest label does not fit
        int delta = (Math.max(font.stringWidth(Game.engine.texts[60]) + 20, 105) - 105) / 2;
        // Corners of a slanted plate: top edge 72 to 177, bottom edge 65 to 170, 18 pixels lower,
        // so the plate leans right by 7 pixels.
        int[] cx = new int[]{72 - delta, 177 + delta, 170 + delta, 65 - delta};
        int[] cy = new int[]{scrollY, scrollY, scrollY + 18, scrollY + 18};
        // the item currently sliding in from the bottom
        if (revealedCount < itemCount) {
            switch (menuPage) {
                case 1: {
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], cy[0], cx[1], cy[1], cx[2], cy[2], cx[3], cy[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], cy[0], cx[1], cy[1]);
                    g.drawLine(cx[1], cy[1], cx[2], cy[2]);
                    g.drawLine(cx[2], cy[2], cx[3], cy[3]);
                    g.drawLine(cx[3], cy[3], cx[0], cy[0]);
                    // The short list's labels start at column 1, so item k shows labels[0][k + 1].
                    if (!showExtended) {
                        g.setColor(127, 127, 127);
                        // Labels are centred on x 120.
                        g.drawString(labels[0][revealedCount + 1], 120, baseY + scrollY + 3, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    g.setColor(127, 127, 127);
                    g.drawString(labels[0][revealedCount], 120, baseY + scrollY + 3, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                case 2: {
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], cy[0], cx[1], cy[1], cx[2], cy[2], cx[3], cy[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], cy[0], cx[1], cy[1]);
                    g.drawLine(cx[1], cy[1], cx[2], cy[2]);
                    g.drawLine(cx[2], cy[2], cx[3], cy[3]);
                    g.drawLine(cx[3], cy[3], cx[0], cy[0]);
                    g.setColor(127, 127, 127);
                    // On page 2, item 1 shows its label followed by one of two texts, chosen by
                    // midlet.musicOn.
                    if (revealedCount == 0) {
                        g.drawString(labels[1][revealedCount], 120, baseY + scrollY + 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    if (revealedCount == 1 && midlet.musicOn) {
                        g.drawString(labels[1][revealedCount] + " " + Game.engine.texts[5], 120, baseY + scrollY + 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    if (revealedCount != 1 || midlet.musicOn) break;
                    g.drawString(labels[1][revealedCount] + " " + Game.engine.texts[6], 120, baseY + scrollY + 1, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                case 3: {
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], cy[0], cx[1], cy[1], cx[2], cy[2], cx[3], cy[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], cy[0], cx[1], cy[1]);
                    g.drawLine(cx[1], cy[1], cx[2], cy[2]);
                    g.drawLine(cx[2], cy[2], cx[3], cy[3]);
                    g.drawLine(cx[3], cy[3], cx[0], cy[0]);
                    g.setColor(127, 127, 127);
                    g.drawString(labels[2][revealedCount], 120, baseY + scrollY + 3, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                case 4: {
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], cy[0], cx[1], cy[1], cx[2], cy[2], cx[3], cy[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], cy[0], cx[1], cy[1]);
                    g.drawLine(cx[1], cy[1], cx[2], cy[2]);
                    g.drawLine(cx[2], cy[2], cx[3], cy[3]);
                    g.drawLine(cx[3], cy[3], cx[0], cy[0]);
                    g.setColor(127, 127, 127);
                    g.drawString(labels[3][revealedCount], 120, baseY + scrollY + 3, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
            }
        }
        // One step per call: the first short-list plate (target 123) is drawn at 320, 290 and so
        // on down to 140; since 140 < 153, the next call counts it as placed and restarts scrollY
        // at the bottom.
        if (scrollY >= itemY[revealedCount] + 30) {
            scrollY -= 30;
        } else if (revealedCount < itemCount) {
            ++revealedCount;
            scrollY = screenHeight;
        }
        // Placed plates are drawn in order, with rows 21 pixels apart.
        switch (menuPage) {
            case 1: {
                int displayed = 0;
                for (int i = 0; i < itemCount; ++i) {
                    // perm is the identity order and is filled only for page 1; the highlight code
                    // for pages 2 to 4 does not read it.
                    perm[i] = i;
                }
                if (!showExtended) {
                    for (int i = 0; i < revealedCount; ++i) {
                        // Equals itemY[i] + 2, since itemY also steps by 21.
                        int rowY = 2 + itemY[0] + i * 21;
                        int[] py = new int[]{rowY, rowY, rowY + 18, rowY + 18};
                        g.setColor(-12830416);
                        drawQuad(g, cx[0], py[0], cx[1], py[1], cx[2], py[2], cx[3], py[3]);
                        // A second fill 2 pixels lower in the same colour thickens the plate; only
                        // pages 1 and 2 draw it.
                        int[] shadowY = new int[]{rowY + 2, rowY + 2, rowY + 19, rowY + 19};
                        g.setColor(-12830416);
                        drawQuad(g, cx[0], shadowY[0], cx[1], shadowY[1], cx[2], shadowY[2], cx[3], shadowY[3]);
                        g.setColor(-403608);
                        g.drawLine(cx[0], py[0], cx[1], py[1]);
                        g.drawLine(cx[1], py[1], cx[2], py[2]);
                        g.drawLine(cx[2], py[2], cx[3], py[3]);
                        g.drawLine(cx[3], py[3], cx[0], py[0]);
                        g.setColor(127, 127, 127);
                        g.drawString(labels[0][perm[i] + 1], 120, baseY + itemY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                        ++displayed;
                        // displayed reaches itemCount only on the last row of a fully revealed
                        // list, so keys unlock and the highlight appears only after the final
                        // plate lands.
                        if (displayed < itemCount) continue;
                        layoutPending = false;
                        drawHighlight(g, perm, itemY);
                    }
                } else {
                    for (int i = 0; i < revealedCount; ++i) {
                        int rowY = 2 + itemY[0] + i * 21;
                        int[] py = new int[]{rowY, rowY, rowY + 18, rowY + 18};
                        g.setColor(-12830416);
                        drawQuad(g, cx[0], py[0], cx[1], py[1], cx[2], py[2], cx[3], py[3]);
                        int[] shadowY = new int[]{rowY + 2, rowY + 2, rowY + 19, rowY + 19};
                        g.setColor(-12830416);
                        drawQuad(g, cx[0], shadowY[0], cx[1], shadowY[1], cx[2], shadowY[2], cx[3], shadowY[3]);
                        g.setColor(-403608);
                        g.drawLine(cx[0], py[0], cx[1], py[1]);
                        g.drawLine(cx[1], py[1], cx[2], py[2]);
                        g.drawLine(cx[2], py[2], cx[3], py[3]);
                        g.drawLine(cx[3], py[3], cx[0], py[0]);
                        g.setColor(127, 127, 127);
                        g.drawString(labels[0][perm[i]], 120, baseY + itemY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                        ++displayed;
                        if (displayed < itemCount) continue;
                        layoutPending = false;
                        drawHighlight(g, perm, itemY);
                    }
                }
                // The hint texts are skipped while a prompt is shown, because paint then draws the
                // prompt's own label and footer.
                if (Game.exitPrompt || Game.selectPrompt) break;
                g.setColor(255, 255, 255);
                drawLabel(g, Game.engine.texts[16]);
                drawFooter(g, Game.engine.texts[11]);
                break;
            }
            case 2: {
                int displayed = 0;
                for (int i = 0; i < revealedCount; ++i) {
                    int rowY = 2 + itemY[0] + i * 21;
                    int[] py = new int[]{rowY, rowY, rowY + 18, rowY + 18};
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], py[0], cx[1], py[1], cx[2], py[2], cx[3], py[3]);
                    int[] shadowY = new int[]{rowY + 2, rowY + 2, rowY + 19, rowY + 19};
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], shadowY[0], cx[1], shadowY[1], cx[2], shadowY[2], cx[3], shadowY[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], py[0], cx[1], py[1]);
                    g.drawLine(cx[1], py[1], cx[2], py[2]);
                    g.drawLine(cx[2], py[2], cx[3], py[3]);
                    g.drawLine(cx[3], py[3], cx[0], py[0]);
                    g.setColor(127, 127, 127);
                    if (i == 0) {
                        g.drawString(labels[1][i], 120, baseY + rowY, Graphics.TOP | Graphics.HCENTER);
                    } else if (i == 1 && midlet.musicOn) {
                        g.drawString(labels[1][i] + " " + Game.engine.texts[5], 120, baseY + rowY, Graphics.TOP | Graphics.HCENTER);
                    } else if (i == 1 && !midlet.musicOn) {
                        g.drawString(labels[1][i] + " " + Game.engine.texts[6], 120, baseY + rowY, Graphics.TOP | Graphics.HCENTER);
                    }
                    ++displayed;
                    if (displayed < itemCount) continue;
                    layoutPending = false;
                    drawHighlight(g, perm, itemY);
                }
                // Page 2 also gives way to the reset prompt.
                if (Game.exitPrompt || Game.selectPrompt || Game.resetPrompt) break;
                g.setColor(255, 255, 255);
                drawLabel(g, Game.engine.texts[13]);
                drawFooter(g, Game.engine.texts[11]);
                break;
            }
            case 3: {
                int displayed = 0;
                for (int i = 0; i < revealedCount; ++i) {
                    int rowY = 2 + itemY[0] + i * 21;
                    int[] py = new int[]{rowY, rowY, rowY + 18, rowY + 18};
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], py[0], cx[1], py[1], cx[2], py[2], cx[3], py[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], py[0], cx[1], py[1]);
                    g.drawLine(cx[1], py[1], cx[2], py[2]);
                    g.drawLine(cx[2], py[2], cx[3], py[3]);
                    g.drawLine(cx[3], py[3], cx[0], py[0]);
                    g.setColor(127, 127, 127);
                    g.drawString(labels[2][i], 120, baseY + itemY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                    ++displayed;
                    if (displayed < itemCount) continue;
                    layoutPending = false;
                    drawHighlight(g, perm, itemY);
                }
                // Pages 3 and 4 draw their hint texts whatever prompt flag is set.
                g.setColor(255, 255, 255);
                drawLabel(g, Game.engine.texts[13]);
                drawFooter(g, Game.engine.texts[11]);
                break;
            }
            case 4: {
                int displayed = 0;
                for (int i = 0; i < revealedCount; ++i) {
                    int rowY = 2 + itemY[0] + i * 21;
                    int[] py = new int[]{rowY, rowY, rowY + 18, rowY + 18};
                    g.setColor(-12830416);
                    drawQuad(g, cx[0], py[0], cx[1], py[1], cx[2], py[2], cx[3], py[3]);
                    g.setColor(-403608);
                    g.drawLine(cx[0], py[0], cx[1], py[1]);
                    g.drawLine(cx[1], py[1], cx[2], py[2]);
                    g.drawLine(cx[2], py[2], cx[3], py[3]);
                    g.drawLine(cx[3], py[3], cx[0], py[0]);
                    g.setColor(127, 127, 127);
                    g.drawString(labels[3][i], 120, baseY + itemY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                    ++displayed;
                    if (displayed < itemCount) continue;
                    layoutPending = false;
                    drawHighlight(g, perm, itemY);
                }
                g.setColor(255, 255, 255);
                drawLabel(g, Game.engine.texts[13]);
                drawFooter(g, Game.engine.texts[11]);
            }
        }
    }

    /**
     * Redraws the cursor's label in white over its grey copy; it runs after all labels are drawn,
     * so the white copy ends on top.
     */
    public final void drawHighlight(Graphics g, int[] perm, int[] rowY) {
        switch (menuPage) {
            case 1: {
                if (!showExtended) {
                    for (int i = 0; i < 7; ++i) {
                        // With the identity perm, this matches only the row whose index equals
                        // cursor.
                        if (perm[i] != cursor) continue;
                        // The highlight is drawn in white over the grey label.
                        g.setColor(255, 255, 255);
                        g.drawString(labels[0][perm[i] + 1], 120, baseY + rowY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                }
                for (int i = 0; i < 8; ++i) {
                    if (perm[i] != cursor) continue;
                    g.setColor(255, 255, 255);
                    g.drawString(labels[0][perm[i]], 120, baseY + rowY[i] + 2, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            }
            case 2: {
                g.setColor(255, 255, 255);
                // Page 2 rebuilds the same label text as the grey copy, including the music suffix
                // on item 1, so the white copy lines up exactly.
                if (cursor == 0) {
                    g.drawString(labels[1][cursor], 120, baseY + rowY[cursor] + 2, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                if (cursor == 1 && midlet.musicOn) {
                    g.drawString(labels[1][cursor] + " " + Game.engine.texts[5], 120, baseY + rowY[cursor] + 2, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                if (cursor != 1 || midlet.musicOn) break;
                g.drawString(labels[1][cursor] + " " + Game.engine.texts[6], 120, baseY + rowY[cursor] + 2, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 3: {
                g.setColor(255, 255, 255);
                // Pages 3 and 4 index their label and row directly by cursor.
                g.drawString(labels[2][cursor], 120, baseY + rowY[cursor] + 2, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case 4: {
                g.setColor(255, 255, 255);
                g.drawString(labels[3][cursor], 120, baseY + rowY[cursor] + 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public final void update() {
        // The intro advances only while Game.animating is set; otherwise paint keeps showing the
        // same intro frame.
        if (Game.animating && introActive) {
            tickIntro();
        }
    }
}
