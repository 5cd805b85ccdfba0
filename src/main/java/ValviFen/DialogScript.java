package ValviFen;

/**
 * A visit's dialogue as StoryScript.getDialogue builds it: lines[k] is one line, and effects[k]
 * the index of its speaker in MainCanvas.characterNames and the head frames (0 is the hero).
 */
public final class DialogScript {

    String[] lines;
    byte[] effects;
}
