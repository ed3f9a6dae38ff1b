// Stand-in for the IDE host's StringUtil.
package com.intellij.openapi.util.text

object StringUtil {
  /** The non-empty parts of [text] between occurrences of [separator]. */
  @JvmStatic fun split(text: String, separator: String): List<String> = text.split(separator).filter { it.isNotEmpty() }

  /** [text] with its first letter in lower case, unless the first two are capitals (an abbreviation). */
  @JvmStatic fun decapitalize(text: String): String =
    if (text.length > 1 && text[0].isUpperCase() && text[1].isUpperCase()) text else text.replaceFirstChar { it.lowercaseChar() }

  @JvmStatic fun isEmptyOrSpaces(s: CharSequence?): Boolean = s.isNullOrBlank()

  @JvmStatic fun stringHashCode(text: CharSequence): Int = text.toString().hashCode()

  @JvmStatic fun convertLineSeparators(text: String): String = text.replace("\r\n", "\n").replace('\r', '\n')

  @JvmStatic fun equals(s1: CharSequence?, s2: CharSequence?): Boolean = s1?.toString() == s2?.toString()

  @JvmStatic fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)

  @JvmStatic fun escapeXmlEntities(text: String): String =
    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;")

  /** Doubles each mnemonic marker, so that it shows as itself. */
  @JvmStatic fun escapeMnemonics(text: String): String = text.replace("_", "__").replace("&", "&&")

  @JvmStatic fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

  @JvmStatic fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()

  @JvmStatic fun notNullize(s: String?): String = s ?: ""

  @JvmStatic fun trim(s: String): String = s.trim()

  @JvmStatic @JvmName("trimNullable") fun trim(s: String?): String? = s?.trim()

  @JvmStatic fun join(items: Collection<String>, separator: String): String = items.joinToString(separator)

  /** The lines of [text], split at \n, \r\n or \r, each as it is. */
  @JvmStatic fun splitByLinesDontTrim(text: String): Array<String> = text.lines().toTypedArray()

  @JvmStatic fun <T> join(items: Collection<T>, f: java.util.function.Function<in T, String>, separator: String): String =
    items.joinToString(separator) { f.apply(it) }

  @JvmStatic @JvmOverloads fun nullize(s: String?, nullizeSpaces: Boolean = false): String? =
    s?.takeUnless { if (nullizeSpaces) it.isBlank() else it.isEmpty() }

  @JvmStatic fun parseInt(s: String?, defaultValue: Int): Int = s?.toIntOrNull() ?: defaultValue

  /** Compares versions part by part (split at '.', '-' and '_'), numerically where both parts are numbers. */
  @JvmStatic fun compareVersionNumbers(v1: String?, v2: String?): Int {
    if (v1 == null || v2 == null) return compareValues(v1, v2)
    val p1 = v1.split('.', '-', '_')
    val p2 = v2.split('.', '-', '_')
    for (i in 0 until maxOf(p1.size, p2.size)) {
      val a = p1.getOrNull(i) ?: return -1
      val b = p2.getOrNull(i) ?: return 1
      val n1 = a.toLongOrNull()
      val n2 = b.toLongOrNull()
      val c = if (n1 != null && n2 != null) n1.compareTo(n2) else a.compareTo(b)
      if (c != 0) return c
    }
    return 0
  }
}
