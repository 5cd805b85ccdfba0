package ValviFen;

import javax.microedition.lcdui.Image;

/**
 * The figure that moves over the forest scene (event -7). MainCanvas.run() steps it each tick and
 * paintEvent draws it at (baseX + offsetX, baseY - bounce): it rises up to maxBounce pixels from
 * behind the dialog board, then starts again at a new x, and sways sideways while swing turns
 * back past swingLimit, a value between half of swingRange and swingRange.
 */
public final class Pedestrian {

    MainCanvas owner;
    Image[] frames;
    boolean active;
    int baseX;
    int baseY;
    int offsetX;
    int pose;
    int poseTimer;
    int bounce;
    int maxBounce;
    int bounceDelay;
    int direction;
    int stepTimer;
    int stepCount;
    int stepTarget;
    int stepDelay;
    int swing;
    int swingLimit;
    int swingRange;

    public Pedestrian(MainCanvas owner, Image[] frames, int baseX, int baseY, int swingRange, int maxBounce) {
        this.owner = owner;
        this.frames = frames;
        this.baseX = baseX;
        this.baseY = baseY;
        this.swingRange = swingRange;
        this.maxBounce = maxBounce;
        swingLimit = swingRange >> 1;
        direction = 1;
        stepDelay = 111;
    }
}
