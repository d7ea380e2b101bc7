/*
 * Loads a skin directory's images, TrueType fonts and SkinParameters.txt settings, and exposes
 * them as images looked up by case-insensitive name and as public font, color and offset fields.
 * loadSkin is the entry point. It loads the skin's fonts first, then the required and optional
 * images, then the parameters. On success it tells the Crew the decorator changed, and on failure
 * it reports the error instead. Each image is looked up in the skin, then the default skin, then
 * the shared images directory, and the setup methods apply the loaded fonts and colors to bevel
 * text components.
 */
package ipas.crew;

import ipas.Constants;
import ipas.mainPanels.MainGlassPane;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import jbc.beans.JbcBevelText;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.ParameterReader;
import drasanor.toolkit.Utils;

public class Decorator {
  static public String DEFAULT_SKIN_DIR = "default";
  private String defaultSkinPath = Constants.SKIN_PATH + DEFAULT_SKIN_DIR + File.separator;
  private Frame frame;
  /**
   * Keys are lower-cased image file names, so lookups ignore case.
   */
  private Hashtable images = new Hashtable();
  /**
   * Keys are font file names as listed on disk; the table is never cleared, so fonts from earlier
   * skins and FONTS_PATH stay available and a later file of the same name replaces the earlier
   * one.
   */
  private Hashtable fonts = new Hashtable();
  /**
   * Empty means no named skin; loadSkin compares against this value to skip reloading the same
   * path.
   */
  private String skinPath = "";
  public Dimension stageFrameImageSize = new Dimension(30, 30);
  private Crew crew;
  private MainGlassPane glassPane;

  public Color colorScheme = Constants.DEFAULT_COLOR_SCHEME;
  public Color stageBackground;
  public Color coverFontColor;
  public Font coverFont;
  public boolean coverFont3D;
  public boolean stageFont3D;
  public Font stageFont;
  public Color stageFontColor;
  public Font accuracyFont;
  public Color accuracyFontColor;
  public int accuracyFontYOffset;
  public Font scoreFont;
  public Color scoreFontColor;
  public int scoreFontYOffset;
  public Font scoreCardFont;
  public Color scoreCardFontColor;
  public int scoreCardFontYOffset;
  public Font buttonFont;
  public Color buttonFontColor;
  public boolean buttonFont3D;
  public int buttonFontYOffset;



  public Decorator(Crew crew, Frame frame, MainGlassPane glassPane) {
    this.frame = frame;
    this.crew = crew;
    this.glassPane = glassPane;
    loadSkin(this.defaultSkinPath);
    // Clearing the path after the default skin has loaded makes getSkinName report an empty name,
    // and a later loadSkin of the default path is not skipped as unchanged.
    this.skinPath = "";
    // If the skin load failed, getImage falls back to noImage.png, or reports an error and returns
    // null.
    frame.setIconImage(getImage("AppIcon.png"));
    // These fonts are added after the default skin's parameters were read, so findFont can use
    // them only for skins loaded later.
    loadFonts();
  }

  private void loadFonts() {
    String[] fonts = FileUtils.getFileList(Constants.FONTS_PATH);
    for (int i = 0; i < fonts.length; i++) {
      // Only files ending in .ttf, in any letter case, are tried; a file that fails to open or
      // parse is skipped without a report.
      if (fonts[i].toLowerCase().endsWith(".ttf")) {
        try {
          FileInputStream input = new FileInputStream(Constants.FONTS_PATH + fonts[i]);
          try {
            this.fonts.put(fonts[i], Font.createFont(Font.TRUETYPE_FONT, input));
          } finally {
            input.close();
          }
        } catch (Exception ex) {
          // Files that cannot be read as fonts are skipped.
        }
      }
    }
  }


  public String getSkinName() {
    return new File(this.skinPath).getName();
  }

