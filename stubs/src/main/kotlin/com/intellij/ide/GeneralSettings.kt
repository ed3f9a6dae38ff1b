// Stand-in for the IDE host's GeneralSettings: only the "Delete files to trash" option.
package com.intellij.ide

class GeneralSettings {
  var isDeletingToBin: Boolean = true

  companion object {
    private val INSTANCE = GeneralSettings()

    @JvmStatic fun getInstance(): GeneralSettings = INSTANCE
  }
}
