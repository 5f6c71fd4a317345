/*
 * Runs and draws a menu of rows, where each row cycles through a list of text ids, in one of two
 * modes. init sets up a vertical panel: keys 0 and 1 move the cursor row, and keys 2 and 3 step
 * that row's entry. initWithIcons sets up a carousel instead: keys 2 and 3 rotate the cursor with
 * a sliding icon. update handles one key per call and sets selectionChanged. render draws the
 * current state and also advances every animation, so it has to run each frame. beginEnter and
 * beginLeave start the panel's slide in or out, and a finished leave starts an entry.
 */
import javax.microedition.lcdui.Graphics;

public final class SlotPicker {
  /**
   * Each row holds indices into Main.texts; selectedIndices holds each row's current position in
   * its row.
   */
  public static short[][] columns;
  public static short[][] iconTable;
  public static byte[] selectedIndices;
  /**
   * In icon mode, update copies cursorColumn here and render copies it back before drawing.
   */
  public static byte pendingColumn;
  /**
   * Row pitch, one more than entry [4] of frame 24's data.
   */
  public static short cellSize = (short)(Sprites.frameData[24][4] + 1);
  public static short boardX;
  public static short boardY;
  public static short columnHeight;
  public static byte columnCount;
  public static byte cursorColumn;
  public static byte itemStyle;
  /**
   * Set when key 4 is pressed on a row with a single entry; from then on update ignores every key.
   */
  public static boolean atEnd;
  /**
   * True only for the update call in which an entry changed.
   */
  public static boolean selectionChanged;
  public static boolean hasSubMenu;
  /**
   * Counts render calls and is reset to 0 on each handled key or change.
   */
  public static int frameCount = 0;
  /**
   * Animated panel position, which tracks the board whenever no enter or leave is running.
   */
  public static int panelX;
  public static int panelTop;
  public static int panelBottom;
  public static boolean leaving;
  public static boolean entering;
  /**
   * Swings between -4 and 4: it moves one step per frame and turns once it passes -3 or 3.
   */
  public static short bobOffset = 0;
  public static boolean bobGoingUp = true;
  public static boolean transitioning = false;
  public static boolean slidingLeft = true;
  /**
   * X of the incoming icon during a carousel slide.
   */
  public static int slideX = Screen.centerX;

  /**
   * boardY centres the panel on centerY. With cellSize 20 and 3 rows, columnHeight is 60, so
   * centerY 100 gives boardY 70.
   */
  public static void init(short[][] items, int x, int centerY, int cursor, int extra) {
    hasSubMenu = false;
    columns = items;
    columnCount = (byte)items.length;
    columnHeight = (short)(cellSize * columnCount);
    boardX = (short)x;
    boardY = (short)(centerY - columnHeight / 2);
    cursorColumn = (byte)cursor;
    atEnd = false;
    selectionChanged = false;
    itemStyle = 1;
    selectedIndices = new byte[items.length];

    for(int i = 0; i < items.length; ++i) {
      if (items[i] != null) {
        selectedIndices[i] = 0;
      }
    }

  }

  /**
   * boardX and boardY keep their earlier values; icon-mode drawing does not use them.
   */
  public static void initWithIcons(short[][] items, short[][] icons, int cursor) {
    hasSubMenu = true;
    iconTable = icons;
    columns = items;
    columnCount = (byte)items.length;
    columnHeight = (short)(cellSize * columnCount);
    cursorColumn = (byte)cursor;
    // render takes the cursor from pendingColumn
    pendingColumn = cursorColumn;
    atEnd = false;
    selectionChanged = false;
    itemStyle = 1;
    selectedIndices = new byte[items.length];

    for(int i = 0; i < items.length; ++i) {
      if (items[i] != null) {
        selectedIndices[i] = 0;
      }
    }

  }

