// Stand-in for the IDE host's StandardPatterns: only the string patterns that are called.
package com.intellij.patterns

object StandardPatterns {
  @JvmStatic fun string(): StringPattern = StringPattern { it is String }
}

class StringPattern(private val condition: (Any?) -> Boolean) : ElementPattern<String> {
  override fun accepts(o: Any?): Boolean = condition(o)

  fun withLength(length: Int): StringPattern = StringPattern { condition(it) && (it as String).length == length }
}
