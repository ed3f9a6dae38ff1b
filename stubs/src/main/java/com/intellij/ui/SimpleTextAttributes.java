// Stand-in for the IDE host's SimpleTextAttributes: the style and color of a run of text.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

public final class SimpleTextAttributes {
  public static final int STYLE_PLAIN = Font.PLAIN;
  public static final int STYLE_STRIKEOUT = 1 << 2;
  public static final int STYLE_ITALIC = Font.ITALIC;

  /**
   * The IDE host takes grayed and link colors from the current theme; this stub fixes them as
   * plain gray and blue.
   */
  public static final SimpleTextAttributes GRAYED_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.GRAY);
  public static final SimpleTextAttributes GRAYED_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, Color.GRAY);
  public static final SimpleTextAttributes ERROR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.RED);
  public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(STYLE_ITALIC, null);
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, null);
  public static final SimpleTextAttributes REGULAR_BOLD_ATTRIBUTES = new SimpleTextAttributes(Font.BOLD, null);
  public static final SimpleTextAttributes LINK_PLAIN_ATTRIBUTES = new SimpleTextAttributes(STYLE_PLAIN, Color.BLUE);

  private final int myStyle;
  private final Color myFgColor;

  public SimpleTextAttributes(int style, Color fgColor) {
    myStyle = style;
    myFgColor = fgColor;
  }

  public int getStyle() { return myStyle; }

  public Color getFgColor() { return myFgColor; }
}
