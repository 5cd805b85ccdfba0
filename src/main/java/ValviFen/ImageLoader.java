package ValviFen;

import java.io.IOException;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    static int[][] frameRects;

    /**
     * Loads /res/<imageName>.png. On IOException it prints the name and returns null.
     */
    public static Image loadImage(String imageName) {
        Image image = null;

        Image result;
        try {
            String prefix = "/res/";
            String withName = prefix + imageName;
            String suffix = ".png";
            String path = withName + suffix;
            Image created = Image.createImage(path);
            image = created;
        } catch (IOException e) {
            PrintStream out = System.out;
            String message = "create image error!";
            String fullMessage = message + imageName;
            out.println(fullMessage);
            e.printStackTrace();
            result = image;
            return result;
        }

        result = image;
        return result;
    }

    /**
     * Cuts the image into w by h cells and stores one {x, y, w, h} rect per cell in the static
     * frameRects, replacing any earlier table. w and h must be nonzero. When the image cannot be
     * loaded it returns null, as loadImage does, and leaves frameRects as it was.
     */
    public static Image loadFrames(String imageName, int w, int h) {
        Image image = loadImage(imageName);
        if (image == null) {
            return null;
        }
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int[][] rects = new int[imageWidth * imageHeight / w / h][4];
        int y = 0;

        Image result;
        while (true) {
            if (y >= imageHeight) {
                frameRects = rects;
                result = image;
                break;
            }

            int x = 0;

            // one rect of w by h per cell, laid out row by row
            while (x < imageWidth) {
                // Slot is the row offset plus the column. For a 64 by 32 image with 16 by 16 cells
                // there are 8 slots, and x = 32, y = 16 gives 4 + 2 = 6. Sizes that are not
                // multiples of w and h can index past the end.
                int slotX = y * imageWidth / w / h + x / w;
                rects[slotX][0] = x;
                int slotY = y * imageWidth / w / h + x / w;
                rects[slotY][1] = y;
                int slotW = y * imageWidth / w / h + x / w;
                rects[slotW][2] = w;
                int slotH = y * imageWidth / w / h + x / w;
                rects[slotH][3] = h;
                x += w;
            }

            y += h;
        }

        return result;
    }
}
