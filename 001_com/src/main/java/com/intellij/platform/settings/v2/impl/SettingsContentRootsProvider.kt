/*
 * Extension point contract for supplying a project's content root URLs, registered under the name
 * held in EP_NAME.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.util.concurrency.annotations.RequiresReadLock
import org.jetbrains.annotations.ApiStatus

/**
 * Supplies content root URLs of a project.
 */
@ApiStatus.Internal
public interface SettingsContentRootsProvider {
  /**
   * Callers must hold a read lock, as the dump action does through runReadActionBlocking.
   */
  @RequiresReadLock
  public fun rootUrls(project: Project): List<String>

  public companion object {
    public val EP_NAME: ExtensionPointName<SettingsContentRootsProvider> =
      ExtensionPointName("com.intellij.settings.v2.contentRootsProvider")
  }
}
