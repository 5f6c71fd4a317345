/*
 * Latches a key in Main.keys and runs one SlotPicker.update, using Main's tables and no MIDlet or
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The pickers' rules, driven key by key without the MIDlet.
public class SlotPickerTest {
  static final int UP = 0, LEFT = 2, RIGHT = 3, FIRE = 4;

  static void press(int key) {
    Main.keys[key] = true;
    SlotPicker.update();
  }

  @Test
  public void theListPickerWrapsAndReportsOnlyAMove() {
    SlotPicker.init(Main.menuRows, 88, 110, 0, 0);
    // UP from column 0 wraps to "Play". LEFT on its one entry changes nothing, so selectionChanged
    // stays false, while LEFT on the sound row wraps to 1 and sets it for one update only.
    press(UP);
    assertEquals(1, SlotPicker.cursorColumn);
    press(LEFT);
    assertEquals(0, SlotPicker.selectedIndices[1]);
    assertFalse(SlotPicker.selectionChanged);
    press(UP);
    press(LEFT);
    assertEquals(1, SlotPicker.selectedIndices[0]);
    assertTrue(SlotPicker.selectionChanged);
    SlotPicker.update();
    assertFalse(SlotPicker.selectionChanged);
  }

  @Test
  public void fireCyclesALongerRowAndEndsOnAOneEntryRow() {
    SlotPicker.init(Main.menuRows, 88, 110, 0, 0);
    press(FIRE);
    press(FIRE);
    assertEquals(0, SlotPicker.selectedIndices[0]);
    assertFalse(SlotPicker.atEnd);
    press(UP);
    press(FIRE);
    assertTrue(SlotPicker.atEnd);
    // Once atEnd is set, UP no longer moves the cursor.
    press(UP);
    assertEquals(1, SlotPicker.cursorColumn);
  }

  @Test
  public void theIconPickerOpensAtItsCursorAndIgnoresASlideWhileOneRuns() {
    SlotPicker.initWithIcons(Main.slotColumns, Main.slotIcons, 1);
    SlotPicker.update();
    SlotPicker.initWithIcons(Main.slotColumns, Main.slotIcons, 0);
    assertEquals(0, SlotPicker.pendingColumn);
    press(LEFT);
    assertEquals(1, SlotPicker.cursorColumn);
    assertTrue(SlotPicker.transitioning);
    // A slide is still running, so RIGHT is ignored.
    press(RIGHT);
    assertEquals(1, SlotPicker.cursorColumn);
    press(FIRE);
    assertTrue(SlotPicker.atEnd);
  }
}