  public static void update() {
    selectionChanged = false;
    if (!atEnd) {
      if (hasSubMenu) {
        if (Main.isKeyPressed(0, true)) {
          frameCount = 0;
        } else if (Main.isKeyPressed(1, true)) {
          frameCount = 0;
        } else if (Main.isKeyPressed(2, true)) {
          if (!transitioning) {
            // Wraps the cursor: with 4 rows, (4 + 0 - 1) % 4 takes row 0 to row 3. The new icon
            // starts one eighth of the width past the left edge and render moves it right. Further
            // presses are ignored until the slide ends.
            cursorColumn = (byte)((columnCount + cursorColumn - 1) % columnCount);
            slideX = -Screen.width / 8;
            transitioning = true;
            slidingLeft = false;
            frameCount = 0;
          }
        } else if (Main.isKeyPressed(3, true)) {
          if (!transitioning) {
            cursorColumn = (byte)((columnCount + cursorColumn + 1) % columnCount);
            slideX = Screen.width + Screen.width / 8;
            transitioning = true;
            slidingLeft = true;
            frameCount = 0;
          }
        } else if (Main.isKeyPressed(4, true)) {
          // On a one-entry row, key 4 confirms and ends input; otherwise it steps the entry with
          // wrap-around.
          if (columns[cursorColumn].length == 1) {
            atEnd = true;
          } else {
            // With 3 entries at index 2, (3 + 2 + 1) % 3 gives 0.
            selectedIndices[cursorColumn] = (byte)((columns[cursorColumn].length + selectedIndices[cursorColumn] + 1) % columns[cursorColumn].length);
            selectionChanged = true;
          }
        }
      } else if (Main.isKeyPressed(0, true)) {
        cursorColumn = (byte)((columnCount + cursorColumn - 1) % columnCount);
        frameCount = 0;
      } else if (Main.isKeyPressed(1, true)) {
        cursorColumn = (byte)((columnCount + cursorColumn + 1) % columnCount);
        frameCount = 0;
      } else if (Main.isKeyPressed(2, true)) {
        // previous is compared so that a one-entry row, whose index always stays 0, reports no
        // change.
        byte previous = selectedIndices[cursorColumn];
        selectedIndices[cursorColumn] = (byte)((columns[cursorColumn].length + selectedIndices[cursorColumn] - 1) % columns[cursorColumn].length);
        if (previous != selectedIndices[cursorColumn]) {
          selectionChanged = true;
        }

        frameCount = 0;
      } else if (Main.isKeyPressed(3, true)) {
        byte previous = selectedIndices[cursorColumn];
        selectedIndices[cursorColumn] = (byte)((columns[cursorColumn].length + selectedIndices[cursorColumn] + 1) % columns[cursorColumn].length);
        if (previous != selectedIndices[cursorColumn]) {
          selectionChanged = true;
        }

        frameCount = 0;
      } else if (Main.isKeyPressed(4, true)) {
        if (columns[cursorColumn].length == 1) {
          atEnd = true;
        } else {
          selectedIndices[cursorColumn] = (byte)((columns[cursorColumn].length + selectedIndices[cursorColumn] + 1) % columns[cursorColumn].length);
          selectionChanged = true;
        }
      }
    }

    if (hasSubMenu) {
      pendingColumn = cursorColumn;
    }

    if (selectionChanged) {
      frameCount = 0;
    }

  }

