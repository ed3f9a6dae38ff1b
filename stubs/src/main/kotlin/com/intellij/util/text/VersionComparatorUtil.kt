// Stand-in for the IDE host's VersionComparatorUtil: compares version strings part by part, numbers as numbers.
package com.intellij.util.text

object VersionComparatorUtil {
  private val parts = Regex("\\d+|[A-Za-z]+")

  @JvmStatic
  fun compare(v1: String?, v2: String?): Int {
    val a = parts.findAll(v1.orEmpty()).map { it.value }.toList()
    val b = parts.findAll(v2.orEmpty()).map { it.value }.toList()
    for (i in 0 until maxOf(a.size, b.size)) {
      val x = a.getOrNull(i) ?: return -1
      val y = b.getOrNull(i) ?: return 1
      // Words sort alphabetically here; the host orders alpha, beta and rc by release stage.
      val result = when {
        x[0].isDigit() && y[0].isDigit() -> x.toBigInteger().compareTo(y.toBigInteger())
        x[0].isDigit() -> 1
        y[0].isDigit() -> -1
        else -> x.compareTo(y, ignoreCase = true)
      }
      if (result != 0) return result
    }
    return 0
  }
}
