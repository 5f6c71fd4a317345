/*
 * Boots Main once for the class in a headless MicroEmulator, then reads and waits on the statics
 * its game thread writes. Keys enter through Screen.keyPressed, so the same game-action mapping
 * applies as on a phone. Every test shares the one running MIDlet, so each must leave it as the
 * class comment says, and the last step destroys it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The jobs, with Main started in MicroEmulator and driven by the phone's keys. Each test ends on the
// list picker at rest, cursor on the sound row, sound on.
public class MainTest {
  static final int DOWN = 1, LEFT = 2, RIGHT = 3, FIRE = 4;

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 2 ms and fails after 10 seconds.
    for(long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(2)) {
      assertTrue("timed out", System.currentTimeMillis() < end);
    }
  }

  static void press(int... keys) throws InterruptedException {
    for(int key : keys) {
      Main.screen.keyPressed(Main.screen.getKeyCode(Screen.keyActions[key]));
      waitFor(() -> !Main.keys[key]);
      // The picker clears the key when it reads it; two more frames let that frame finish. Reading
      // 10 and waiting for 12 means frame 10's updateMenu and paint are done.
      int frame = Main.ms_iFrame;
      waitFor(() -> Main.ms_iFrame >= frame + 2);
    }
  }

  static void waitForBoard() throws InterruptedException {
    waitFor(() -> !SlotPicker.entering && !SlotPicker.leaving);
    assertEquals(SlotPicker.boardX, SlotPicker.panelX);
    assertEquals(SlotPicker.boardY, SlotPicker.panelTop);
    assertEquals(SlotPicker.boardY + SlotPicker.columnHeight, SlotPicker.panelBottom);
  }

  @BeforeClass
  public static void start() throws Exception {
    Headless.main(new String[]{"--appclassloader", "system", "Main"});
    waitFor(() -> Main.ms_Main != null);
    waitForBoard();
  }

  @AfterClass
  public static void destroyStopsTheMusic() throws Exception {
    // destroyApp stops the music and clears ms_Main, which ends the game thread.
    MIDletBridge.getMIDletAccess().destroyApp(true);
    assertFalse(MusicPlayer.currentLooping);
    assertEquals(Long.MAX_VALUE, MusicPlayer.nextPlayTime);
  }

  @Test
  public void startShowsTheListPickerAndLoopsTheMenuMusic() throws Exception {
    assertSame(Main.screen, Display.getDisplay(Main.ms_Main).getCurrent());
    assertEquals(0, MusicPlayer.currentTrack);
    assertTrue(MusicPlayer.currentLooping);
    assertSame(Main.menuRows, SlotPicker.columns);
    MIDletBridge.getMIDletAccess().pauseApp();
    assertTrue(Main.ms_bPause);
    MIDletBridge.getMIDletAccess().startApp();
    assertFalse(Main.ms_bPause);
  }

  @Test
  public void aRequestedTrackPlaysFromItsResource() throws Exception {
    // Stopped first because a request made while a track plays is dropped; the looping menu track
    // is then restored for the tests that follow.
    MusicPlayer.stop();
    MusicPlayer.request((byte)6, false, 0);
    waitFor(() -> MusicPlayer.players[6] != null && MusicPlayer.players[6].getState() == Player.STARTED);
    MusicPlayer.stop();
    MusicPlayer.request((byte)0, true, 0);
    waitFor(() -> MusicPlayer.currentTrack == 0);
  }

  @Test
  public void theSoundRowStopsAndRestartsTheMusic() throws Exception {
    // RIGHT moves the sound row to "Sound off", so updateMenu stops the music; LEFT moves it back
    // and restarts it.
    press(RIGHT);
    assertFalse(MusicPlayer.enabled);
    assertFalse(MusicPlayer.currentLooping);
    press(LEFT);
    waitFor(() -> MusicPlayer.players[0] != null && MusicPlayer.players[0].getState() == Player.STARTED);
    assertTrue(MusicPlayer.currentLooping);
  }

  @Test
  public void theListPickerMovesItsCursorAndEndsOnPlay() throws Exception {
    press(DOWN);
    assertEquals(1, SlotPicker.cursorColumn);
    press(FIRE);
    assertSame(Main.slotColumns, SlotPicker.columns);
    // From column 0, LEFT wraps to the "Back" column, and FIRE there rebuilds the list picker.
    press(LEFT, FIRE);
    waitForBoard();
  }

  @Test
  public void theSoundRowShowsItsSettingAfterBack() throws Exception {
    // Sound off, then into the icon picker and back: the rebuilt list reads the setting back, and
    // the final LEFT turns the sound on again.
    press(RIGHT, DOWN, FIRE, LEFT, FIRE);
    assertEquals(1, SlotPicker.selectedIndices[0]);
    press(LEFT);
    waitForBoard();
  }

  @Test
  public void theIconPickerSlidesToTheNextColumnAndCyclesEntries() throws Exception {
    // FIRE on the "Play" row opens the icon picker, and FIRE on its first column moves Slot 1 to
    // Slot 2.
    press(DOWN, FIRE, FIRE);
    assertEquals(1, SlotPicker.selectedIndices[0]);
    press(RIGHT);
    assertTrue(SlotPicker.transitioning);
    waitFor(() -> !SlotPicker.transitioning);
    assertEquals(1, SlotPicker.cursorColumn);
    press(FIRE);
    assertFalse(SlotPicker.hasSubMenu);
    waitForBoard();
  }

  @Test
  public void theSlideInEntersFromTheRightThenUnfolds() throws Exception {
    SlotPicker.beginEnter();
    // The panel first slides in horizontally from the right edge, then, at the board's x, grows
    // down to full height.
    waitFor(() -> SlotPicker.panelX < Screen.width && SlotPicker.panelX > SlotPicker.boardX);
    waitFor(() -> SlotPicker.panelX == SlotPicker.boardX && SlotPicker.panelBottom < SlotPicker.boardY + SlotPicker.columnHeight);
    waitForBoard();
  }

  @Test
  public void backFoldsThePanelUpAndSlidesItOffTheLeft() throws Exception {
    press(DOWN, FIRE, LEFT, FIRE);
    // After "Back" the panel folds up until its bottom reaches the top edge, slides off the left,
    // and then the new list enters.
    waitFor(() -> SlotPicker.leaving && SlotPicker.panelBottom == Screen.topY);
    waitFor(() -> SlotPicker.panelX < 0);
    waitFor(() -> SlotPicker.entering);
    waitForBoard();
  }
}