  public void loadSkin(String aSkinPath) {
    aSkinPath = FileUtils.appendSeparator(aSkinPath);
    // The comparison ignores case, so asking again for the loaded skin does nothing and sends no
    // event.
    if (aSkinPath.equalsIgnoreCase(this.skinPath))
      return;
    this.skinPath = aSkinPath;
    try {
      // Fonts load before the parameters so that readFont can resolve names to the skin's own font
      // files.
      this.loadTrueTypeFonts();
      // Because the table is cleared first, an exception below leaves only the images loaded up to
      // that point.
      images.clear();
      // Required images: a missing one throws and aborts the skin; noImage.png comes first because
      // getImage falls back to it.
      loadImage("noImage.png");
      loadImage("AppIcon.png");
      loadImage("Logo.png");
      loadImage("Logo.Animated.gif");
      loadImage("Logo.Loading.gif");
      loadImage("Logo.MouseDown.png");
      loadImage("Logo.MouseOver.png");
      loadImage("LowerLeft.jpg");
      loadImage("TopLeft.jpg");
      loadImage("TopRight.jpg");
      loadImage("LowerRight.jpg");
      loadImage("Left.jpg");
      loadImage("Right.jpg");
      loadImage("Top.jpg");
      loadImage("Bottom.jpg");
      loadImage("Button.Deselected.png");
      loadImage("Button.MouseOver.png");
      loadImage("Button.Selected.png");
      String[] imageNames = FileUtils.getFileList(aSkinPath);
      for (int i = 0; i < imageNames.length; i++) {
        String imageName = imageNames[i];
        // Skips the required images already loaded, matching names case-insensitively.
        if (hasImage(imageName))
          continue;
        if (FileUtils.hasSuffix(imageName, ".png") | FileUtils.hasSuffix(imageName, ".gif")
          |FileUtils.hasSuffix(imageName, ".jpg"))
          loadImage(imageName);
      }
      this.loadSkinParameters();
    } catch (Exception ex) {
      this.skinPath = "";
      this.crew.dispatchError(ex.getMessage());
      return;
    }
    this.crew.dispatchDecoratorChanged();
  }

  /**
   * Reads name, style and size for one parameter, passing the default font to each reader call,
   * then resolves them through findFont.
   */
  private Font readFont(ParameterReader parameters, String parameterName, Font font) {
    String fName = parameters.getFontName(parameterName, font);
    int fStyle = parameters.getFontStyle(parameterName, font);
    int fSize = parameters.getFontSize(parameterName, font);
    return findFont(fName, fStyle, fSize);
  }


