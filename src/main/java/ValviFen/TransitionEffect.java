package ValviFen;

import javax.microedition.lcdui.Graphics;

/**
 * The wipe between the sound question and the title (screen 103): a white band over the middle
 * of the screen closes a little with each painted step until the screen is black.
 */
public final class TransitionEffect {

    private static final int STEPS = 10;

    private int width;
    private int height;
    private int step;

    public TransitionEffect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the current step over the screen and moves on to the next one.
     */
    public void paint(Graphics g) {
        int half = (height >> 1) * (STEPS - step) / STEPS;
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(16777215);
        g.fillRect(0, (height >> 1) - half, width, half << 1);
        if (step < STEPS) {
            step++;
        }
    }

    public boolean isFinished() {
        return step >= STEPS;
    }

    /**
     * Rewinds the effect, so that a later screen 103 plays it from the start.
     */
    public void release() {
        step = 0;
    }
}
