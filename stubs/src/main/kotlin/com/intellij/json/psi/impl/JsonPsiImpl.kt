// Stand-in for the host's JSON plug-in: a tolerant parser of JSON with comments into the PSI of com.intellij.json.psi; a key with
// no value or no quotes still makes a property, as while one types.
package com.intellij.json.psi.impl

import com.intellij.json.JsonElementTypes
import com.intellij.json.JsonLanguage
import com.intellij.json.psi.*
import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.tree.IElementType

open class JsonPsiElementImpl(private val parent: PsiElement?, val type: IElementType, private val start: Int) : JsonElement {
  internal var end: Int = start
  /** Every child, tokens included. */
  internal val all: MutableList<JsonPsiElementImpl> = ArrayList()

  override fun getParent(): PsiElement? = parent
  override fun getContainingFile(): PsiFile = generateSequence<PsiElement>(this) { it.parent }.last() as PsiFile
  override fun getProject(): Project? = containingFile.project
  /**
   * Always true, unlike the plug-in's PSI, which turns invalid once its file is reparsed.
   */
  override fun isValid(): Boolean = true
  override fun isPhysical(): Boolean = containingFile.isPhysical
  override fun getNavigationElement(): PsiElement = this
  override fun getTextRange(): TextRange = TextRange(start, end)
  override fun getText(): String = containingFile.text.substring(start, end)
  override fun getUseScope(): SearchScope = LocalSearchScope(containingFile)
  override fun getLanguage(): Language = JsonLanguage
  /** The children that are not tokens, as the host gives them. */
  override fun getChildren(): Array<PsiElement> = all.filter { it !is JsonToken }.toTypedArray()
  override fun getFirstChild(): PsiElement? = all.firstOrNull()
  override fun getLastChild(): PsiElement? = all.lastOrNull()
  override fun getNextSibling(): PsiElement? = (parent as? JsonPsiElementImpl)?.all?.let { it.getOrNull(it.indexOf(this) + 1) }
  override fun getPrevSibling(): PsiElement? = (parent as? JsonPsiElementImpl)?.all?.let { it.getOrNull(it.indexOf(this) - 1) }
  override fun getNode(): ASTNode = com.intellij.host.PsiTreeNode(this, type)
  override fun toString(): String = "$type('$text')"
}

class JsonToken(parent: PsiElement, type: IElementType, start: Int, end: Int) : JsonPsiElementImpl(parent, type, start) {
  init {
    this.end = end
  }
}

class JsonObjectImpl(parent: PsiElement) : JsonPsiElementImpl(parent, JsonElementTypes.OBJECT, offsetOf(parent)), JsonObject {
  override val propertyList: List<JsonProperty> get() = all.filterIsInstance<JsonProperty>()
}

class JsonArrayImpl(parent: PsiElement) : JsonPsiElementImpl(parent, JsonElementTypes.ARRAY, offsetOf(parent)), JsonArray {
  override val valueList: List<JsonValue> get() = all.filterIsInstance<JsonValue>()
}

class JsonPropertyImpl(parent: PsiElement) : JsonPsiElementImpl(parent, JsonElementTypes.PROPERTY, offsetOf(parent)), JsonProperty {
  override val nameElement: JsonValue get() = all.first() as JsonValue
  override val value: JsonValue? get() = all.drop(1).filterIsInstance<JsonValue>().firstOrNull()
  override val name: String get() = (nameElement as? JsonStringLiteral)?.value ?: nameElement.text
}

class JsonStringLiteralImpl(parent: PsiElement) : JsonPsiElementImpl(parent, JsonElementTypes.STRING_LITERAL, offsetOf(parent)), JsonStringLiteral {
  override val value: String
    get() = text.removePrefix("\"").removeSuffix("\"").replace(Regex("\\\\(.)")) { if (it.groupValues[1] == "n") "\n" else it.groupValues[1] }
}

class JsonLiteralImpl(parent: PsiElement, type: IElementType) : JsonPsiElementImpl(parent, type, offsetOf(parent)), JsonLiteral

private fun offsetOf(parent: PsiElement): Int = (parent.containingFile as JsonFileImpl).position

