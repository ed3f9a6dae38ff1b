/*
 * Reports downloading as unavailable and throws UnsupportedOperationException if it is invoked
 * anyway.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelPlatform
import java.nio.file.Path

internal class NoOpDownloadIjentFromMaven() : DownloadIjentFromMaven {
  override fun isAvailable(): Boolean = false

  override suspend fun invoke(targetPlatform: EelPlatform): Path {
    throw UnsupportedOperationException()
  }
}