  private void loadSkinParameters() throws Exception {
    String path = skinPath + "SkinParameters.txt";
    ParameterReader parameters = null;
    // If the reader cannot be built, the trace is printed and parameters stays null, so the next
    // statement throws a NullPointerException that loadSkin reports as a failed skin load.
    try {
      parameters = new ParameterReader(path);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    colorScheme = parameters.getColorValue("Color Scheme", Constants.DEFAULT_COLOR_SCHEME);
    stageBackground = parameters.getColorValue("Stage Background", Constants.DEFAULT_PAGE_BACKGROUND);
    coverFont = readFont(parameters, "Cover Font", Constants.DEFAULT_COVER_FONT);
    coverFontColor = parameters.getColorValue("Cover Font Color", Constants.DEFAULT_COLOR_SCHEME);
    coverFont3D = parameters.getBooleanValue("Cover Font 3D", true);
    accuracyFontColor = parameters.getColorValue("Accuracy Font Color", Constants.DEFAULT_COLOR_SCHEME);
    accuracyFont = readFont(parameters, "Accuracy Font", Constants.DEFAULT_COVER_FONT);
    accuracyFontYOffset = parameters.getIntValue("Accuracy Font Y Offset", 0);
    scoreFontColor = parameters.getColorValue("Score Font Color", Constants.DEFAULT_COLOR_SCHEME);
    scoreFont = readFont(parameters, "Score Font", Constants.DEFAULT_COVER_FONT);
    scoreFontYOffset = parameters.getIntValue("Score Font Y Offset", 0);
    scoreCardFontColor = parameters.getColorValue("Score Card Font Color", Constants.DEFAULT_COLOR_SCHEME);
    scoreCardFont = readFont(parameters, "Score Card Font", Constants.DEFAULT_COVER_FONT);
    scoreCardFontYOffset = parameters.getIntValue("Score Card Font Y Offset", 0);
    stageFont = readFont(parameters, "Stage Font", Constants.DEFAULT_COVER_FONT);
    stageFontColor = parameters.getColorValue("Stage Font Color", Constants.DEFAULT_COLOR_SCHEME);
    stageFont3D = parameters.getBooleanValue("Stage Font 3D", true);
    buttonFont = readFont(parameters, "Button Font", Constants.DEFAULT_COVER_FONT);
    buttonFontColor = parameters.getColorValue("Button Font Color", Constants.DEFAULT_COLOR_SCHEME);
    buttonFont3D = parameters.getBooleanValue("Button Font 3D", true);
    buttonFontYOffset = parameters.getIntValue("Button Font Y Offset", 0);
  }


  /**
   * Search order is current skin, default skin, then Constants.IMAGES_PATH; for example, a skin
   * without Top.jpg uses the default skin's Top.jpg.
   */
  private void loadImage(String imageName) throws Exception {
    String path = skinPath + imageName;
    if (!FileUtils.isFile(path))
      path = defaultSkinPath + imageName;
    if (!FileUtils.isFile(path))
      path = Constants.IMAGES_PATH + imageName;
    if (!FileUtils.isFile(path))
      throw new Exception("Unable to find skin image: " + imageName);
    Image image = Utils.loadImage(frame, path);
    if (image == null)
      throw new Exception("Unable to load skin image: " + imageName);
    images.put(imageName.toLowerCase(), image);
  }

  public boolean hasImage(String imageName) {
    return (images.get(imageName.toLowerCase()) != null);
  }

  /**
   * After a successful loadSkin, noImage.png is present, so an unknown name gets that image; null
   * comes back only when it is missing too, after an error is dispatched.
   */
  public Image getImage(String imageName) {
    Image image = (Image) images.get(imageName.toLowerCase());
    if (image == null)
      image = (Image) images.get("noimage.png");
    if (image == null) {
      this.crew.dispatchError("Decorator does not have this image: " + imageName);
      return null;
    }
    return image;
  }

  /**
   * Returns the public field itself, so a change made by the caller is seen by every other user.
   */
  public Dimension stageFrameImageSize() {
    return stageFrameImageSize;
  }

  private void loadTrueTypeFonts() {
    String[] list = FileUtils.getFileList(skinPath);
    for (int i = 0; i < list.length; i++) {
      if (FileUtils.hasSuffix(list[i], "ttf")) {
        try {
          FileInputStream fin = new FileInputStream(skinPath + list[i]);
          Font font;
          try {
            font = Font.createFont(Font.TRUETYPE_FONT, fin);
          } finally {
            fin.close();
          }
          fonts.put(list[i], font);
        } catch (Exception ex) {
        }
      }
    }
  }

  /**
   * The key is a font file name; if nothing matches, a font of that name is created by AWT,
   * otherwise the loaded font is resized with deriveFont(style, size).
   */
  private Font findFont(String name, int style, int size) {
    Font font = (Font) fonts.get(name);
    if (font == null)
      return new Font(name, style, size);
    return font.deriveFont(style, size);
  }

  public void setupCoverFont(JbcBevelText text) {
    text.setFont(this.coverFont);
    // 3D fonts get a bevel depth of one on both axes, flat fonts get zero.
    if (this.coverFont3D) {
      text.setDepthX(1);
      text.setDepthY(1);
    } else {
      text.setDepthX(0);
      text.setDepthY(0);
    }
    text.setForeground(this.coverFontColor);
  }

  /**
   * Always uses plain style at the given size, ignoring the skin's cover font style.
   */
  public void setupCoverFont(JbcBevelText text, int size) {
    text.setFont(this.coverFont.deriveFont(Font.PLAIN, size));
    if (this.coverFont3D) {
      text.setDepthX(1);
      text.setDepthY(1);
    } else {
      text.setDepthX(0);
      text.setDepthY(0);
    }
    text.setForeground(this.coverFontColor);
  }

  public void setupStageFont(JbcBevelText text, int fontSize) {
    // A fontSize of -1 keeps the skin's size; any other value resizes the font and keeps the
    // skin's style.
    if (fontSize != -1)
      text.setFont(this.stageFont.deriveFont(this.stageFont.getStyle(), fontSize));
    else
      text.setFont(this.stageFont);
    if (this.stageFont3D) {
      text.setDepthX(1);
      text.setDepthY(1);
    } else {
      text.setDepthX(0);
      text.setDepthY(0);
    }
    text.setForeground(this.stageFontColor);
  }

  public void setCursor(Cursor cursor) {
    // The cursor is set on the shared glass pane rather than on the frame.
    this.glassPane.setCursor(cursor);
  }

}
