/*
 * Draws frames from one sprite sheet, each a strip at the sheet's left edge found through
 * frameData and placed by its point, and draws white text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprites {
  /**
   * A row a frame: the x and y of the point that the frame is drawn about, its y on the sheet
   * (every frame starts at the sheet's left edge), its width and its height.
   */
  public static final short[][] frameData = new short[175][];
  public static Image sheet;
  // the Graphics being painted
  public static Graphics graphics;

  static {
    // The panel: top, middle tile and bottom. Each sits half a row higher than its point, as the
    // rows are centred on theirs.
    frameData[21] = new short[]{68, 18, 0, 136, 8};
    frameData[22] = new short[]{68, 10, 8, 136, 10};
    frameData[23] = new short[]{68, 10, 18, 136, 16};
    // a row, and the row under the cursor
    frameData[24] = new short[]{60, 9, 34, 120, 19};
    // Both rows share one size and point, so either can be drawn at the same spot.
    frameData[25] = new short[]{60, 9, 53, 120, 19};
    // the arrows, drawn from their top left corner
    frameData[173] = new short[]{0, 0, 72, 12, 16};
    frameData[174] = new short[]{0, 0, 88, 12, 16};
    // the icon picker's icons
    frameData[26] = new short[]{12, 12, 104, 24, 24};
    frameData[27] = new short[]{12, 12, 128, 24, 24};
  }

  // every caller passes 0 for the last argument
  public static void drawFrame(int frame, int x, int y, int transform, int flags) {
    // Rows left unset are null, so drawing them throws. Frame 24 at (88, 110) copies the 120 by 19
    // strip at sheet y 34 to a top left of (28, 101).
    short[] data = frameData[frame];
    graphics.drawRegion(sheet, 0, data[2], data[3], data[4], transform, x - data[0], y - data[1], Graphics.TOP | Graphics.LEFT);
  }

  public static void drawText(Graphics graphics, int style, String text, int x, int y, int anchor) {
    Font font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
    graphics.setFont(font);
    graphics.setColor(0xFFFFFF);
    // drawString takes no VCENTER: draw from the top, half the font's height higher.
    if ((anchor & Graphics.VCENTER) != 0) {
      y -= font.getHeight() / 2;
      // An anchor with VCENTER has no TOP, so the XOR swaps one bit for the other: HCENTER |
      // VCENTER becomes HCENTER | TOP.
      anchor ^= Graphics.VCENTER | Graphics.TOP;
    }

    graphics.drawString(text, x, y, anchor);
  }
}
