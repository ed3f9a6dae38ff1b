// Stand-in for the IDE host's ExternalUpdateProvider, ExternalUpdateState and IdeUpdateInfo: updates of the IDE managed outside it.
package com.intellij.ide

import com.intellij.openapi.actionSystem.AnAction
import kotlinx.coroutines.flow.StateFlow
import javax.swing.Icon

class IdeUpdateInfo(val icon: Icon, val action: AnAction)

sealed interface ExternalUpdateState {
  data object NoUpdates : ExternalUpdateState
  data class Available(val info: IdeUpdateInfo) : ExternalUpdateState
  data class Downloading(val info: IdeUpdateInfo) : ExternalUpdateState
  data class ReadyToInstall(val info: IdeUpdateInfo) : ExternalUpdateState
}

interface ExternalUpdateProvider {
  fun getUpdatesState(): ExternalUpdateState
  fun getUpdatesStateFlow(): StateFlow<ExternalUpdateState>
  fun runUpdate()
}
