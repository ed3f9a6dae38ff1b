/*
 * Splits a command-line string into arguments, treating whitespace as a separator except inside
 * quotes. Double quotes always work and single quotes only on request. A backslash before a quote
 * makes that quote literal. The shorter overloads fill in false for each omitted flag.
 */
package com.intellij.docker.agent.util

object ParametersListParser {
  fun parseToArray(string: String): Array<String> = parse(string).toTypedArray<String>()

  fun parse(parameterString: String): List<String> =
    parse(parameterString, false)


  fun parse(parameterString: String, keepQuotes: Boolean): List<String> =
    parse(parameterString, keepQuotes, false)


  fun parse(parameterString: String, keepQuotes: Boolean, supportSingleQuotes: Boolean): List<String> =
    parse(parameterString, keepQuotes, supportSingleQuotes, false)

  fun parse(parameterString: String, keepQuotes: Boolean, supportSingleQuotes: Boolean, keepEmptyParameters: Boolean): List<String> {
    var parameters = parameterString

    // Unless empty parameters are kept, characters with codes up to space are first trimmed from
    // both ends, as String.trim does.
    if (!keepEmptyParameters) {
      var startIndex = 0
      var endIndex = parameterString.length - 1
      var startFound = false

      while (startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val c = parameterString[index]
        val match = c.code <= ' '.code

        if (!startFound) {
          if (!match) {
            startFound = true
            continue
          }
          startIndex++
        }
        else {
          if (!match) {
            break
          }
          endIndex--
        }
      }
      parameters = parameterString.subSequence(startIndex, endIndex + 1).toString()
    }
    val params = ArrayList<String>()
    if (parameters.isEmpty()) {
      return params
    }

    val token = StringBuilder(128)
    var inQuotes = false
    var escapedQuote = false
    // Set to false, this yields an empty list for input that is empty or all whitespace.
    val possibleQuoteChars = HashSet<Int>()
    possibleQuoteChars.add((('"').code))

    if (supportSingleQuotes) {
      possibleQuoteChars.add((('\'').code))
    }
    var currentQuote = 0.toChar()
    var nonEmpty = false

    for (i in 0..<parameters.length) {
      val ch = parameters[i]
      // Inside quotes only the quote that opened them can close them, so a double quote within
      // single quotes stays literal; outside, any supported quote opens a section.
      if (if (inQuotes) currentQuote.code == ch.code else possibleQuoteChars.contains(ch.code)) {
        if (!escapedQuote) {
          inQuotes = !inQuotes
          currentQuote = ch
          // Marks the token as present even if nothing follows, so "" yields one empty argument.
          nonEmpty = true
          if (!keepQuotes) {
            continue
          }
        }
        escapedQuote = false
      }
      else if (Character.isWhitespace(ch)) {
        if (!inQuotes) {
          // With keepEmptyParameters, every extra space adds an empty argument; for example "a  b"
          // gives a, "" and b.
          if (keepEmptyParameters || token.isNotEmpty() || nonEmpty) {
            val s = token.toString()
            params.add(s)
            token.setLength(0)
            nonEmpty = false
          }
          continue
        }
      }
      else if (ch == '\\' && i < parameters.length - 1) {
        val nextchar = parameters[i + 1]
        if (if (inQuotes) nextchar.code == currentQuote.code else nextchar.code in possibleQuoteChars) {
          // The backslash is dropped and the next quote is appended literally instead of toggling;
          // for example \"d gives the argument "d.
          escapedQuote = true
          if (!keepQuotes) {
            continue
          }
        }
      }
      token.append(ch)
    }

    if (keepEmptyParameters || token.isNotEmpty() || nonEmpty) {
      val s = token.toString()
      params.add(s)
    }

    return params
  }
}
