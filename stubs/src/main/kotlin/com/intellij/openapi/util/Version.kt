// Stand-in for the IDE host's Version: major, minor and bugfix numbers.
package com.intellij.openapi.util

data class Version(val major: Int, val minor: Int, val bugfix: Int) {
  override fun toString(): String = "$major.$minor.$bugfix"

  companion object {
    /** The leading numbers of [text] ("9.2p1" is 9.2.0); null where it starts with none. */
    @JvmStatic
    fun parseVersion(text: String): Version? {
      val numbers = Regex("^(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?").find(text.trim())?.groupValues ?: return null
      return Version(numbers[1].toInt(), numbers[2].toIntOrNull() ?: 0, numbers[3].toIntOrNull() ?: 0)
    }
  }
}
