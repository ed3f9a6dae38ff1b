// Stand-in for the IDE host's completion variants: a lookup string with a type text.
package com.intellij.codeInsight.lookup

abstract class LookupElement {
  abstract val lookupString: String
}

class LookupElementBuilder private constructor(override val lookupString: String, val typeText: String?) : LookupElement() {
  fun withTypeText(typeText: String?): LookupElementBuilder = LookupElementBuilder(lookupString, typeText)

  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null)
  }
}
