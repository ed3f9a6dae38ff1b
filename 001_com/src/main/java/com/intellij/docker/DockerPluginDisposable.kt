/*
 * An empty application service exposed as a Disposable, so other objects can register under it and
 * be disposed together with the service.
 */
package com.intellij.docker

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import org.jetbrains.annotations.ApiStatus

@Service
@ApiStatus.Internal
class DockerPluginDisposable : Disposable {
  override fun dispose() {}

  companion object {
    @JvmStatic
    fun getInstance(): Disposable {
      return ApplicationManager.getApplication().getService(DockerPluginDisposable::class.java)
    }
  }
}
