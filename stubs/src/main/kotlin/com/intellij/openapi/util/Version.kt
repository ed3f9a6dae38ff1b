// Stand-in for the IDE host's Version: a version number of up to three parts, ordered.
package com.intellij.openapi.util

class Version @JvmOverloads constructor(@JvmField val major: Int, @JvmField val minor: Int, @JvmField val bugfix: Int = 0) : Comparable<Version> {
  override fun compareTo(other: Version): Int = compareValuesBy(this, other, Version::major, Version::minor, Version::bugfix)
  override fun equals(other: Any?): Boolean = other is Version && compareTo(other) == 0
  override fun hashCode(): Int = (major * 31 + minor) * 31 + bugfix
  override fun toString(): String = "$major.$minor.$bugfix"

  companion object {
    /** "3", "3.8" or "2.1.0"; null for anything else. */
    @JvmStatic fun parseVersion(text: String): Version? {
      val parts = text.split('.').map { it.toIntOrNull() ?: return null }
      return if (parts.size in 1..3) Version(parts[0], parts.getOrElse(1) { 0 }, parts.getOrElse(2) { 0 }) else null
    }
  }
}
