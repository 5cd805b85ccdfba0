package ValviFen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Drawing and touch helpers shared by the screens.
 */
public final class UiHelper {

    /** The small system font, the same one MainCanvas draws with. */
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Loads /res/<imageName>.png; a name may hold a folder, such as "logo/logo2".
     */
    public static Image loadImage(String imageName) {
        return ImageLoader.loadImage(imageName);
    }

    /**
     * True when the w by h rectangle at (x, y) overlaps the rectangle (rx, ry, rw, rh). A tap is
     * passed as 1 by 1, so it hits from rx up to, but not including, rx + rw, and the same for y.
     */
    public static boolean hitTest(int x, int y, int w, int h, int rx, int ry, int rw, int rh) {
        return x < rx + rw && rx < x + w && y < ry + rh && ry < y + h;
    }
}
