/*
 * Picks the screen background, the portrait frames and the scripted dialogue for the negative
 * location ids -1 to -12, and rates gifts. getDialogue reads shared static state on MainCanvas at
 * the moment it is called, such as storyScene, dayStage, choiceIndex, the affection counters,
 * money, the dice and the random rolls. From these it returns a new DialogScript whose lines and
 * effects arrays line up index by index; when no branch matches, both stay null. getReplyText
 * passes the selected item and a fixed girl number for each location to getGiftRating, and turns
 * the rating of 2, 1, 0 or -1 into one reply line. The image helpers all go through ImageLoader,
 * and splitTiles cuts a sheet into equal tiles in row-major order.
 */
package ValviFen;

import javax.microedition.lcdui.Image;

public final class StoryScript
{
  /**
   * Each of the twelve ids -1 to -12 loads one named screen image. Any other id, including 0 and
   * every positive value, skips the switch and returns null without loading anything.
   */
  public static Image getScreenImage(int id)
  {
    Image image = null;
    switch (id)
    {
    case -12: 
      image = ImageLoader.loadImage("screen_Sport");
      break;
    case -11: 
      image = ImageLoader.loadImage("screen_Library");
      break;
    case -10: 
      image = ImageLoader.loadImage("screen_Packman");
      break;
    case -9: 
      image = ImageLoader.loadImage("screen_Bet");
      break;
    case -8: 
      image = ImageLoader.loadImage("screen_Augury");
      break;
    case -7: 
      image = ImageLoader.loadImage("screen_Forest");
      break;
    case -6: 
      image = ImageLoader.loadImage("screen_Giftstore");
      break;
    case -5: 
      image = ImageLoader.loadImage("screen_Restaurant");
      break;
    case -4: 
      image = ImageLoader.loadImage("screen_Agency");
      break;
    case -3: 
      image = ImageLoader.loadImage("screen_Homenew");
      break;
    case -2: 
      image = ImageLoader.loadImage("screen_Shop");
      break;
    case -1: 
      image = ImageLoader.loadImage("screen_Home");
      break;
    }
    return image;
  }
  
