package ValviFen;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

    static int[][] frameRects;

    /**
     * Loads /res/<imageName>.png. On IOException it prints the name and returns null.
     */
    public static Image loadImage(String imageName) {
        Image image = null;
        try {
            image = Image.createImage("/res/" + imageName + ".png");
        } catch (IOException e) {
            System.out.println("create image error!" + imageName);
            e.printStackTrace();
        }
        return image;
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

        while (true) {
            if (y >= imageHeight) {
                frameRects = rects;
                return image;
            }

            int x = 0;

            // one rect of w by h per cell, laid out row by row
            while (x < imageWidth) {
                // Slot is the row offset plus the column. For a 64 by 32 image with 16 by 16 cells
                // there are 8 slots, and x = 32, y = 16 gives 4 + 2 = 6. Sizes that are not
                // multiples of w and h can index past the end.
                int slot = y * imageWidth / w / h + x / w;
                rects[slot][0] = x;
                rects[slot][1] = y;
                rects[slot][2] = w;
                rects[slot][3] = h;
                x += w;
            }

            y += h;
        }
    }
}