class JsonFileImpl(private val viewProvider: FileViewProvider) : JsonPsiElementImpl(null, IElementType("FILE", JsonLanguage), 0), JsonFile {
  private val contents: String = viewProvider.contents.toString()
  internal var position: Int = 0

  init {
    end = contents.length
    skip()
    if (position < contents.length) value(this)
  }

  override val topLevelValue: JsonValue? get() = all.firstOrNull() as? JsonValue
  override fun getText(): String = contents
  override fun getContainingFile(): PsiFile = this
  override fun getProject(): Project? = viewProvider.project
  override fun isPhysical(): Boolean = virtualFile != null
  override fun getVirtualFile(): VirtualFile? = viewProvider.virtualFile
  override fun getViewProvider(): FileViewProvider = viewProvider
  override fun getLanguage(): Language = JsonLanguage
  override fun getName(): String = virtualFile?.name ?: ""
  override fun getParent(): PsiElement? = null

  /**
   * Whitespace and comments leave no element here, while the plug-in's tree keeps them as
   * whitespace and comment elements, so first children and siblings differ from the plug-in's.
   */
  private fun skip() {
    while (position < contents.length) {
      position = when {
        contents[position].isWhitespace() -> position + 1
        contents.startsWith("//", position) -> contents.indexOf('\n', position).let { if (it < 0) contents.length else it }
        contents.startsWith("/*", position) -> contents.indexOf("*/", position + 2).let { if (it < 0) contents.length else it + 2 }
        else -> return
      }
    }
  }

  private fun token(parent: JsonPsiElementImpl, type: IElementType, length: Int) {
    parent.all += JsonToken(parent, type, position, position + length)
    position += length
  }

  private fun <T : JsonPsiElementImpl> composite(parent: JsonPsiElementImpl, element: T, body: (T) -> Unit): T {
    parent.all += element
    body(element)
    element.end = maxOf(element.end, element.all.lastOrNull()?.textRange?.endOffset ?: position)
    return element
  }

  private fun value(parent: JsonPsiElementImpl) {
    val c = contents[position]
    when {
      c == '{' -> composite(parent, JsonObjectImpl(parent)) { members(it, '}', ::property) }
      c == '[' -> composite(parent, JsonArrayImpl(parent)) { members(it, ']', ::value) }
      c == '"' -> composite(parent, JsonStringLiteralImpl(parent)) {
        var i = position + 1
        while (i < contents.length && contents[i] != '"' && contents[i] != '\n') i += if (contents[i] == '\\') 2 else 1
        token(it, JsonElementTypes.DOUBLE_QUOTED_STRING, minOf(i + 1, contents.length) - position)
      }
      else -> {
        val word = Regex("[^\\s,:{}\\[\\]\"]+").matchAt(contents, position)?.value ?: c.toString()
        val literal = word in setOf("true", "false", "null") || word[0] == '-' || word[0].isDigit()
        composite(parent, JsonLiteralImpl(parent, if (literal) JsonElementTypes.LITERAL else JsonElementTypes.REFERENCE_EXPRESSION)) {
          token(it, if (literal) JsonElementTypes.LITERAL else JsonElementTypes.IDENTIFIER, word.length)
        }
      }
    }
  }

  private fun members(container: JsonPsiElementImpl, close: Char, member: (JsonPsiElementImpl) -> Unit) {
    token(container, JsonElementTypes.PUNCTUATION, 1)
    while (true) {
      skip()
      if (position >= contents.length) return
      // A stray comma, colon or closing bracket becomes a plain token, and a missing closing
      // bracket ends the container without complaint; the plug-in's parser marks such spots with
      // error elements, which this tree never holds.
      when (contents[position]) {
        close -> return token(container, JsonElementTypes.PUNCTUATION, 1)
        ',', ':', '}', ']' -> token(container, JsonElementTypes.PUNCTUATION, 1)
        else -> member(container)
      }
    }
  }

  private fun property(parent: JsonPsiElementImpl) {
    composite(parent, JsonPropertyImpl(parent)) {
      value(it)
      skip()
      if (position < contents.length && contents[position] == ':') {
        token(it, JsonElementTypes.PUNCTUATION, 1)
        skip()
        if (position < contents.length && contents[position] !in ",}]") value(it)
      }
    }
  }
}
