/*
 * A full-screen canvas that records its size for layout, paints black and then the picker, and
 * turns key presses into Main.keys by game action.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen extends Canvas {
  public static int width;
  public static int height;
  public static int centerX;
  // the canvas fills the screen, so its top edge stays 0
  public static int topY;
  // the game action of each of Main.isKeyPressed's keys
  public static final int[] keyActions = new int[]{UP, DOWN, LEFT, RIGHT, FIRE};

  public Screen() {
    setFullScreenMode(true);
    width = getWidth();
    height = getHeight();
    centerX = width / 2;
  }

  protected void paint(Graphics graphics) {
    // drawFrame draws into this field, so it must be set before render.
    Sprites.graphics = graphics;
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    SlotPicker.render(graphics);
  }

  protected void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    // A key with no game action matches none; keys are only set here and stay set until consumed.
    for(int key = 0; key < keyActions.length; ++key) {
      if (keyActions[key] == action) {
        Main.keys[key] = true;
      }
    }

  }
}
