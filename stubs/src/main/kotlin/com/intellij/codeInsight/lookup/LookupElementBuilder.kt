// Stand-in for the IDE host's completion variants: a lookup string with a type text.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import javax.swing.Icon

abstract class LookupElement {
  abstract val lookupString: String

  /** What the variant stands for; its lookup string where it stands for nothing else. */
  open val `object`: Any get() = lookupString

  /** Called when the variant is chosen, after its lookup string is in the document. */
  open fun handleInsert(context: InsertionContext) {}
}

class LookupElementBuilder private constructor(
  override val lookupString: String,
  val typeText: String?,
  override val `object`: Any = lookupString,
  val icon: Icon? = null,
  /** What choosing the variant inserts; null for its lookup string. */
  val insertHandler: InsertHandler<LookupElement>? = null,
) : LookupElement() {
  fun withTypeText(typeText: String?): LookupElementBuilder = LookupElementBuilder(lookupString, typeText, `object`, icon, insertHandler)

  fun withIcon(icon: Icon?): LookupElementBuilder = LookupElementBuilder(lookupString, typeText, `object`, icon, insertHandler)

  fun withInsertHandler(handler: InsertHandler<LookupElement>): LookupElementBuilder =
    LookupElementBuilder(lookupString, typeText, `object`, icon, handler)

  override fun handleInsert(context: InsertionContext) {
    insertHandler?.handleInsert(context, this)
  }

  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null)

    @JvmStatic
    fun create(obj: Any, lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null, obj)
  }
}
