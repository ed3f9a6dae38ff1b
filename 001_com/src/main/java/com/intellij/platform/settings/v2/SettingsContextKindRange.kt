package com.intellij.platform.settings.v2

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class SettingsContextKindRange(
  /** The wider end of the [SettingsContextKind] ordinal range. */
  val widestKind: SettingsContextKind,

  /** The narrower end of the [SettingsContextKind] ordinal range, or `null` if left open. */
  val narrowestKind: SettingsContextKind?
) {
  init {
    // A null narrowest end is open, so any widest kind is accepted.
    require(narrowestKind == null || narrowestKind >= widestKind) {
      "The narrowest kind $narrowestKind is wider than the widest kind $widestKind"
    }
  }

  operator fun contains(kind: SettingsContextKind): Boolean {
    // Inclusive at both ends; APPLICATION..PROJECT contains PROJECT but not FILE.
    return kind >= widestKind && (narrowestKind == null || kind <= narrowestKind)
  }

  override fun toString(): String {
    return "$widestKind..${narrowestKind ?: "open"}"
  }

  @ApiStatus.Experimental
  companion object {

    /**
     * Starts at the widest kind and stays open, so every kind is contained.
     */
    val EVERY_KIND: SettingsContextKindRange = SettingsContextKindRange(SettingsContextKind.APPLICATION, null)
  }
}
