// Stand-in for the IDE host's parsing of a command line's parameters.
package com.intellij.util.execution

object ParametersListUtil {
  /** Splits [parameters] at whitespace outside double quotes; the quotes are dropped, and \" is a quote. */
  @JvmStatic
  fun parse(parameters: String): List<String> {
    val result = ArrayList<String>()
    val current = StringBuilder()
    var inQuotes = false
    var started = false
    var i = 0
    while (i < parameters.length) {
      val c = parameters[i]
      when {
        c == '\\' && parameters.getOrNull(i + 1) == '"' -> current.append(parameters[++i])
        c == '"' -> inQuotes = !inQuotes
        c.isWhitespace() && !inQuotes -> {
          if (started) result += current.toString()
          current.clear()
          started = false
          i++
          continue
        }
        else -> current.append(c)
      }
      started = true
      i++
    }
    if (started) result += current.toString()
    return result
  }
}