  /**
   * Each call draws one frame and advances every running animation by one step.
   */
  public static void render(Graphics graphics) {
    ++frameCount;
    // Keeping the panel fields on the board lets enter and leave start from where the board is.
    if (!entering && !leaving) {
      panelX = boardX;
      panelTop = boardY;
      panelBottom = boardY + columnHeight;
    }

    if (hasSubMenu) {
      cursorColumn = pendingColumn;
      // Shows the selected entry's text on frame 24, one sixth of the height above the bottom.
      Sprites.drawFrame(24, Screen.centerX, Screen.height - Screen.height / 6, 0, 0);
      Sprites.drawText(graphics, itemStyle, Main.texts[columns[cursorColumn][selectedIndices[cursorColumn]]], Screen.centerX, Screen.height - Screen.height / 6, Graphics.HCENTER | Graphics.VCENTER);
      if (!transitioning) {
        if (bobGoingUp) {
          --bobOffset;
        } else {
          ++bobOffset;
        }

        if (bobOffset < -3) {
          bobGoingUp = false;
        } else if (bobOffset > 3) {
          bobGoingUp = true;
        }

        Sprites.drawFrame(iconTable[cursorColumn][0], Screen.centerX + bobOffset, Screen.topY + Screen.height / 12, 0, 0);
        // The arrows at frames 173 and 174 shift by 0, 1 or 2 pixels, changing every 4 frames,
        // since Main.ms_iFrame / 4 % 3 cycles through 0, 1 and 2.
        Sprites.drawFrame(173, 30 - Main.ms_iFrame / 4 % 3, Screen.topY + Screen.height / 12 - Sprites.frameData[174][4] / 2, 0, 0);
        Sprites.drawFrame(174, Screen.width - Sprites.frameData[174][3] - 30 + Main.ms_iFrame / 4 % 3, Screen.topY + Screen.height / 12 - Sprites.frameData[174][4] / 2, 0, 0);
      } else {
        if (slidingLeft) {
          slideX -= 18;
          Sprites.drawFrame(iconTable[cursorColumn][0], slideX, Screen.topY + Screen.height / 12, 0, 0);
          // The previous icon is drawn at centerX plus the distance slideX has moved from its
          // start, so it leaves the centre in step as the new icon arrives.
          Sprites.drawFrame(iconTable[(columnCount + cursorColumn - 1) % columnCount][0], Screen.centerX + (slideX - (Screen.width + Screen.width / 8)), Screen.topY + Screen.height / 12, 0, 0);
        } else {
          slideX += 18;
          Sprites.drawFrame(iconTable[cursorColumn][0], slideX, Screen.topY + Screen.height / 12, 0, 0);
          // slideX starts at -width / 8, so this neighbour also starts at centerX and moves right
          // in step.
          Sprites.drawFrame(iconTable[(columnCount + cursorColumn + 1) % columnCount][0], Screen.centerX + (slideX + Screen.width / 8), Screen.topY + Screen.height / 12, 0, 0);
        }

        // the slide ends once the icon is back near the centre
        if (slideX >= Screen.centerX - 18 && slideX <= Screen.centerX + 18) {
          transitioning = false;
        }
      }
    } else if (!entering && !leaving) {
      // Static panel: top frame 21, a column of tiles of frame 22, then bottom frame 23.
      Sprites.drawFrame(21, boardX, boardY, 0, 0);

      for(int y = 0; y < columnHeight; y += Sprites.frameData[22][4]) {
        // The last tile is aligned to the bottom edge. With columnHeight 60 and tile height 25,
        // tiles are drawn at 0, 25 and 35.
        if (y < columnHeight - Sprites.frameData[22][4]) {
          Sprites.drawFrame(22, boardX, boardY + y, 0, 0);
        } else {
          Sprites.drawFrame(22, boardX, boardY + columnHeight - Sprites.frameData[22][4], 0, 0);
        }
      }

      Sprites.drawFrame(23, boardX, boardY + columnHeight, 0, 0);

      for(int row = 0; row < columnCount; ++row) {
        if (columns[row] != null) {
          // Frame 25 marks the cursor row.
          Sprites.drawFrame(row == cursorColumn ? 25 : 24, boardX, boardY + row * cellSize, 0, 0);
        }

        Sprites.drawText(graphics, itemStyle, Main.texts[columns[row][selectedIndices[row]]], boardX, boardY + row * cellSize, Graphics.HCENTER | Graphics.VCENTER);
      }
    } else if (entering) {
      // Entering: the panel first slides in from the right by a quarter of the gap plus one each
      // frame. From 240 toward boardX 40, it moves 51 to 189. Only then does it grow downward by
      // half the remaining gap plus one.
      if (panelX != boardX) {
        panelBottom = panelTop;
        panelX -= (panelX - boardX) / 4 + 1;
      } else {
        panelBottom += (boardY + columnHeight - panelBottom) / 2 + 1;
        if (panelTop != boardY) {
          panelTop -= (panelTop - boardY) / 2 + 1;
        }

        for(int y = panelBottom - Sprites.frameData[22][4] + 1; y >= panelTop; y -= Sprites.frameData[22][4]) {
          Sprites.drawFrame(22, boardX, y, 0, 0);
        }

        Sprites.drawFrame(22, boardX, panelTop, 0, 0);
      }

      Sprites.drawFrame(21, panelX, panelTop, 0, 0);
      Sprites.drawFrame(23, panelX, panelBottom, 0, 0);
      // The entry ends once both the x position and the bottom edge reach the board exactly; the
      // plus-one steps make sure they do.
      if (panelX == boardX && panelBottom == boardY + columnHeight) {
        entering = false;
        return;
      }
    } else if (leaving) {
      // Leaving: the bottom edge climbs toward Screen.topY by half the gap plus one and the top
      // edge follows. Once the bottom is at Screen.topY, the panel slides left.
      if (panelBottom != Screen.topY) {
        panelBottom -= (panelBottom - Screen.topY) / 2 + 1;
        if (panelTop != Screen.topY) {
          panelTop += (Screen.topY - panelTop) / 2 + 1;
          Sprites.drawFrame(22, boardX, panelTop, 0, 0);
        }

        for(int y = panelBottom - Sprites.frameData[22][4] + 1; y >= panelTop; y -= Sprites.frameData[22][4]) {
          Sprites.drawFrame(22, boardX, y, 0, 0);
        }
      } else {
        // Moves panelX towards minus the width of frame 21, so the panel slides fully off the left
        // edge. Reaching -20 ends the leave and hands over to beginEnter.
        panelX -= (panelX + Sprites.frameData[21][3]) / 4 + 1;
      }

      Sprites.drawFrame(21, panelX, panelTop, 0, 0);
      Sprites.drawFrame(23, panelX, panelBottom, 0, 0);
      if (panelX <= -20) {
        leaving = false;
        beginEnter();
        return;
      }
    }

  }

  /**
   * There is no bounds check; index must be below that row's length, because render reads the row
   * at this index.
   */
  public static void setItemIndex(int col, int index) {
    selectedIndices[col] = (byte)index;
  }

  /**
   * Entry starts at the right edge, with the top held at Screen.topY when the board begins above
   * it.
   */
  public static void beginEnter() {
    entering = true;
    leaving = false;
    panelX = Screen.width;
    if (boardY < Screen.topY) {
      panelTop = Screen.topY;
    } else {
      panelTop = boardY;
    }

  }

  /**
   * The leave starts from the board's current place.
   */
  public static void beginLeave() {
    entering = false;
    leaving = true;
    panelX = boardX;
    panelTop = boardY;
  }
}
