package ValviFen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text that is wider than one row.
 */
public final class TextWrapper {

    /**
     * Draws text in rows no wider than width, measured with the graphics' font, the first row at
     * (x, y) and each next one lineHeight lower. A row breaks before the character that would
     * overflow it, so any text wraps, with or without spaces.
     */
    public static void drawWrapped(Graphics g, String text, int width, int x, int y, int lineHeight) {
        Font font = g.getFont();
        int lineStart = 0;
        int row = 0;
        for (int pos = 1; pos <= text.length(); pos++) {
            if (pos == text.length() || font.substringWidth(text, lineStart, pos + 1 - lineStart) > width) {
                g.drawString(text.substring(lineStart, pos), x, y + lineHeight * row, 0);
                lineStart = pos;
                row++;
            }
        }
    }
}
