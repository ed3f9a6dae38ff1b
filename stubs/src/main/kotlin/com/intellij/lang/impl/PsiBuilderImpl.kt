// Stand-in for the IDE host's PsiBuilder implementation: lexes the whole text, keeps the parser's markers, builds the tree.
package com.intellij.lang.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.lang.PsiBuilder
import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.impl.source.tree.LeafElement
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.IFileElementType

class PsiBuilderImpl(private val definition: ParserDefinition, lexer: Lexer, private val text: CharSequence) : PsiBuilder {
  private val types = ArrayList<IElementType>()
  private val starts = ArrayList<Int>()
  private var current = 0
  /** The markers in the order they open. */
  private val markers = ArrayList<MarkerImpl>()
  private var doneCount = 0

  init {
    lexer.start(text)
    while (lexer.tokenType != null) {
      types += lexer.tokenType
      starts += lexer.tokenStart
      lexer.advance()
    }
    starts += text.length
  }

  override fun isWhitespaceOrComment(type: IElementType): Boolean =
    definition.whitespaceTokens.contains(type) || definition.commentTokens.contains(type)

  private fun skip() {
    while (current < types.size && isWhitespaceOrComment(types[current])) current++
  }

  override fun getTokenType(): IElementType? {
    skip()
    return types.getOrNull(current)
  }

  override fun getTokenText(): String? = tokenType?.let { text.substring(starts[current], starts[current + 1]) }

  override fun getCurrentOffset(): Int {
    skip()
    return starts[current]
  }

  override fun advanceLexer() {
    skip()
    if (current < types.size) current++
  }

  override fun eof(): Boolean = tokenType == null

  override fun rawLookup(steps: Int): IElementType? = types.getOrNull(current + steps)

  override fun rawTokenTypeStart(steps: Int): Int = starts[(current + steps).coerceIn(0, types.size)]

  override fun getOriginalText(): CharSequence = text

  override fun mark(): PsiBuilder.Marker {
    skip()
    return MarkerImpl(current).also { markers += it }
  }

  override fun error(message: String) = mark().error(message)

  inner class MarkerImpl(val start: Int) : PsiBuilder.Marker {
    var end = -1
    var type: IElementType? = null
    var errorMessage: String? = null
    var doneOrder = -1

    override fun done(type: IElementType) {
      var e = current
      while (e > start && isWhitespaceOrComment(types[e - 1])) e--
      end = e
      this.type = type
      doneOrder = doneCount++
    }

    override fun error(message: String) {
      errorMessage = message
      done(TokenType.ERROR_ELEMENT)
    }

    override fun drop() {
      markers.remove(this)
    }
  }

  /** The tree of the done markers; the first marker is the root and holds every token, whitespace included. */
  override fun getTreeBuilt(): ASTNode {
    // Markers that are never done or dropped are skipped, and a marker done while one opened after
    // it is still open is not checked; the platform's builder throws in both cases.
    val done = markers.filter { it.type != null }
    val root = done.first()
    fun node(m: MarkerImpl): CompositeElement =
      if (m.type is IFileElementType) FileElement(m.type!!) else CompositeElement(m.type!!).also { it.errorMessage = m.errorMessage }
    val rootNode = node(root).also { it.parserDefinition = definition }
    val stack = ArrayDeque<Pair<MarkerImpl, CompositeElement>>()
    stack.addLast(root to rootNode)
    var next = 1
    for (i in 0..types.size) {
      while (stack.size > 1 && stack.last().first.end == i) stack.removeLast()
      while (next < done.size && done[next].start == i) {
        val m = done[next++]
        val child = node(m)
        stack.last().second.rawAddChild(child)
        if (m.end > i) stack.addLast(m to child)
      }
      if (i < types.size) stack.last().second.rawAddChild(LeafElement(types[i], text.substring(starts[i], starts[i + 1])))
    }
    return rootNode
  }
}
