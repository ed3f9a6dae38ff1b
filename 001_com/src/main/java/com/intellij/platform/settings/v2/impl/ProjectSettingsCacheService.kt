/*
 * Wraps one project's settings snapshot cache, which exists only when the snapshot cache is
 * enabled; otherwise every method does nothing. Construction starts background saving in the
 * service's scope. Other code then loads the cache at project startup and saves it, if dirty, at
 * project close.
 */
package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.impl.cache.SettingsCacheStorage
import com.intellij.platform.settings.v2.impl.cache.SettingsSnapshotCache
import com.intellij.platform.settings.v2.impl.cache.isSnapshotCacheEnabled
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
internal class ProjectSettingsCacheService(private val project: Project, scope: CoroutineScope) {
  /**
   * The enabled flag is read once, at construction, so the cache stays on or off for this
   * service's lifetime.
   */
  private val cache: SettingsSnapshotCache? =
    if (isSnapshotCacheEnabled()) SettingsSnapshotCache(SettingsCacheStorage.projectCacheFile(project), project) else null

  init {
    cache?.startSaving(scope)
  }

  suspend fun load() {
    cache?.load()
  }

  suspend fun saveIfDirty() {
    cache?.saveIfDirty()
  }

  companion object {
    fun getInstance(project: Project): ProjectSettingsCacheService = project.service()
  }
}
