// Stand-in for the IDE host's EditorColorsScheme and ColorKey: the host stand-in's one scheme gives each color key its default.
package com.intellij.openapi.editor.colors

import java.awt.Color

class ColorKey private constructor(val externalName: String, val defaultColor: Color?) {
  companion object {
    @JvmStatic fun createColorKey(externalName: String, defaultColor: Color?): ColorKey = ColorKey(externalName, defaultColor)
  }
}

class EditorColorsScheme private constructor() {
  fun getColor(key: ColorKey): Color? = key.defaultColor

  companion object {
    @JvmField val DEFAULT: EditorColorsScheme = EditorColorsScheme()
  }
}
