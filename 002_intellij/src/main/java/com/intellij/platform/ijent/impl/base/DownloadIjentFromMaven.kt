package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelPlatform
import java.nio.file.Path

/** Fetches the agent binary for a platform from a Maven repository, where the product can. */
interface DownloadIjentFromMaven {
  fun isAvailable(): Boolean

  suspend operator fun invoke(targetPlatform: EelPlatform): Path
}
