/*
 * When a project closes, writes its pending settings and its snapshot cache under a modal,
 * non-cancellable progress. The progress blocks until both writes finish.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectCloseListener
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.TaskCancellation
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsVault

internal class SettingsProjectListener : ProjectCloseListener {
  override fun projectClosing(project: Project) {
    // Blocks projectClosing until the block completes; the task cannot be cancelled, so the save
    // is not cut short.
    runWithModalProgressBlocking(ModalTaskOwner.project(project),
                                 SettingsV2Bundle.message("progress.title.saving.project.settings"),
                                 TaskCancellation.nonCancellable()) {
      // Flushes the vault first, then saves the cache only if it is dirty.
      SettingsVault.getInstance().flush(SettingsContext.project(project))
      ProjectSettingsCacheService.getInstance(project).saveIfDirty()
    }
  }
}
