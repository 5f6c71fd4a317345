/*
 * Sets up once in startApp, then a thread repeats a frame: advance the music, let the picker read
 * keys, react to the picker in updateMenu, then repaint. Screen latches presses into keys and
 * isKeyPressed consumes them. The sound row switches the music, "Play" opens the icon picker, and
 * its "Back" rebuilds the list.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Main extends MIDlet implements Runnable {
  public static Main ms_Main;
  public static boolean ms_bPause;
  public static int ms_iFrame;
  public static final String[] texts = new String[]{"Sound on", "Sound off", "Play", "Slot 1", "Slot 2", "Slot 3", "Back"};
  // up, down, left, right, fire: set by Screen when pressed, cleared by isKeyPressed
  public static final boolean[] keys = new boolean[5];
  // The list picker's rows: the sound row, then "Play".
  public static final short[][] menuRows = new short[][]{{0, 1}, {2}};
  // The icon picker's columns, then the frame of each column's icon.
  public static final short[][] slotColumns = new short[][]{{3, 4, 5}, {6}};
  public static final short[][] slotIcons = new short[][]{{26}, {27}};
  public static Screen screen;

  /**
   * With clear set, the press is consumed, so it acts on one update only; without it the key stays
   * set for another reader.
   */
  public static boolean isKeyPressed(int key, boolean clear) {
    boolean pressed = keys[key];
    if (clear) {
      keys[key] = false;
    }

    return pressed;
  }

  protected void startApp() throws MIDletStateChangeException {
    ms_bPause = false;
    // Resuming after pauseApp calls startApp again; the null check limits the setup and the thread
    // to the first call.
    if (ms_Main == null) {
      try {
        Sprites.sheet = Image.createImage("/sprites.png");
      } catch (IOException e) {
        throw new MIDletStateChangeException(e.toString());
      }

      // Set before the thread starts, as run loops only while ms_Main is this.
      ms_Main = this;
      screen = new Screen();
      Display.getDisplay(this).setCurrent(screen);
      MusicPlayer.request((byte)0, true, 0);
      openMenu();
      SlotPicker.beginEnter();
      new Thread(this).start();
    }
  }

  protected void pauseApp() {
    ms_bPause = true;
  }

  protected void destroyApp(boolean unconditional) {
    MusicPlayer.stop();
    // ends the loop in run
    ms_Main = null;
  }

  public static void openMenu() {
    SlotPicker.init(menuRows, Screen.centerX, Screen.topY + Screen.height / 2, 0, 0);
    // Entry 0 is "Sound on", so the row shows the current setting whenever the list is rebuilt.
    SlotPicker.setItemIndex(0, MusicPlayer.enabled ? 0 : 1);
  }

  public static void updateMenu() {
    if (SlotPicker.hasSubMenu) {
      // "Back", the one column that ends the icon picker
      if (SlotPicker.atEnd) {
        openMenu();
        SlotPicker.beginLeave();
      }
    } else if (SlotPicker.atEnd) {
      SlotPicker.initWithIcons(slotColumns, slotIcons, 0);
    } else if (SlotPicker.selectionChanged) {
      // Index 0 of the sound row is "Sound on"; any move on that row starts or stops the menu
      // track here.
      MusicPlayer.enabled = SlotPicker.selectedIndices[0] == 0;
      if (MusicPlayer.enabled) {
        MusicPlayer.request((byte)0, true, 0);
      } else {
        MusicPlayer.stop();
      }
    }

  }

  public void run() {
    while(ms_Main == this) {
      long start = System.currentTimeMillis();
      ++ms_iFrame;
      MusicPlayer.update();
      SlotPicker.update();
      updateMenu();
      screen.repaint();
      screen.serviceRepaints();

      try {
        // Pads each frame to 50 ms: 12 ms of work sleeps 38, and 60 ms of work still sleeps 1.
        Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - start)));
      } catch (InterruptedException e) {
      }
    }

  }
}
