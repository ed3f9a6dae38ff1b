package com.intellij.clouds.docker.gateway.git

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import org.jetbrains.annotations.ApiStatus

/** Asks the user for the credentials of a git repository's HTTPS URL; a failed login forgets the remembered ones. */
@ApiStatus.Internal
interface GitHttpsGuiAuthenticator {
  suspend fun providePassword(url: String): String?

  suspend fun provideUsername(url: String): String?

  suspend fun authFailed(url: String)

  /** Makes the authenticator of another plugin (the Git plugin's); without one, the dialogs of this plugin ask. */
  interface Provider {
    fun create(project: Project): GitHttpsGuiAuthenticator

    companion object {
      val EP_NAME: ExtensionPointName<Provider> = ExtensionPointName("com.intellij.clouds.docker.gateway.gitHttpsGuiAuthenticatorProvider")
    }
  }

  companion object {
    fun getInstance(project: Project?): GitHttpsGuiAuthenticator {
      val target = project ?: ProjectManager.getInstance().defaultProject
      return Provider.EP_NAME.extensionList.firstOrNull()?.create(target) ?: DefaultGitHttpsGuiAuthenticator(target)
    }
  }
}
