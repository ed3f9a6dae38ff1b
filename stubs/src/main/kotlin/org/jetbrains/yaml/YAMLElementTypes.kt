// Stand-in for the host's YAML plug-in: the kinds of the nodes and tokens of a YAML file's tree.
package org.jetbrains.yaml

import com.intellij.psi.tree.IElementType

object YAMLElementTypes {
  @JvmField val DOCUMENT = IElementType("DOCUMENT", YAMLLanguage.INSTANCE)
  @JvmField val MAPPING = IElementType("MAPPING", YAMLLanguage.INSTANCE)
  @JvmField val KEY_VALUE_PAIR = IElementType("KEY_VALUE_PAIR", YAMLLanguage.INSTANCE)
  @JvmField val SEQUENCE = IElementType("SEQUENCE", YAMLLanguage.INSTANCE)
  @JvmField val SCALAR_PLAIN_VALUE = IElementType("SCALAR_PLAIN_VALUE", YAMLLanguage.INSTANCE)
  @JvmField val SCALAR_QUOTED_STRING = IElementType("SCALAR_QUOTED_STRING", YAMLLanguage.INSTANCE)
  @JvmField val SCALAR_TEXT_VALUE = IElementType("SCALAR_TEXT_VALUE", YAMLLanguage.INSTANCE)
}

object YAMLTokenTypes {
  @JvmField val SCALAR_KEY = IElementType("SCALAR_KEY", YAMLLanguage.INSTANCE)
  @JvmField val TEXT = IElementType("TEXT", YAMLLanguage.INSTANCE)
}
