/*
 * Builds the search option that toggles EDIT_TEAM_LAYER for one settings context. Writes run
 * asynchronously in an application service's coroutine scope. Between a toggle and the end of its
 * write, the option reports the requested value rather than the stored one.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.ide.ui.search.BooleanOptionDescription
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.settings.v2.EDIT_TEAM_LAYER
import com.intellij.platform.settings.v2.SettingsContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private const val TEAM_EDITING_MODE_PROVIDER_ID = "settings.v2"

internal fun teamEditingModeOption(label: String, context: SettingsContext): BooleanOptionDescription {
  return object : BooleanOptionDescription(label, null) {
    // Exposes the last requested mode until the queued update has finished.
    @Volatile
    private var requestedMode: Boolean? = null

    /**
     * A pending request wins; with none pending, reads the stored value.
     */
    override fun isOptionEnabled(): Boolean = requestedMode ?: EDIT_TEAM_LAYER.get(context)

    override fun setOptionState(enabled: Boolean) {
      // Set before launching, so an immediate read sees the new state: toggling to true reads true
      // even while the stored value is still false.
      requestedMode = enabled
      service<TeamEditingModeWriteScope>().coroutineScope.launch {
        try {
          EDIT_TEAM_LAYER.set(context, enabled)
        }
        finally {
          // Cleared in finally, so a failed write stops overriding the stored value.
          requestedMode = null
        }
      }
    }
  }
}

/** The scope the writes of the team editing mode option run in. */
@Service
internal class TeamEditingModeWriteScope(val coroutineScope: CoroutineScope)
