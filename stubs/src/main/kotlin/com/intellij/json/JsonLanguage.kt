// Stand-in for the host's JSON plug-in: the JSON language, its file type (`*.json`) and its element types.
package com.intellij.json

import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.psi.tree.IElementType

object JsonLanguage : Language("JSON")

object JsonFileType : LanguageFileType(JsonLanguage) {
  override fun getName(): String = "JSON"
}

object JsonElementTypes {
  @JvmField val OBJECT: IElementType = IElementType("OBJECT", JsonLanguage)
  @JvmField val ARRAY: IElementType = IElementType("ARRAY", JsonLanguage)
  @JvmField val PROPERTY: IElementType = IElementType("PROPERTY", JsonLanguage)
  @JvmField val STRING_LITERAL: IElementType = IElementType("STRING_LITERAL", JsonLanguage)
  @JvmField val LITERAL: IElementType = IElementType("LITERAL", JsonLanguage)
  @JvmField val REFERENCE_EXPRESSION: IElementType = IElementType("REFERENCE_EXPRESSION", JsonLanguage)
  @JvmField val DOUBLE_QUOTED_STRING: IElementType = IElementType("DOUBLE_QUOTED_STRING", JsonLanguage)
  @JvmField val IDENTIFIER: IElementType = IElementType("IDENTIFIER", JsonLanguage)
  /**
   * One type serves every comma, colon and bracket; the JSON plug-in gives each its own type, such
   * as COMMA, COLON and L_CURLY.
   */
  @JvmField val PUNCTUATION: IElementType = IElementType("PUNCTUATION", JsonLanguage)
}