  /**
   * Loads a portrait sheet by name and returns it cut into frames by ImageLoader.loadFrames, each
   * frame half the sheet's width and its full height. For example, a 120x80 sheet yields 60x80
   * frames, two side by side. Ids -7, -3 and -1 have no case and return null, and so does -2
   * before dayStage 3.
   */
  public static Image getPhotoImage(int id, int[][] frames)
  {
    Image image = null;
    Image sheet = null;
    switch (id)
    {
    case -12: 
      sheet = ImageLoader.loadImage("photo_Qi");
      // The right shift by one halves the width and drops any remainder, so a sheet 121 pixels
      // wide still gives 60-pixel frames.
      image = ImageLoader.loadFrames("photo_Qi", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -11: 
      sheet = ImageLoader.loadImage("photo_Wen");
      image = ImageLoader.loadFrames("photo_Wen", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -10: 
      sheet = ImageLoader.loadImage("photo_Packman");
      image = ImageLoader.loadFrames("photo_Packman", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -9: 
      sheet = ImageLoader.loadImage("photo_Beter");
      image = ImageLoader.loadFrames("photo_Beter", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -8: 
      sheet = ImageLoader.loadImage("photo_Augury");
      image = ImageLoader.loadFrames("photo_Augury", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -6: 
      sheet = ImageLoader.loadImage("photo_Giftstore");
      image = ImageLoader.loadFrames("photo_Giftstore", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -5: 
      sheet = ImageLoader.loadImage("photo_Lan");
      image = ImageLoader.loadFrames("photo_Lan", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -4: 
      sheet = ImageLoader.loadImage("photo_Agency");
      image = ImageLoader.loadFrames("photo_Agency", sheet.getWidth() >> 1, sheet.getHeight());
      break;
    case -2: 
      // The -2 dialogue in getDialogue also changes at dayStage 3. With storyScene false it shows the
      // one-line monologue below stage 3 and the two-option lines after it.
      if (MainCanvas.dayStage >= 3)
      {
        sheet = ImageLoader.loadImage("photo_Ting");
        image = ImageLoader.loadFrames("photo_Ting", 
          sheet.getWidth() >> 1, sheet.getHeight());
      }
      break;
    }
    // Returns the frames; sheet only supplies the size.
    return image;
  }
  
  // Cuts the sprite sheet into frameWidth x frameHeight tiles, row by row
  public static Image[] splitTiles(final String spriteName, final int frameWidth, final int frameHeight)
  {
    // The array length assumes the sheet's width and height are exact multiples of the frame size.
    // For a 64x32 sheet with 16x16 frames, 64*32/16/16 gives 8 slots.
    final Image image = ImageLoader.loadImage(spriteName);
    final int width = image.getWidth();
    final int height = image.getHeight();
    final Image[] imageArray = new Image[width * height / frameWidth / frameHeight];
    // i and j are the pixel offsets of each tile's top-left corner, and each step moves by one
    // frame height or one frame width.
    for (int i = 0; i < height; i += frameHeight)
    {
      for (int j = 0; j < width; j += frameWidth) {
        // The slot is the tile row times the tiles per row, plus the tile column. In the 64x32
        // example, i = 16 and j = 32 give 16*64/16/16 = 4, plus 32/16 = 2, so slot 6: the third
        // tile of the second row. Transform 0 is the MIDP no-transform value, so each tile is
        // copied unrotated and unmirrored.
        imageArray[i * width / frameWidth / frameHeight + j / frameWidth] = Image.createImage(image, j, i, frameWidth, frameHeight, 0);
      }
    }
    // Requests a garbage collection once every tile exists; under MIDP this is only a hint to the
    // VM.
    System.gc();
    return imageArray;
  }
  
  /**
   * Hands the name and the frame size straight to ImageLoader.loadFrames, the same call
   * getPhotoImage uses for portraits.
   */
  public static Image loadRegionImage(String spriteName, int frameWidth, int frameHeight, int[][] frames)
  {
    return ImageLoader.loadFrames(spriteName, frameWidth, frameHeight);
  }
  
  /**
   * Builds the dialogue for a location id from the current MainCanvas state. The shape depends on
   * storyScene, dayStage and choiceIndex, so those fields must hold the intended values before the
   * call. Each call returns a new DialogScript; it is never null, but its arrays can be.
   */
  public static DialogScript getDialogue(final int scriptId)
  {
    final DialogScript dialogScript = new DialogScript();
    // Both arrays start as null, and any id or option with no matching branch leaves them null.
    // Callers therefore see null rather than empty arrays for "no script".
    dialogScript.lines = null;
    dialogScript.effects = null;
    String line = null;
    // These three values are read once into locals. The other fields, such as affection, money and
    // the dice, are read straight from MainCanvas inside the branches.
    final boolean storyScene = MainCanvas.storyScene;
    final int dayStage = MainCanvas.dayStage;
    final int selectedOption = MainCanvas.choiceIndex;
    // -12, -11 and -5 share these rules. With storyScene, affection 21..24 or 61..64 gives a one-off
    // scene. Affection of 100 or more, together with dayStage 6 or later, gives the two-option
    // lines with a proposal on option 1. Anything else gives the intro. With storyScene false, the
    // same locations show their two-option lines whatever the affection.
    switch (scriptId)
    {
    // Every effects entry for -12 is 0 or 3, one per line at the same index.
    case -12: 
      if (storyScene)
      {
        // Both bounds are strict, so only affection 21 to 24 plays this scene. At 20 or 25 the
        // code falls through to the later checks, and with affection below 100 it ends at the
        // intro.
        if (MainCanvas.affectionWuPing > 20 && MainCanvas.affectionWuPing < 25)
        {
          dialogScript.lines = new String[] { "\u821e\u73b2\uff0c\u4f60\u7684\u62f3\u6cd5\u6253\u7684\u771f\u597d\uff0c\u6211\u662f\u7537\u4eba\u90fd\u8d62\u4e0d\u4e86\u4f60\u3002", "\u6211\u6ca1\u544a\u8bc9\u8fc7\u4f60\u5417\uff1f\u6211\u8fd9\u662f\u7956\u4f20\u62f3\u6cd5\u554a\u3002", "\u4e4b\u524d\u6ca1\u6709\u2026\u2026\u96be\u602a\u4f60\u8fd9\u4e48\u5389\u5bb3\uff01", "\u6211\u7684\u76ee\u6807\u662f\u80fd\u628a\u6211\u7684\u62f3\u6cd5\u53d1\u626c\u5149\u5927\uff01", "\u55ef\uff0c\u4f60\u7684\u7406\u60f3\u6b63\u8fdc\u5927\u3002", "\u90a3\u5f53\u7136\u4e86\uff01" };
          dialogScript.effects = new byte[] { 0, 3, 0, 3, 0, 3 };
        }
        else if (MainCanvas.affectionWuPing > 60 && MainCanvas.affectionWuPing < 65)
        {
          dialogScript.lines = new String[] { "\u5929\u4e50\uff0c\u4f60\u7684\u8eab\u4f53\u6761\u4ef6\u5f88\u4e0d\u9519\uff0c\u600e\u4e48\u7ec3\u6b66\u5c31\u4e0d\u884c\u554a\uff1f", "\u662f\u4f60\u592a\u5389\u5bb3\u4e86\u5566\u2026\u2026", "\u5e9f\u8bdd\u5c11\u8bf4\uff0c\u8fc7\u6765\uff0c\u6211\u6559\u4f60\u51e0\u62db\uff01", "\u7b49\uff0c\u7b49\u7b49\uff01\u522b\u62c9\u7740\u6211\u554a\uff01", "\u6574\u4e2a\u6b66\u9986\u4e5f\u5c31\u4f60\u7a0d\u5fae\u5389\u5bb3\u70b9\uff0c\u4f60\u4e0d\u8d76\u5feb\u53d8\u5f3a\u7684\u8bdd\uff0c\u6211\u5c31\u6ca1\u5bf9\u624b\u4e86\u5566\uff01", "\u6211\u600e\u4e48\u4e5f\u8d62\u4e0d\u4e86\u5427\u2026\u2026", "\u5c31\u7b97\u662f\u4e3a\u4e86\u6211\uff0c\u597d\u5417\uff1f\u53d8\u5389\u5bb3\u70b9\u5427\uff01" };
          dialogScript.effects = new byte[] { 3, 0, 3, 0, 3, 0, 3 };
        }
        else if (MainCanvas.affectionWuPing >= 100 && dayStage > 5)
        {
          // The second entry, wrapped in bars, is the choice line. Option 0 gives four lines,
          // while option 1 appends a longer exchange after that choice line.
          if (selectedOption == 0)
          {
            dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u953b\u70bc|\u6c42\u5a5a", "\u522b\u953b\u70bc\u8fc7\u5934\uff0c\u8981\u5faa\u5e8f\u6e10\u8fdb\u3002", "\u597d\u7684\uff0c\u6ca1\u95ee\u9898\u7684\u3002" };
            dialogScript.effects = new byte[] { 3, 0, 3, 0 };
          }
          else if (selectedOption == 1)
          {
            // martialSkill of exactly 100 is enough for the eleven-line version; at 99 only the
            // three-line version is returned.
            if (MainCanvas.martialSkill >= 100)
            {
              dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u953b\u70bc|\u6c42\u5a5a", "\u821e\u73b2\uff0c\u5728\u5417\uff1f\u6211\u6709\u8bdd\u60f3\u548c\u4f60\u8bf4\u2026\u2026", "\u5929\u4e50\uff1f\u5929\u4e50\uff0c\u73b0\u5728\u4f60\u80fd\u548c\u6211\u6253\u6210\u5e73\u624b\u4e86\u5462\u2026\u2026\u771f\u5389\u5bb3\u3002\u6211\u2026\u2026\u6211\u603b\u7b97\u627e\u5230\u4e86\u80fd\u548c\u6211\u5339\u654c\u7684\u4eba\u2026\u2026", "\u821e\u73b2\uff0c\u6211\u4eca\u5929\u4e0d\u662f\u6765\u548c\u4f60\u6bd4\u80dc\u8d1f\u7684\u2026\u2026\u5ac1\u7ed9\u6211\u5427\uff01\u597d\u5417\uff1f", "\u4f60\u8bf4\u4ec0\u4e48\uff1f\u518d\u8bf4\u904d\uff1f\u6211\u6ca1\u542c\u9519\u5427\uff1f", "\u679c\u7136\u592a\u4ed3\u4fc3\u4e86\u5417\uff1f\u8fd8\u662f\u5730\u70b9\u4e0d\u591f\u6d6a\u6f2b\uff1f\u771f\u662f\u7684\uff0c\u6211\u539f\u5148\u60f3\u4e86\u5f88\u4e0d\u9519\u7684\u6c42\u5a5a\u65b9\u5f0f\u7684\u2026\u2026", "\u5929\u4e50\uff0c\u6211\u7b54\u5e94\u3002", "\u771f\u662f\u7684\uff0c\u5e94\u8be5\u50cf\u6742\u5fd7\u4e0a\u8bf4\u7684\u90a3\u6837\uff0c\u7ea6\u5979\u53bb\u9152\u5e97\u7684\u2026\u2026\u7b49\u7b49\uff0c\u521a\u521a\u4f60\u8bf4\u4ec0\u4e48\uff01\u7b54\u5e94\uff1f", "\u7b28\u86cb\u3002\u6211\u8bf4\u7b54\u5e94\u4f60\u5566\u3002", "\u6211\u6ca1\u542c\u9519\uff01\u592a\u597d\u4e86\uff01\u2026\u2026\u6211\u90fd\u4e0d\u77e5\u9053\u8be5\u8bf4\u4ec0\u4e48\u597d\u4e86\uff0c\u771f\u7684\uff0c\u6211\u592a\u9ad8\u5174\u4e86\uff01" };
              dialogScript.effects = new byte[] { 3, 0, 0, 3, 0, 3, 0, 3, 0, 3, 0 };
            }
            else
            {
              dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u953b\u70bc|\u6c42\u5a5a", "\u6211\u73b0\u5728\u6ca1\u4fe1\u5fc3\u8d62\u5979\u2026\u2026\u5979\u4e0d\u4f1a\u770b\u4e0a\u73b0\u5728\u7684\u6211\u7684\u3002" };
              dialogScript.effects = new byte[] { 3, 0, 0 };
            }
          }
        }
        else
        {
          dialogScript.lines = new String[] { "\u54c7\uff0c\u6709\u4f4d\u6f02\u4eae\u59d1\u5a18\u5728\u8fd9\u91cc\u7ec3\u6b66\u3002", "\u5582\uff0c\u4f60\uff01\u8981\u548c\u6211\u6bd4\u6bd4\u5417\uff1f", "\u548c\u6211\u8bf4\u8bdd\u5417\uff1f\u8981\u6bd4\u4ec0\u4e48\uff1f", "\u6765\u6b66\u9986\u7684\u8bdd\uff0c\u5149\u770b\u770b\u591a\u6ca1\u610f\u601d\u3002\u6765\u548c\u6211\u6253\u4e00\u573a\u5566\uff01", "\u8fd9\u4e2a\u2026\u2026\u4e0b\u6b21\u5427\uff0c\u4eca\u5929\u8fd8\u6709\u4e8b\u3002" };
          dialogScript.effects = new byte[] { 0, 3, 0, 3, 0 };
        }
      }
      else if (selectedOption == 0)
      {
        dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u953b\u70bc|\u9001\u793c", "\u522b\u953b\u70bc\u8fc7\u5934\uff0c\u8981\u5faa\u5e8f\u6e10\u8fdb\u3002", "\u597d\u7684\uff0c\u6ca1\u95ee\u9898\u7684\u3002" };
        dialogScript.effects = new byte[] { 3, 0, 3, 0 };
      }
      else if (selectedOption == 1)
      {
        dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u953b\u70bc|\u9001\u793c", "\u8fd9\u4e2a\uff0c\u9001\u7ed9\u4f60\u7684\uff01", "\u54df\uff01\u8c22\u4e86\uff01" };
        dialogScript.effects = new byte[] { 3, 0, 0, 3 };
      }
      break;
    case -11: 
      // Same structure as -12, with affectionWenjing in place of affectionWuPing, wisdom in place
      // of martialSkill, and effect code 2 in place of 3.
      if (storyScene)
      {
        if (MainCanvas.affectionWenjing > 20 && MainCanvas.affectionWenjing < 25)
        {
          dialogScript.lines = new String[] { "\u96ef\u9759\uff0c\u4f60\u559c\u6b22\u770b\u4ec0\u4e48\u4e66\uff1f", "\u6211\uff1f\u6700\u8fd1\u5728\u770b\u8fd9\u672c\u4e66\u2026\u2026", "\u770b\u4e0a\u53bb\u597d\u6df1\u5965\u554a\uff01\u6211\u603b\u662f\u770b\u4e9b\u6b66\u4fa0\u5c0f\u8bf4\u4ec0\u4e48\u7684\uff0c\u548c\u4f60\u4e0d\u80fd\u6bd4\u5462\u3002", "\u8bfb\u4e66\u662f\u5404\u81ea\u7684\u7231\u597d\uff0c\u6ca1\u4ec0\u4e48\u9ad8\u4f4e\u4e4b\u5206\u7684\u3002", "\u6211\u4e5f\u60f3\u53d8\u7684\u50cf\u96ef\u9759\u8fd9\u6837\u806a\u660e\uff0c\u6709\u4ec0\u4e48\u4e66\u53ef\u4ee5\u4ecb\u7ecd\u6211\u7684\uff1f", "\u8ba9\u6211\u60f3\u60f3\u2026\u2026" };
          dialogScript.effects = new byte[] { 0, 2, 0, 2, 0, 2 };
        }
        else if (MainCanvas.affectionWenjing > 60 && MainCanvas.affectionWenjing < 65)
        {
          dialogScript.lines = new String[] { "\u6700\u8fd1\u4f60\u4e0d\u518d\u4e00\u76f4\u770b\u5c0f\u8bf4\u4e86\u5462\u3002", "\u662f\u554a\uff0c\u770b\u4e66\u591a\u4e86\uff0c\u5c31\u60f3\u4ece\u4e66\u91cc\u591a\u5b66\u4e9b\u9053\u7406\u3002", "\u96be\u602a\uff0c\u4e0d\u8fc7\u5149\u770b\u4e66\u53ef\u4e0d\u591f\u54e6\u3002\u6709\u4ec0\u4e48\u95ee\u9898\u7684\u8bdd\uff0c\u53ef\u4ee5\u548c\u6211\u63a2\u8ba8\u4e0b\u3002", "\u771f\u7684\u53ef\u4ee5\u5417\uff1f\u90a3\u592a\u597d\u4e86\uff01", "\u4f60\u2026\u2026\u53d8\u5f97\u597d\u9ad8\u5174\u5462\u3002", "\u5f53\u7136\uff01\u597d\u4e0d\u5bb9\u6613\u627e\u5230\u53ef\u4ee5\u4e92\u76f8\u63a2\u8ba8\u7684\u670b\u53cb\uff01", "\u2026\u2026\u670b\u53cb\uff1f", "\u662f\u554a\uff0c\u6211\u4eec\u662f\u670b\u53cb\u5427\uff1f", "\u2026\u2026\u8bf4\u7684\u662f\u5462\u3002\u6211\u4eec\u662f\u670b\u53cb\u3002" };
          dialogScript.effects = new byte[] { 2, 0, 2, 0, 2, 0, 2, 0, 2 };
        }
        else if (MainCanvas.affectionWenjing >= 100 && dayStage > 5)
        {
          if (selectedOption == 0)
          {
            dialogScript.lines = new String[] { "\u5929\u4e50\u53c8\u6765\u770b\u4e66\u5566\uff1f\u3002", "|\u770b\u4e66|\u6c42\u5a5a", "\u5c31\u5750\u5728\u90a3\u8fb9\u770b\u5427\u3002" };
            dialogScript.effects = new byte[] { 2, 0, 2 };
          }
          else if (selectedOption == 1)
          {
            // wisdom of 100 or more gives the twelve-line version; below that, three lines.
            if (MainCanvas.wisdom >= 100)
            {
              dialogScript.lines = new String[] { "\u5929\u4e50\u53c8\u6765\u770b\u4e66\u5566\uff1f", "|\u770b\u4e66|\u6c42\u5a5a", "\u96ef\u9759\uff0c\u6211\u6709\u53e5\u8bdd\u60f3\u5bf9\u4f60\u8bf4\u3002", "\u5929\u4e50\uff1f\u600e\u4e48\u4e86\uff1f\u8138\u8fd9\u4e48\u7ea2\uff1f", "\u96ef\u9759\uff0c\u6211\u7231\u4f60\uff01", "\uff01\uff01\uff01", "\u96ef\u9759\uff0c\u5ac1\u7ed9\u6211\u5427\uff01", "\u5929\u4e50\uff1f\u4f60\u8bf4\u771f\u7684\uff1f", "\u96ef\u9759\uff0c\u5ac1\u7ed9\u6211\uff01\u6211\u4f1a\u7167\u987e\u4f60\u4e00\u751f\u4e00\u4e16\uff01\u7b54\u5e94\u6211\uff0c\u96ef\u9759\uff01", "\u55ef\u3002\u2026\u2026\u597d\u7684\u3002", "\u4f60\u7b54\u5e94\u4e86\uff1f\u54c8\u54c8\uff0c\u592a\u597d\u4e86\uff01\u6211\u771f\u662f\u592a\u5e78\u798f\u4e86\uff01", "\u522b\u8fd9\u6837\uff0c\u522b\u4eba\u5728\u770b\u5462\u2026\u2026" };
              dialogScript.effects = new byte[] { 2, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2 };
            }
            else
            {
              dialogScript.lines = new String[] { "\u5929\u4e50\u53c8\u6765\u770b\u4e66\u5566\uff1f", "|\u770b\u4e66|\u6c42\u5a5a", "\u6211\u89c9\u5f97\u81ea\u5df1\u6709\u70b9\u914d\u4e0d\u4e0a\u96ef\u9759\u2026\u2026\u518d\u5b66\u70b9\u4e1c\u897f\u518d\u8bf4\u5427\u3002" };
              dialogScript.effects = new byte[] { 2, 0, 0 };
            }
          }
        }
        else
        {
          dialogScript.lines = new String[] { "\u4f60\u597d\u3002", "\u554a\u2026\u2026\u4f60\u597d\uff01\u90a3\u4e2a\uff0c\u6211\u53eb\u5929\u4e50\u3002", "\u6211\u53eb\u96ef\u9759\u3002\u4f60\u662f\u6765\u770b\u4e66\u7684\u5417\uff1f\u4e66\u67b6\u5728\u90a3\u8fb9\uff0c\u4f60\u53ef\u4ee5\u968f\u610f\u9009\u62e9\u81ea\u5df1\u559c\u6b22\u7684\u4e66\u3002", "\u597d\u7684\u2026\u2026\u8c22\u8c22\u3002" };
          dialogScript.effects = new byte[] { 2, 0, 2, 0 };
        }
      }
      else if (selectedOption == 0)
      {
        dialogScript.lines = new String[] { "\u5929\u4e50\u53c8\u6765\u770b\u4e66\u5566\uff1f", "|\u770b\u4e66|\u9001\u793c", "\u5c31\u5750\u5728\u90a3\u8fb9\u770b\u5427\u3002" };
        dialogScript.effects = new byte[] { 2, 0, 2 };
      }
      else if (selectedOption == 1)
      {
        dialogScript.lines = new String[] { "\u5929\u4e50\u53c8\u6765\u770b\u4e66\u5566\uff1f", "|\u770b\u4e66|\u9001\u793c", "\u9001\u7ed9\u4f60\u7684\u2026\u2026\u3002", "\u591a\u8c22\u4e86\u2026\u2026" };
        dialogScript.effects = new byte[] { 2, 0, 0, 2 };
      }
      break;
    case -10: 
      // The two ifs are independent, so any option other than 0 or 1 leaves line null, and the
      // third entry of the array below is then null.
      if (selectedOption == 0)
      {
        line = "\u673a\u4f1a\u96be\u5f97\uff0c\u5343\u4e07\u8981\u628a\u63e1\u4f4f\u54e6\uff01";
      }
      if (selectedOption == 1)
      {
        line = "\u5c0f\u5144\u5f1f\uff0c\u6709\u7f18\u518d\u89c1\u4e86\uff01";
      }
      dialogScript.lines = new String[] { "\u8fd9\u4f4d\u5e05\u54e5\u513f\uff0c\u6211\u8fd9\u6709\u5e73\u5e38\u4e70\u4e0d\u5230\u7684\u597d\u4e1c\u897f\u54e6\uff01", "|\u4e70|\u4e0d\u4e70", line };
      // Code 9 marks the two lines that do not start with a bar; the choice line gets 0.
      dialogScript.effects = new byte[] { 9, 0, 9 };
      break;
    case -9: 
      // outcome and greeting are built before diceState is checked, even though only state 2 puts
      // outcome into the script.
      String outcome = null;
      String greeting = "\u5c0f\u54e5\uff0c\u4eca\u513f\u6709\u5174\u81f4\u6765\u8bd5\u8bd5\u8fd0\u6c14\u4e48\uff1f";
      // The three dice are summed and the sum is compared with 9. For example, 3+4+5 = 12 counts
      // as big, so option 0 wins and the text shows 2 * stake (100 for a stake of 50).
      // 4+3+2 = 9 counts as small, so option 1 wins.
      int sum = MainCanvas.diceA + MainCanvas.diceB + MainCanvas.diceC;
      // option 0 bets on big (over 9), option 1 on small
      if (selectedOption == (sum > 9 ? 0 : 1))
      {
        // With a stake of 50, the text shows 2 * 50 = 100.
        outcome = new StringBuffer("\u8fd0\u6c14\u4e0d\u9519\u4e48\uff01\u8fd9\u662f\u4f60\u8d62\u7684").append(2 * MainCanvas.stake).append("\u4e24\u3002").toString();
      }
      else if (selectedOption != (sum > 9 ? 0 : 1))
      {
        outcome = new StringBuffer("\u54c8\u54c8\uff0c\u6211\u8d62\u4e86\u3002\u4f60\u7684").append(MainCanvas.stake).append("\u4e24\u6211\u5c31\u6536\u4e0b\u4e86\u3002").toString();
      }
      // diceState 0 shows the greeting and the choice line, plus a closing line when option 1 is
      // picked. State 1 adds the stake prompt. State 2 repeats all of these and adds the rest of
      // the round through the outcome. Any other diceState leaves the script null.
      if (MainCanvas.diceState == 0)
      {
        if (selectedOption == 0)
        {
          dialogScript.lines = new String[] { greeting, "|\u4e0b\u6ce8|\u79bb\u5f00" };
          dialogScript.effects = new byte[] { 6, 0 };
        }
        if (selectedOption == 1)
        {
          dialogScript.lines = new String[] { greeting, "|\u4e0b\u6ce8|\u79bb\u5f00", "\u6162\u8d70\uff0c\u8bb0\u5f97\u518d\u6765\u5662\uff01" };
          dialogScript.effects = new byte[] { 6, 0, 6 };
        }
      }
      else if (MainCanvas.diceState == 1)
      {
        dialogScript.lines = new String[] { greeting, "|\u4e0b\u6ce8|\u79bb\u5f00", "\u4e0b\u591a\u5c11\uff1f" };
        dialogScript.effects = new byte[] { 6, 0, 6 };
      }
      else if (MainCanvas.diceState == 2)
      {
        // The roll line concatenates the three dice and their sum. Its suffix uses the same sum >
        // 9 test as outcome, so the shown result and the payout always agree. For example, 2, 3
        // and 4 give 9, which takes the second suffix.
        dialogScript.lines = new String[] { greeting, "|\u4e0b\u6ce8|\u79bb\u5f00", "\u4e0b\u591a\u5c11\uff1f", "\u538b\u5927\u538b\u5c0f\u5566\uff01", "|\u538b\u5927|\u538b\u5c0f", "\u5f00\u5566\uff01\u2026\u2026", new StringBuffer(String.valueOf(MainCanvas.diceA)).append("\u70b9\uff0c").append(MainCanvas.diceB).append("\u70b9\uff0c").append(MainCanvas.diceC).append("\u70b9\uff0c").append(sum).append("\u70b9,").append(sum > 9 ? "\u5927" : "\u5c0f").append("\u5566\u3002").toString(), outcome };
        // Eight codes for eight lines; the two choice lines get 0 and every other line gets 6.
        dialogScript.effects = new byte[] { 6, 0, 6, 6, 0, 6, 6, 6 };
      }
      break;
    case -8: 
      // -8 has lines only when storyScene is false; with storyScene true the script comes back empty.
      if (!storyScene)
      {
        if (selectedOption == 0)
        {
          String reply;
          // The test uses >=, so money of exactly 100 takes the first reply.
          if (MainCanvas.money >= 100) {
            reply = "\u7ed9\u4f60\uff0c\u8fd9\u662f100\u4e24\u3002";
          } else {
            reply = "\u7b97\u4e86\uff0c\u94b1\u4e0d\u591f";
          }
          // The choice line is first here, and code 8 is on the middle line only.
          dialogScript.lines = new String[] { "|\u67e5\u770b\u597d\u611f|\u6c42\u4ed9\u95ee\u5366", "\u60f3\u77e5\u9053\u522b\u4eba\u5bf9\u4f60\u7684\u770b\u6cd5\u5417\uff1f\u53ea\u8981100\u4e24\u3002", reply };
          dialogScript.effects = new byte[] { 0, 8, 0 };
        }
        else if (selectedOption == 1)
        {
          // randomBonus selects one of four lines. A value outside 0 to 3 leaves line null, which
          // then becomes the second entry.
          switch (MainCanvas.randomBonus)
          {
          case 0: 
            line = "\u674f\u7f8e\u559c\u6b22\u5973\u7ea2\u6216\u9996\u9970\u3002\u5343\u4e07\u522b\u9001\u5979\u592a\u8fc7\u9ad8\u96c5\u7684\u4e1c\u897f\uff0c\u90a3\u6837\u4f1a\u8ba9\u5979\u89c9\u5f97\u81ea\u5df1\u4f4e\u5fae\u3002";
            break;
          case 1: 
            line = "\u5609\u6021\u559c\u6b22\u80fd\u6587\u80fd\u6b66\u7684\u4eba\u3002\u5979\u5bf9\u4e66\u753b\u6709\u72ec\u5230\u7684\u773c\u5149\uff0c\u4f46\u8ba8\u538c\u94fa\u5f20\u6d6a\u8d39\u3002";
            break;
          case 2: 
            line = "\u96ef\u9759\u603b\u5e0c\u671b\u6709\u4eba\u80fd\u8ddf\u5979\u4e00\u8d77\u63a2\u8ba8\u77e5\u8bc6\uff0c\u5374\u4e0d\u559c\u6b22\u770b\u89c1\u522b\u4eba\u6253\u67b6\u3002\u5979\u5bf9\u4e66\u7c4d\u4e2d\u7684\u77e5\u8bc6\u5f88\u91cd\u89c6\u3002";
            break;
          case 3: 
            line = "\u821e\u73b2\u4e00\u76f4\u60f3\u627e\u4e2a\u597d\u7684\u5bf9\u624b\u966a\u5979\u7ec3\u6b66\u3002\u5979\u603b\u60f3\u589e\u52a0\u7ec3\u6b66\u7684\u5668\u6750\uff0c\u4e0d\u8fc7\u5bf9\u90a3\u4e9b\u5973\u5b69\u5b50\u7684\u4e1c\u897f\u548c\u8d35\u91cd\u7269\u54c1\u6781\u5ea6\u8ba8\u538c\uff0c\u8ba4\u4e3a\u8fd9\u4f1a\u4f7f\u5979\u754f\u624b\u754f\u811a\u4e0d\u80fd\u5c3d\u5168\u529b\u3002";
            break;
          }
          dialogScript.lines = new String[] { "|\u67e5\u770b\u597d\u611f|\u6c42\u4ed9\u95ee\u5366", line };
          dialogScript.effects = new byte[] { 0, 8 };
        }
      }
      break;
    case -7: 
      // Both options pick their text from randomBonus 0 to 3, and any other value leaves the last
      // line null. The effects arrays are created with new and so are all zeros.
      if (selectedOption == 0)
      {
        switch (MainCanvas.randomBonus)
        {
        case 0: 
          line = "\u5728\u91ce\u5916\u547c\u5438\u4e0b\u65b0\u9c9c\u7a7a\u6c14\uff0c\u7cbe\u795e\u597d\u591a\u4e86";
          break;
        case 1: 
          line = "\u4e0d\u5e78\u9047\u5230\u5927\u6279\u6606\u866b\uff0c\u5927\u4ed7\u4e00\u573a\u540e\u75b2\u60eb\u4e0d\u582a";
          break;
        case 2: 
          line = "\u771f\u5e78\u8fd0\uff0c\u521a\u521a\u4f4e\u5934\u770b\u82b1\u65f6\u5c45\u7136\u53d1\u73b0\u4e86\u94b1";
          break;
        case 3: 
          line = "\u8d70\u7740\u8d70\u7740\u53d1\u73b0\u94b1\u888b\u88ab\u6811\u679d\u5212\u7834\u8fd8\u4e22\u4e86\u94b1";
          break;
        }
        dialogScript.lines = new String[] { "|\u6563\u6b65|\u5bfb\u5b9d", line };
        dialogScript.effects = new byte[2];
      }
      // This is a plain if after the option-0 block, but selectedOption cannot be both 0 and 1, so
      // at most one block runs.
      if (selectedOption == 1)
      {
        switch (MainCanvas.randomBonus)
        {
        case 0: 
          line = "\u53d1\u73b0\u4e00\u5c0f\u888b\u94b1\uff01\u6655\uff0c\u521a\u597d\u591f\u518d\u4e70\u5f20\u85cf\u5b9d\u56fe\u3002";
          break;
        case 1: 
          line = "\u53d1\u73b0\u4e00\u888b\u94b1\uff01\u6069\uff0c\u770b\u6765\u6316\u5b9d\u8fd8\u662f\u6709\u94b1\u8d5a\u7684\u5417\uff01";
          break;
        case 2: 
          line = "\u53d1\u73b0\u4e00\u5927\u888b\u94b1\uff01\u54c8\u54c8\uff0c\u53d1\u8d22\u5566\uff01\u53d1\u8d22\u5566\uff01";
          break;
        case 3: 
          line = "\u53d1\u73b0\u4e00\u5f20\u5b57\u6761\uff1a\u201c\u8ffd\u9010\u68a6\u60f3\uff0c\u6c38\u4e0d\u653e\u5f03\u201d\uff0c\u8fd9\u7b97\u5565\u554a\uff1f";
          break;
        }
        dialogScript.lines = new String[] { "|\u6563\u6b65|\u5bfb\u5b9d", "\u4ece\u56fe\u4e0a\u770b\uff0c\u8fd9\u4e2a\u5730\u65b9\u57cb\u6709\u5b9d\u85cf\u3002\u770b\u770b\u6709\u4ec0\u4e48\u597d\u4e1c\u897f\u2026\u2026", line };
        // Three zero codes, one for each of the three lines; the middle line is the same for every
        // randomBonus.
        dialogScript.effects = new byte[3];
      }
      break;
    case -6: 
      if (selectedOption == 0)
      {
        // Option 0 gives three fixed lines; option 1 keeps the same first two and varies only the
        // third.
        dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u4e70\u793c\u7269|\u6253\u5de5", "\u8fd9\u662f\u8981\u9001\u7ed9\u54ea\u5bb6\u59d1\u5a18\u5440\uff1f" };
        dialogScript.effects = new byte[] { 5, 0, 5 };
      }
      else if (selectedOption == 1)
      {
        String reply;
        // Only randomOutcome 0 selects the first reply; every other value, including negatives,
        // selects the second.
        if (MainCanvas.randomOutcome == 0) {
          reply = "\u4e0d\u9519\uff01\u6765\uff0c\u989d\u5916\u7ed9\u4f60\u8fd9\u4e9b\uff01";
        } else {
          reply = "\u522b\u5077\u61d2\uff0c\u6211\u4f1a\u770b\u7740\u7684\uff01";
        }
        dialogScript.lines = new String[] { "\u5929\u4e50\u6765\u5566\u3002", "|\u4e70\u793c\u7269|\u6253\u5de5", reply };
        dialogScript.effects = new byte[] { 5, 0, 5 };
      }
      break;
    case -5: 
      // Same structure as -12 and -11, using affectionJiayi and effect code 4. The option-1 check
      // instead needs both skills at 50 or more.
      if (storyScene)
      {
        if (MainCanvas.affectionJiayi > 20 && MainCanvas.affectionJiayi < 25)
        {
          dialogScript.lines = new String[] { "\u5609\u6021\uff1f", "\u4ec0\u4e48\u4e8b\uff1f", "\u6211\u5ffd\u7136\u60f3\u5230\uff0c\u5982\u679c\u5728\u996d\u5e84\u95e8\u53e3\u6302\u4e2a\u6807\u724c\uff0c\u4f1a\u4e0d\u4f1a\u751f\u610f\u66f4\u597d\u4e9b\uff1f", "\u662f\u4e2a\u597d\u4e3b\u610f\u3002\u90a3\u4e48\uff0c\u5199\u4ec0\u4e48\u597d\u5462\uff1f", "\u4f60\u770b\uff0c\u8fd9\u6837\u7684\u53ef\u4ee5\u5417\uff1f", "\u771f\u4e0d\u9519\uff01\u5929\u4e50\uff0c\u6211\u8981\u5bf9\u4f60\u53e6\u773c\u76f8\u770b\u4e86\u3002" };
          dialogScript.effects = new byte[] { 0, 4, 0, 4, 0, 4 };
        }
        else if (MainCanvas.affectionJiayi > 60 && MainCanvas.affectionJiayi < 65)
        {
          dialogScript.lines = new String[] { "\u5609\u6021\uff0c\u5c0f\u5fc3\u5934\u4e0a\uff01", "\u554a\uff0c\u4f60\u600e\u4e48\u5ffd\u7136\u6251\u8fc7\u6765\u2026\u2026", "\u4f60\u6ca1\u4e8b\u5427\uff1f\u521a\u624d\u697c\u4e0a\u6709\u4e2a\u82b1\u76c6\u6389\u4e0b\u6765\u4e86\uff0c\u4f60\u5c31\u7ad9\u5728\u4e0b\u9762\u3002", "\u554a\uff0c\u662f\u2026\u662f\u554a\u3002\u8fd8\u597d\u4f60\u6551\u4e86\u6211\u2026\u2026", "\u6ca1\u5413\u7740\u5427\uff1f", "\u6ca1\u4e8b\u3002\u771f\u662f\u592a\u8c22\u8c22\u4f60\u4e86\u3002" };
          dialogScript.effects = new byte[] { 0, 4, 0, 4, 0, 4 };
        }
        else if (MainCanvas.affectionJiayi >= 100 && dayStage > 5)
        {
          if (selectedOption == 0)
          {
            dialogScript.lines = new String[] { "\u4f60\u597d\u5440\uff0c\u5929\u4e50\u3002", "|\u4e70\u98df\u7269|\u6c42\u5a5a", "\u6211\u505a\u7684\u996d\u5f88\u597d\u5403\u5427\uff1f", "\u62ff\u597d\u4e86\uff0c\u522b\u6454\u4e86\u3002" };
            dialogScript.effects = new byte[] { 4, 0, 4, 4 };
          }
          else if (selectedOption == 1)
          {
            // Both stats must reach 50. With martialSkill 60 and wisdom 40, the three-line version
            // is returned.
            if ((MainCanvas.martialSkill >= 50) && (MainCanvas.wisdom >= 50))
            {
              dialogScript.lines = new String[] { "\u4f60\u597d\u5440\uff0c\u5929\u4e50\u3002", "|\u4e70\u98df\u7269|\u6c42\u5a5a", "\u5609\u6021\uff0c\u6211\u6709\u8bdd\u60f3\u5bf9\u4f60\u8bf4\u3002", "\u4ec0\u4e48\u4e8b\uff1f", "\u6211\u2026\u2026\u6211\u4ece\u5f00\u59cb\u89c1\u5230\u4f60\u7684\u65f6\u5019\u5c31\u559c\u6b22\u4e0a\u4f60\u4e86\u3002\u5ac1\u7ed9\u6211\u597d\u5417\uff1f", "\u600e\u4e48\u7a81\u7136\u8fd9\u4e48\u8bf4\u2026\u2026\u6211\u4e00\u70b9\u51c6\u5907\u4e5f\u6ca1\u6709\u2026\u2026", "\u4f60\u2026\u4f60\u4e0d\u613f\u610f\u5417\uff1f\u662f\u6211\u4e0d\u597d\uff0c\u8fd9\u4e48\u7a81\u7136\u5c31\u63d0\u51fa\u6765\uff0c\u4e5f\u6ca1\u60f3\u8fc7\u4f60\u7684\u5fc3\u60c5\u2026\u2026", "\u4e0d\uff0c\u4e0d\u662f\u8fd9\u6837\u7684\u2026\u2026", "\u90a3\u4e48\u8bf4\uff0c\u4f60\u7b54\u5e94\u4e86\uff1f", "\u8fd9\u8ba9\u4eba\u5bb6\u600e\u4e48\u597d\u610f\u601d\u8bf4\u5417\u2026\u2026\u6211\uff0c\u6211\u7b54\u5e94\u4f60\u3002", "\u592a\u597d\u4e86\uff01\u5609\u6021\uff0c\u6211\u592a\u9ad8\u5174\u4e86\uff01", "\u6211\u4e5f\u662f\u2026\u2026" };
              dialogScript.effects = new byte[] { 4, 0, 0, 4, 0, 4, 0, 4, 0, 4, 0, 4 };
            }
            else
            {
              dialogScript.lines = new String[] { "\u4f60\u597d\u5440\uff0c\u5929\u4e50\u3002", "|\u4e70\u98df\u7269|\u6c42\u5a5a", "\u73b0\u5728\u7684\u6211\u6050\u6015\u5609\u6021\u8fd8\u770b\u4e0d\u4e0a\u2026\u2026\u4ee5\u540e\u518d\u6765\u5427\u3002" };
              dialogScript.effects = new byte[] { 4, 0, 0 };
            }
          }
        }
        else
        {
          dialogScript.lines = new String[] { "\u55ef\uff1f\u4e4b\u524d\u6ca1\u89c1\u8fc7\u4f60\u554a\u3002\u4f60\u662f\u2026\u2026\uff1f", "\u6211\u53eb\u5929\u4e50\u3002", "\u5929\u4e50\u5417\uff1f \u6b22\u8fce\uff01\u6211\u53eb\u5609\u6021\uff0c\u8fd9\u91cc\u662f\u6211\u5bb6\u5f00\u7684\u996d\u5e84\u3002\u8981\u8bb0\u5f97\u6765\u5403\u996d\u54e6\uff01", "\u597d\u554a\u3002" };
          dialogScript.effects = new byte[] { 4, 0, 4, 0 };
        }
      }
      else if (selectedOption == 0)
      {
        dialogScript.lines = new String[] { "\u662f\u5929\u4e50\u554a\u3002\u6709\u4ec0\u4e48\u4e8b\u5417\uff1f", "|\u4e70\u98df\u7269|\u9001\u793c", "\u6211\u505a\u7684\u597d\u5403\u5427\uff1f", "\u62ff\u597d\u4e86\u3002" };
        dialogScript.effects = new byte[] { 4, 0, 4, 4 };
      }
      else if (selectedOption == 1)
      {
        dialogScript.lines = new String[] { "\u662f\u5929\u4e50\u554a\u3002\u6709\u4ec0\u4e48\u4e8b\u5417\uff1f", "|\u4e70\u98df\u7269|\u9001\u793c", "\u8fd9\u662f\u9001\u7ed9\u4f60\u7684\u2026\u2026", "\u8c22\u8c22\u3002" };
        dialogScript.effects = new byte[] { 4, 0, 0, 4 };
      }
      break;
    case -4: 
      // With storyScene, the same four-line intro is shown at every stage and for every option.
      if (storyScene)
      {
        dialogScript.lines = new String[] { "\u5929\u4e50\u554a\uff01\u6709\u4ec0\u4e48\u4e8b\u5417\uff1f", "\u554a\uff0c\u6211\u60f3\u770b\u770b\u623f\u5b50\u3002", "\u6211\u8ba9\u4e0b\u4eba\u5e26\u4f60\u53bb\u770b\u770b\u5427\u3002", "\uff08\u6211\u4f4f\u7684\u5730\u65b9\u8fb9\u4e0a\u6709\u95f4\u4e0d\u9519\u7684\u5e97\u9762\u2026\u2026\u628a\u5b83\u79df\u4e0b\u6765\u5f00\u4e2a\u5c0f\u5e97\u5427\uff1f\u8981\u4ed83000\u7684\u5b9a\u91d1\u3002\uff09" };
        dialogScript.effects = new byte[] { 7, 0, 7, 0 };
      }
      else if (selectedOption == 0)
      {
        String label;
        // The choice label depends on stage: dayStage 3 or lower gives the first label, 4 and 5
        // the second, and 6 or more the third.
        if (dayStage <= 3)
        {
          label = "\u5f00\u5e97";
        }
        else if (dayStage < 6)
        {
          label = "\u4e70\u623f\u5b50";
        }
        else
        {
          label = "\u8bf7\u5b89";
        }
        String reply;
        // As with -6, only randomOutcome 0 takes the first reply.
        if (MainCanvas.randomOutcome == 0)
        {
          reply = "\u5f88\u5356\u529b\u561b\uff01\u8fd9\u662f\u989d\u5916\u8d4f\u4f60\u7684\uff01";
        }
        else
        {
          reply = "\u597d\u554a\uff0c\u6211\u6b63\u597d\u7f3a\u4eba\u624b\uff0c\u4f60\u7b97\u662f\u5e2e\u4e0a\u5fd9\u4e86\u3002";
        }
        // The choice line is joined from a fixed prefix and the stage label, so it matches the one
        // that option 1 hard-codes for the same stage.
        dialogScript.lines = new String[] { new StringBuffer("|\u6253\u5de5|").append(label).toString(), reply, "\u8c22\u8c22\u5927\u8001\u7237\uff0c\u6211\u4e0d\u4f1a\u8ba9\u60a8\u5931\u671b\u7684\u3002" };
        dialogScript.effects = new byte[] { 0, 7, 0 };
      }
      else if (selectedOption == 1)
      {
        // These branches use the same stage bands as the label above: up to 3, 4 to 5, and 6 or
        // more.
        if (dayStage <= 3)
        {
          // Money of exactly 3000 passes and gives the eight-line version; at 2999 only three
          // lines are returned.
          if (MainCanvas.money >= 3000)
          {
            dialogScript.lines = new String[] { "|\u6253\u5de5|\u5f00\u5e97", "\u5927\u8001\u7237\uff0c\u6211\u51b3\u5b9a\u79df\u4e0b\u8fb9\u4e0a\u7684\u90a3\u5bb6\u5e97\u9762\u3002", "\u51b3\u5b9a\u4e86\u662f\u5427\uff1f\u90a3\u5c31\u5728\u8fd9\u91cc\u7b7e\u5b57\u753b\u62bc\u5427\u3002\u5f00\u5e97\u4ee5\u540e\uff0c\u6bcf\u5468\u8981\u53e6\u4ea4600\u4e24\u7684\u79df\u91d1\uff0c\u77e5\u9053\u5417\uff1f\u3002", "\u77e5\u9053\u4e86\u3002\u6211\u7684\u5e97\u5f00\u5f20\u540e\uff0c\u8981\u5e26\u4eba\u6765\u6367\u573a\u54e6\u3002", "\u5bf9\u4e86\u5927\u8001\u7237\uff0c\u6211\u5982\u679c\u60f3\u628a\u6211\u73b0\u5728\u7684\u623f\u5b50\u8fde\u548c\u9694\u58c1\u90a3\u95f4\u4e00\u8d77\u4e70\u4e0b\u6765\uff0c\u4e0d\u77e5\u9053\u8981\u591a\u5c11\uff1f", "\u8fd9\u4e2a\u561b\u2026\u202610000\u4e24\u5e94\u8be5\u5dee\u4e0d\u591a\u5427\u3002\u94b1\u591f\u4e86\u5c31\u6765\u627e\u6211\u5427\u3002", "\u597d\u7684\uff0c\u8c22\u8c22\u5927\u8001\u7237\uff01", "........" };
            dialogScript.effects = new byte[] { 0, 0, 7, 0, 0, 7, 0, 0 };
          }
          else
          {
            dialogScript.lines = new String[] { "|\u6253\u5de5|\u5f00\u5e97", "\u5927\u8001\u7237\uff0c\u6211\u60f3\u79df\u4e2a\u5e97\u94fa\u3002", "\u4f60\u7684\u94b1\u90fd\u4e0d\u591f\u8fd8\u60f3\u79df\u5e97\u94fa\uff0c\u7b49\u4f60\u94b1\u591f\u4e86\u518d\u6765\u5427\uff01" };
            dialogScript.effects = new byte[] { 0, 0, 7 };
          }
        }
        else if ((dayStage > 3) && (dayStage < 6))
        {
          // The threshold rises to 10000 in stages 4 and 5. With money 9999 in stage 4, the
          // three-line version is returned.
          if (MainCanvas.money >= 10000)
          {
            dialogScript.lines = new String[] { "|\u6253\u5de5|\u4e70\u623f\u5b50", "\u5927\u8001\u7237\uff0c\u6211\u60f3\u4e70\u4e0b\u8fd9\u5957\u623f\u5b50\u3002", "\u4f60\u771f\u662f\u5389\u5bb3\uff0c\u8fd9\u4e48\u5feb\u5c31\u6709\u94b1\u4e70\u623f\u5b50\u4e86\uff01\u8fd9\u91cc\u662f\u76f8\u5173\u7684\u5951\u7ea6\uff0c\u7b7e\u5b57\u753b\u62bc\u5427\u3002", "\u591a\u8c22\u5927\u8001\u7237\u3002", "\u597d\u4e86\uff0c\u8fd9\u623f\u5b50\u73b0\u5728\u5c31\u662f\u4f60\u7684\u4e86\u3002", "........" };
            dialogScript.effects = new byte[] { 0, 0, 7, 0, 7, 0 };
          }
          else
          {
            dialogScript.lines = new String[] { "|\u6253\u5de5|\u4e70\u623f\u5b50", "\u5927\u8001\u7237\uff0c\u6211\u60f3\u4e70\u4e0b\u8fd9\u5957\u623f\u5b50\u3002", "\u4f60\u7684\u94b1\u90fd\u4e0d\u591f\u8fd8\u60f3\u4e70\u623f\u5b50\uff0c\u7b49\u4f60\u94b1\u591f\u4e86\u518d\u6765\u5427\uff01" };
            dialogScript.effects = new byte[] { 0, 0, 7 };
          }
        }
        else
        {
          dialogScript.lines = new String[] { "|\u6253\u5de5|\u8bf7\u5b89", "\u5927\u8001\u7237\uff0c\u6211\u6765\u770b\u60a8\u4e86\u3002", "\u7b97\u4f60\u5c0f\u5b50\u6709\u5fc3\uff0c\u4e5f\u4e0d\u6789\u6211\u5bf9\u4f60\u7684\u683d\u57f9\u3002" };
          dialogScript.effects = new byte[] { 0, 0, 7 };
        }
      }
      break;
    case -3: 
      if (storyScene)
      {
        // With storyScene, only dayStage 5 has lines; every other stage returns an empty script.
        if (dayStage == 5)
        {
          dialogScript.lines = new String[] { "\u8fd9\u4e0b\u5728\u57ce\u91cc\u7b97\u662f\u6709\u4e2a\u5bb6\u4e86\u2026\u2026\u8bf4\u8d77\u6765\uff0c\u6211\u4e5f\u5dee\u4e0d\u591a\u8be5\u6210\u5bb6\u4e86\uff1f", "\u6211\u6709\u4e86\u559c\u6b22\u7684\u4eba\u2026\u2026\u4f46\u5979\u5bf9\u6211\u7684\u597d\u611f\u600e\u6837\u5462\uff1f\u6211\u53ef\u4ee5\u6c42\u5a5a\u4e86\u5417\uff1f\u4e0d\u77e5\u9053\u6211\u591f\u4e0d\u591f\u683c\u2026\u2026", "\u518d\u52aa\u529b\u4e0b\u5427\u3002\u597d\u65e5\u5b50\u5c31\u5728\u773c\u524d\u4e86\u3002" };
          // new byte[3] gives three zero codes, one for each line above.
          dialogScript.effects = new byte[3];
        }
      }
      else if (dayStage < 6)
      {
        dialogScript.lines = new String[] { "\u6211\u65c1\u8fb9\u8fd9\u95f4\u623f\u6ca1\u4eba\u4f4f\u2026\u2026\u7b49\u6211\u6709\u94b1\u4e86\uff0c\u628a\u5b83\u8fde\u6211\u81ea\u5df1\u73b0\u5728\u4f4f\u7684\u623f\u5b50\u4e00\u8d77\u4e70\u4e0b\u6765\uff0c\u518d\u53bb\u627e\u4e2a\u8001\u5a46\u4e00\u8d77\u4f4f\uff01" };
        dialogScript.effects = new byte[1];
      }
      else
      {
        if (selectedOption == 0)
        {
          // Only the value at itemTable[17][1] is tested. Zero selects the first line pair, and
          // any other value selects the second.
          if (MainCanvas.itemTable[17][1] == 0)
          {
            dialogScript.lines = new String[] { "|\u67e5\u770b\u597d\u611f\u5ea6|\u81ea\u5df1\u953b\u70bc", "\u636e\u8bf4\u7528\u6709\u5e7b\u5ff5\u53e4\u955c\u5c31\u53ef\u4ee5\u770b\u7a7f\u4eba\u5fc3\uff0c\u6709\u5b83\u7684\u8bdd\uff0c\u5c31\u53ef\u4ee5\u77e5\u9053\u5927\u5bb6\u5bf9\u6211\u7684\u611f\u89c9\u4e86\u3002" };
          }
          else {
            dialogScript.lines = new String[] { "|\u67e5\u770b\u597d\u611f\u5ea6|\u81ea\u5df1\u953b\u70bc", "\u5979\u4eec\u5bf9\u6211\u7684\u611f\u89c9\u600e\u4e48\u6837\uff1f\u5e7b\u5ff5\u53e4\u955c\uff0c\u8bf7\u544a\u8bc9\u6211\u3002" };
          }
        }
        else if (selectedOption == 1)
        {
          dialogScript.lines = new String[] { "|\u67e5\u770b\u597d\u611f\u5ea6|\u81ea\u5df1\u953b\u70bc", "\u6211\u8981\u8bad\u7ec3\u81ea\u5df1\uff0c\u53d8\u5f97\u66f4\u806a\u660e\u66f4\u5f3a\u58ee\uff01" };
        }
        // Effects are set after the option branches, so an option other than 0 or 1 returns two
        // zero codes with lines still null.
        dialogScript.effects = new byte[2];
      }
      break;
    case -2: 
      if (storyScene)
      {
        // Stage 3 is tested before affection, so at dayStage 3 this scene is shown whatever
        // affectionXingmei holds.
        if (dayStage == 3)
        {
          dialogScript.lines = new String[] { "\u6211\u7684\u5e97\u7ec8\u4e8e\u8981\u5f00\u5f20\u4e86\uff01\u7b49\u4e0b\u53bb\u96c7\u4e2a\u4eba\u6765\u5e2e\u5fd9\u2026\u2026", "\u8fd9\u4e0d\u662f\u5929\u4e50\u54e5\u5417\uff1f\u4f60\u5f00\u5e97\u4e86\uff1f", "\u674f\u7f8e\uff1f\u4f60\u4ec0\u4e48\u65f6\u5019\u6765\u57ce\u91cc\u7684\uff1f\u5728\u54ea\u505a\u4e8b\u5462\uff1f", "\u90fd\u6765\u4e86\u597d\u51e0\u5929\u4e86\uff0c\u8fd8\u6ca1\u627e\u5230\u5462\u3002\u4f60\u8fd9\u8981\u4eba\u5417\uff1f", "\u674f\u7f8e\u4f60\u6765\u7684\u8bdd\u5f53\u7136\u662f\u6700\u597d\u4e86\uff0c\u6211\u8fd8\u62c5\u5fc3\u627e\u4e0d\u5230\u4eba\u5462\u3002", "\u90a3\u6211\u5c31\u5728\u8fd9\u5e2e\u4f60\u770b\u5e97\u55bd\u3002\u5929\u4e50\u54e5\uff0c\u8c22\u8c22\u4f60\u5566\u3002", "\u4e61\u91cc\u4e61\u4eb2\u7684\uff0c\u4e0d\u5e2e\u4f60\u5e2e\u8c01\uff1f", "\u5929\u4e50\u54e5\uff0c\u4f60\u771f\u662f\u4e2a\u597d\u4eba\u2026\u2026" };
          dialogScript.effects = new byte[] { 0, 1, 0, 1, 0, 1, 0, 1 };
        }
        else if (MainCanvas.affectionXingmei > 20 && MainCanvas.affectionXingmei < 25)
        {
          dialogScript.lines = new String[] { "\u674f\u7f8e\uff0c\u4eca\u5929\u4e5f\u8f9b\u82e6\u4f60\u4e86\u3002", "\u54ea\u91cc\uff0c\u5929\u4e50\u54e5\u4f60\u56db\u5904\u8dd1\u624d\u662f\u771f\u7684\u8f9b\u82e6\u3002", "\u8c22\u8c22\uff0c\u6211\u89c9\u5f97\u8fd8\u4e0d\u9519\u3002\u5bf9\u4e86\uff0c\u6211\u60f3\u51fa\u4e86\u51e0\u4e2a\u62db\u63fd\u751f\u610f\u7684\u65b9\u6cd5\u3002", "\u54e6\uff0c\u771f\u7684\uff1f\u5feb\u544a\u8bc9\u6211\uff01", "\u90fd\u5199\u5728\u8fd9\u513f\u4e86\uff0c\u4f60\u770b\u770b\u53ef\u884c\u5417\uff1f", "\u6211\u770b\u770b\u2026\u2026\u592a\u68d2\u4e86\uff01\u674f\u7f8e\uff0c\u4f60\u771f\u662f\u592a\u68d2\u4e86\uff01\u6211\u559c\u6b22\u50cf\u4f60\u8fd9\u6837\u7684\u806a\u660e\u4eba\uff01", "\u5929\u4e50\u54e5\uff0c\u4f60\u771f\u662f\u7684\u2026\u2026" };
          dialogScript.effects = new byte[] { 0, 1, 1, 0, 1, 0, 1 };
        }
        else if (MainCanvas.affectionXingmei > 60 && MainCanvas.affectionXingmei < 65)
        {
          dialogScript.lines = new String[] { "\u674f\u7f8e\uff0c\u4f60\u7684\u529e\u6cd5\u771f\u597d\uff01\u751f\u610f\u770b\u7740\u5c31\u7ea2\u706b\u8d77\u6765\u4e86\u3002", "\u6709\u7684\u65b9\u6cd5\u6211\u4e5f\u6ca1\u60f3\u5230\u771f\u7684\u4f1a\u6709\u6548\u3002", "\u5475\u5475\uff0c\u674f\u7f8e\u4f60\u771f\u662f\u751f\u610f\u573a\u7684\u5929\u624d\u554a\u3002", "\u6211\u521a\u5230\u57ce\u91cc\u7684\u65f6\u5019\u56db\u5904\u6f02\u6cca\uff0c\u662f\u5929\u4e50\u54e5\u4f60\u6536\u7559\u4e86\u6211\u3002\u6211\u5f53\u7136\u8981\u597d\u597d\u5e72\u5566\u3002", "\u674f\u7f8e\uff0c\u4f60\u4e00\u5b9a\u8981\u5728\u6211\u8eab\u8fb9\u3002\u6211\u90fd\u4e0d\u80fd\u60f3\u8c61\u6ca1\u4e86\u4f60\u6211\u8be5\u600e\u4e48\u529e.", "\u5929\u4e50\u54e5\uff0c\u4f60\u522b\u8fd9\u4e48\u8bf4\u2026\u2026\u4eba\u5bb6\u4f1a\u4e0d\u597d\u610f\u601d\u7684\u5566\u3002" };
          dialogScript.effects = new byte[] { 0, 1, 0, 1, 0, 1 };
        }
        else if (MainCanvas.affectionXingmei >= 100)
        {
          if (selectedOption == 0)
          {
            // A lastCollectionDay that differs from dayNumber picks the first set of lines; an equal
            // value picks the second.
            if (MainCanvas.lastCollectionDay != MainCanvas.dayNumber)
            {
              dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u6c42\u5a5a", "\u5929\u4e50\u54e5\uff0c\u8fd9\u662f\u8fd9\u4e9b\u5929\u5e97\u91cc\u7684\u6536\u5165\uff0c\u4f60\u6e05\u70b9\u4e00\u4e0b\u3002", "\u8c22\u8c22\uff0c\u771f\u662f\u8f9b\u82e6\u4f60\u4e86\u3002" };
              dialogScript.effects = new byte[] { 0, 0, 1, 0 };
            }
            else
            {
              dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u6c42\u5a5a", "\u4eca\u5929\u5e97\u91cc\u6536\u5165\u591a\u5c11\u4e86\uff1f\u7ed9\u6211\u5427\u3002", "\u53c8\u6765\u4e86\uff1f\u4eca\u5929\u7684\u5e10\u76ee\u8fd8\u6ca1\u7ed3\u7b97\uff0c\u6211\u6ca1\u529e\u6cd5\u7ed9\u4f60\u5177\u4f53\u7684\u6570\u76ee\u3002\u522b\u8fd9\u4e48\u6025\uff01" };
              dialogScript.effects = new byte[] { 0, 0, 0, 1 };
            }
          }
          else if (selectedOption == 1)
          {
            // The test is strict, so money of exactly 10000 reaches the eleven-line version.
            if (MainCanvas.money < 10000)
            {
              dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u6c42\u5a5a", "\u73b0\u5728\u6211\u4eec\u8981\u4ee5\u4e8b\u4e1a\u4e3a\u91cd\u2026\u2026\u7ed3\u5a5a\u7b49\u4ee5\u540e\u94b1\u591a\u4e86\u518d\u8bf4\u5427", "\u597d\u5427...\uff08\u90c1\u95f7\u554a\uff0c\u88ab\u62d2\u7edd\u4e86\u3002\uff09" };
              dialogScript.effects = new byte[] { 0, 0, 1, 0 };
            }
            else
            {
              dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u6c42\u5a5a", "\u674f\u7f8e\uff0c\u4eca\u5929\u6211\u6709\u5f88\u91cd\u8981\u7684\u4e8b\u60f3\u5bf9\u4f60\u8bf4\u3002", "\u4ec0\u4e48\u4e8b\uff0c\u5929\u4e50\u54e5\uff1f", "\u674f\u7f8e\uff0c\u5ac1\u7ed9\u6211\uff0c\u597d\u5417\uff1f", "\u5929\u4e50\u54e5\uff0c\u4f60\u8bf4\u4ec0\u4e48\uff1f\u4f60\u4e0d\u5acc\u6211\u662f\u4e61\u4e0b\u4eba\uff1f", "\u6211\u4e0d\u4e5f\u662f\u4ece\u4e61\u4e0b\u6765\u7684\u5417\u3002\u6211\u559c\u6b22\u7684\u662f\u4f60\uff0c\u4e0d\u662f\u4ec0\u4e48\u57ce\u91cc\u4e61\u4e0b\u3002\u7b54\u5e94\u6211\u597d\u5417\uff1f", "\u597d\u2026\u597d\u554a\uff01\u5929\u4e50\u54e5\uff0c\u5176\u5b9e\u6211\u2026\u6211\u4e5f\u4e00\u76f4\u2026\u2026", "\u4e0d\u8981\u518d\u53eb\u6211\u4ec0\u4e48\u201c\u54e5\u201d\uff01\u5c31\u53eb\u6211\u5929\u4e50\u3002", "\u597d\u7684\uff0c\u5929\u4e50\u54e5\u3002\u54e6\u4e0d\uff0c\u5929\u4e50\u2026\u2026", "\u55ef\uff0c\u674f\u7f8e\u2026\u2026" };
              dialogScript.effects = new byte[] { 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0 };
            }
          }
        }
      }
      else if (dayStage < 3)
      {
        dialogScript.lines = new String[] { "\u8fd9\u5757\u5730\u65b9\u4e0d\u9519\uff0c\u7b49\u6211\u6512\u591f\u4e86\u94b1\u5c31\u627e\u5458\u5916\u628a\u8fd9\u91cc\u79df\u4e0b\u6765\u5f00\u4e2a\u5e97\u5427" };
        dialogScript.effects = new byte[1];
      }
      else if (selectedOption == 0)
      {
        // Same test as the story branch above: a lastCollectionDay that differs from dayNumber
        // picks the first version, and an equal value picks the second.
        if (MainCanvas.lastCollectionDay != MainCanvas.dayNumber)
        {
          dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u8d60\u9001\u793c\u7269", "\u5929\u4e50\u54e5\uff0c\u8fd9\u662f\u8fd9\u4e9b\u5929\u5e97\u91cc\u7684\u6536\u5165\uff0c\u4f60\u70b9\u4e00\u4e0b\u3002", "\u8c22\u8c22\uff0c\u8f9b\u82e6\u4f60\u4e86\u3002" };
          dialogScript.effects = new byte[] { 0, 0, 1, 0 };
        }
        else
        {
          dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u8d60\u9001\u793c\u7269", "\u4eca\u5929\u5e97\u91cc\u6536\u5165\u591a\u5c11\u4e86\uff1f\u7ed9\u6211\u5427\u3002", "\u53c8\u6765\u4e86\uff1f\u4eca\u5929\u7684\u5e10\u76ee\u8fd8\u6ca1\u7ed3\u7b97\uff0c\u6211\u6ca1\u529e\u6cd5\u7ed9\u4f60\u5177\u4f53\u7684\u6570\u76ee\u3002\u522b\u8fd9\u4e48\u6025\uff01" };
          dialogScript.effects = new byte[] { 0, 0, 0, 1 };
        }
      }
      else if (selectedOption == 1)
      {
        dialogScript.lines = new String[] { "\u5e97\u91cc\u4eca\u5929\u770b\u8d77\u6765\u4e5f\u5f88\u4e0d\u9519\u3002", "|\u7ecf\u8425\u60c5\u51b5|\u8d60\u9001\u793c\u7269", "\u9001\u7ed9\u4f60\u7684\uff0c\u559c\u6b22\u5417\uff1f", "\u7ed9\u6211\u7684\uff1f\u8c22\u8c22\u3002" };
        dialogScript.effects = new byte[] { 0, 0, 0, 1 };
      }
      break;
    case -1: 
      // With storyScene, only dayStage 1 has lines.
      if (storyScene)
      {
        if (dayStage == 1)
        {
          dialogScript.lines = new String[] { "\u55e8\uff0c\u8981\u60f3\u5728\u57ce\u91cc\u5f85\u4e0b\u53bb\u53ef\u771f\u96be\u554a\u2026\u2026\u5c31\u8fd9\u6837\u7684\u623f\u5b50\u6bcf\u5468\u8fd8\u8981300\u7684\u79df\u91d1\u3002\u4ea4\u4e86\u5b9a\u91d1\u540e\uff0c\u53ea\u5269\u4e0b\u70b9\u96f6\u94b1\u4e86\u3002", "\u662f\u8c01\u8bf4\u57ce\u91cc\u94b1\u597d\u8d5a\uff0c\u904d\u5730\u662f\u91d1\u5b50\u2026\u2026\u6211\u672c\u6765\u8fd8\u60f3\u5728\u8fd9\u91cc\u627e\u5230\u6211\u7684\u7ec8\u751f\u4f34\u4fa3\u5462\u3002", "\u7b97\u4e86\uff0c\u8fd8\u662f\u5148\u53bb\u627e\u4efd\u5de5\u4f5c\uff0c\u5b89\u5b9a\u4e0b\u6765\u5427\u3002\u5176\u4ed6\u7684\u8fd8\u662f\u4ee5\u540e\u518d\u8bf4\u5427\u3002" };
          dialogScript.effects = new byte[3];
        }
      }
      else if (MainCanvas.rentDue)
      {
        String notice = null;
        int cost = 0;
        // The amount depends on stage: 300 before dayStage 3, 900 in stages 3 and 4, and 600 from
        // stage 5. The 900 is the sum of the other two amounts.
        if (dayStage < 3)
        {
          notice = "\u8be5\u4ed8\u8fd9\u5468\u7684\u623f\u79df\u4e86\u2026\u2026";
          cost = 300;
        }
        else if (dayStage < 5)
        {
          notice = "\u8be5\u4ed8\u8fd9\u5468\u7684\u623f\u79df\u548c\u5e97\u79df\u4e86\u2026\u2026";
          cost = 900;
        }
        else
        {
          notice = "\u8be5\u4ed8\u8fd9\u5468\u7684\u5e97\u79df\u4e86\u2026\u2026";
          cost = 600;
        }
        if (selectedOption == 0)
        {
          // This compares money against the stage's amount. For example, at dayStage 4 with money
          // 850, 850 < 900, so the four-line version below is chosen.
          if (MainCanvas.money >= cost)
          {
            dialogScript.lines = new String[] { notice, "|\u4ea4\u94b1|\u4e0d\u4ea4", "\u7ed9\u4f60\u3002", "\u518d\u89c1\u4e86\uff0c\u5c0f\u5144\u5f1f", "\u597d\uff0c\u60a8\u6162\u8d70\u3002" };
            dialogScript.effects = new byte[] { 7, 0, 0, 7, 0 };
          }
          else
          {
            dialogScript.lines = new String[] { notice, "|\u4ea4\u94b1|\u4e0d\u4ea4", "\u8fd9\u57ce\u91cc\u7269\u4ef7\u8fd9\u4e48\u8d35\uff0c\u6211\u54ea\u91cc\u8fd8\u6709\u94b1\u7ed9\u4f60\u554a", "\u4ec0\u4e48\uff0c\u6ca1\u94b1\u4f60\u8fd8\u6709\u7406\u4e86\uff0c\u81ea\u5df1\u4e0d\u597d\u597d\u52aa\u529b\u80fd\u602a\u8c01\uff0c\u56de\u4f60\u8001\u5bb6\u597d\u597d\u60f3\u60f3\u5427\uff0c\u5c0f\u7684\u4eec\u628a\u4ed6\u6254\u51fa\u53bb\uff01\uff01" };
            dialogScript.effects = new byte[] { 7, 0, 0, 7 };
          }
        }
        else if (selectedOption == 1)
        {
          dialogScript.lines = new String[] { notice, "|\u4ea4\u94b1|\u4e0d\u4ea4", "\u522b\u8bf4\u6ca1\u94b1\u4e86\uff0c\u5c31\u7b97\u662f\u6709\u94b1\u6211\u4e5f\u4e0d\u4f1a\u7ed9\u4f60\u7684", "\u4ec0\u4e48\uff0c\u4e0d\u7ed9\u94b1\u8fd8\u60f3\u5360\u6211\u7684\u623f\u5b50\uff1f\u4e5f\u4e0d\u6253\u542c\u6253\u542c\u8001\u7237\u6211\u662f\u4ec0\u4e48\u6765\u5934\uff0c\u5c0f\u7684\u4eec\u7ed9\u6211\u628a\u4ed6\u6254\u51fa\u53bb\uff01" };
          dialogScript.effects = new byte[] { 7, 0, 0, 7 };
        }
      }
      else if (selectedOption == 0)
      {
        dialogScript.lines = new String[] { "\u91d1\u7a9d\u94f6\u7a9d\u90fd\u4e0d\u5982\u81ea\u5df1\u7684\u6e29\u99a8\u5c0f\u7a9d\u3002", "|\u4f7f\u7528\u7269\u54c1|\u4f11\u606f", "\u770b\u770b\u8fd8\u6709\u4ec0\u4e48\u5403\u70b9\u5148\u8865\u8865\u8eab\u4f53" };
        dialogScript.effects = new byte[3];
      }
      else if (selectedOption == 1)
      {
        dialogScript.lines = new String[] { "\u91d1\u7a9d\u94f6\u7a9d\u90fd\u4e0d\u5982\u81ea\u5df1\u7684\u6e29\u99a8\u5c0f\u7a9d\u3002", "|\u4f7f\u7528\u7269\u54c1|\u4f11\u606f", "\u4eca\u5929\u5c31\u5230\u8fd9\u5427\uff0c\u8be5\u4f11\u606f\u4e0b\u4e86\uff01" };
        dialogScript.effects = new byte[3];
      }
      break;
    }
    return dialogScript;
  }
  
  /**
   * Gift reply for the four locations with a gift option. Each one passes its own girl to
   * getGiftRating: -12 uses 4, -11 uses 2, -5 uses 3 and -2 uses 1. Other ids return null. For
   * these four a line is always set, because getGiftRating returns only 2, 1, 0 or -1 for types
   * 1 to 4.
   */
  public final String getReplyText(int eventId)
  {
    String line = null;
    switch (eventId)
    {
    case -12: 
                 // The rating is computed once and stored in the condition, so the later branches
                 // compare the same value without calling getGiftRating again.
                 int indicator;
                 if ((indicator = getGiftRating(MainCanvas.selectedItem, (byte)4)) == 0) {
                    line = "\u54df\uff01\u8c22\u4e86\uff01";
                 } else if (indicator == 1) {
                    line = "\u545c\u54c7\uff01\u8fd9\u4e2a\u597d\u8d35\u7684\uff01\u2026\u2026\u8c22\u55bd\uff01";
                 } else if (indicator == 2) {
                   line = "\u4f60\uff0c\u4f60\u5f88\u6e05\u695a\u6211\u7684\u559c\u597d\u561b\u2026\u2026";
                 } else if (indicator == -1) {
                   line = "\u4f60\u771f\u7684\u89c9\u5f97\u6211\u9700\u8981\u8fd9\u4e2a\u5417\uff1f";
                 }
                 break;
    case -11: 
                     int indicator2;
                     // Same mapping as -12, with girl 2 and four different reply lines.
                     if ((indicator2 = getGiftRating(MainCanvas.selectedItem, (byte)2)) == 0) {
                      line = "\u591a\u8c22\u3002";
                     } else  if (indicator2 == 1) {
                      line = "\u591a\u8c22\u4e86\u2026\u2026";
                     } 
                          else  if (indicator2 == 2) {
                     line = "\u591a\u8c22\u3002\u8fd9\u4e2a\u2026\u2026\u6211\u5f88\u559c\u6b22\u3002";
                     } 
                          else if (indicator2 == -1) {
                    line = "\u4f60\u7684\u597d\u610f\uff0c\u6211\u5fc3\u9886\u4e86\u3002";
                      } 
                      
                           break;
    case -5: 
                         int indicator3;
                         // Girl 3 is used for the -5 location; ratings map to lines the same way
                         // as in the cases above.
                         if ((indicator3 = getGiftRating(MainCanvas.selectedItem, (byte)3)) == 0) {
                              line = "\u8c22\u8c22\u3002";
                          } else if(indicator3 == 1) {
                                line = "\u8fd9\u4e2a\uff0c\u8c22\u8c22\u4e86\u3002";
                             } 
                              else  if (indicator3 == 2) {
                                  line = "\u4f60\u600e\u4e48\u77e5\u9053\u6211\u559c\u6b22\u8fd9\u4e2a\u7684\uff1f\u592a\u8c22\u8c22\u4e86\u3002";
                             } 
                               else if (indicator3 == -1) {
                                  line = "\u6211\u53ef\u4ee5\u4e0d\u8981\u5417\u2026\u2026";
                               }
                                 break;
    case -2: 
                             int indicator4;
                             // Girl 1 is used for -2, the location whose dialogue also offers the
                             // gift option from dayStage 3.
                             if ((indicator4 = getGiftRating(MainCanvas.selectedItem, (byte)1)) == 0) {
                               line = "\u7ed9\u6211\u7684\uff1f\u8c22\u8c22\u3002";
                             } 
                              else if(indicator4 == 1) {
                               line = "\u5929\u4e50\u54e5\uff0c\u8fd9\u4e2a\u4e00\u5b9a\u5f88\u8d35\u5427\uff1f\u8c22\u8c22\uff01";
                             } 
                             else if (indicator4 == 2) {
                                 line = "\u54c7\uff01\u8fd9\u4e2a\u6211\u60f3\u8981\u597d\u4e45\u4e86\uff01\u5929\u4e50\u54e5\u5bf9\u6211\u771f\u597d\uff01";
                             } 
                              else  if (indicator4 == -1) {
                                   line = "\u5929\u4e50\u54e5\uff0c\u8fd9\u4e2a\u6211\u4e0d\u662f\u5f88\u60f3\u8981\u5566\u2026\u2026";
                              }
                                 break;
    }
    return line;
  }
  
  // Rates a gift for a girl: 2 favourite, 1 ordinary, 0 indifferent, -1 disliked
  public static int getGiftRating(int item, byte girl)
  {
    // The initial 0 is what a girl outside 1 to 4 returns, because the switch has no default
    // branch.
    int rating = 0;
    // Shifts the value by 4, so the lists below test 4..14: a value of 0 is tested as 4 and a
    // value of 10 as 14. For type 1, 0 (tested as 4) rates 2 and 4 (tested as 8) rates -1. Any
    // value not listed, including anything outside 0..10, rates 1. A girl other than 1..4
    // returns 0.
    item += 4;
    switch (girl)
    {
       // For girl 1, values 0, 3 and 7 (tested as 4, 7, 11) rate 2, and values 4, 8, 9 and 10 rate
       // -1. Values 2 and 6 rate 0, and 1 and 5 rate 1.
       case 1: 
                if ((item == 4) || (item == 7) || (item == 11)) {
                 rating = 2;
                } 
                else if ((item == 8) || (item == 12) || (item == 13) || (item == 14)) {
                  rating = -1;
                } else if ((item == 6) || (item == 10)) {
                  rating = 0;
                } else {
                 rating = 1;
                }
                break;
      // For girl 2, values 1, 5 and 9 rate 2, and 2, 6 and 10 rate -1. Only 0 rates 0, and the
      // other four values from 0 to 10 rate 1.
      case 2: 
                if ((item == 5) || (item == 9) || (item == 13)) {
                rating = 2;
                } 
                else if ((item == 6) || (item == 10) || (item == 14)) {
                  rating = -1;
                } 
                else if (item == 4) {
                rating = 0;
               } 
               else {
                rating = 1;
                }
                break;
             // For girl 3, values 0, 4 and 8 rate 2, and 3, 5 and 9 rate -1. Values 6 and 10 rate
             // 0, and 1, 2 and 7 rate 1.
             case 3: 
                if ((item == 4) || (item == 8) || (item == 12)) {
                rating = 2;
                } 
                else if ((item == 7) || (item == 9) || (item == 13)) {
                rating = -1;
                } 
                else if ((item == 10) || (item == 14)) {
                 rating = 0;
                } else {
                 rating = 1;
               }
                break;
    // For girl 4, values 2, 6, 7 and 10 rate 2, and 0, 3, 8 and 9 rate -1. Values 1 and 5 rate 0,
    // and only 4 rates 1 within 0 to 10.
    case 4: 
      if ((item == 6) || (item == 10) || (item == 11) || (item == 14)) {
        rating = 2;
      } else if ((item == 4) || (item == 7) || (item == 12) || (item == 13)) {
        rating = -1;
      } else if ((item == 5) || (item == 9)) {
        rating = 0;
      } else {
        rating = 1;
      }
      break;
    }
    return rating;
  }
}
