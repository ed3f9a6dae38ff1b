/*
 * Asks for Git HTTPS credentials and keeps one username and password pair per instance. Once a
 * pair is cached, both provide methods return it without prompting. Otherwise each method tries a
 * remembered user and the password safe before showing a modal dialog on the EDT. Answers from the
 * dialog are cached, the user is remembered per URL, and the pair is optionally stored. authFailed
 * removes the stored entry for the cached user.
 */
package com.intellij.clouds.docker.gateway.git

import com.intellij.clouds.docker.gateway.DockerGatewayBundle
import com.intellij.credentialStore.Credentials
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.toMutableProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.swing.JComponent

internal class DefaultGitHttpsGuiAuthenticator(internal val project: Project) : GitHttpsGuiAuthenticator {
  /**
   * Set by either provide method, so a password cached by provideUsername is returned directly by
   * a later providePassword.
   */
  private var myUsername: String? = null
  private var myPassword: String? = null

  override suspend fun providePassword(url: String): String? {
    if (myPassword != null) {
      return myPassword
    }
    val gitUrl = GitUrl.from(url)
    // providePassword needs the user inside the URL; a URL without one throws
    // IllegalStateException here.
    val username = gitUrl.username ?: error("Url without user is passed, and user is not defined before.")
    val credentials = getKnownCredentials(url)
    if (credentials != null) {
      return credentials.passwordAsString
    }

    // The dialog is built and shown on the EDT because Swing components must be used on that
    // thread.
    val dialog = withContext(Dispatchers.EDT) {
      MyDialogWrapper(project, url, username)
    }

    val ok = withContext(Dispatchers.EDT) {
      dialog.showAndGet()
    }
    // Cancelling throws instead of returning null, so the Git operation fails rather than
    // continuing without credentials.
    if (!ok) error("Cannot clone repository. Cancelled by user.")
    val user = dialog.username
    val pass = dialog.password
    myUsername = user
    myPassword = pass
    val recentUser = (ApplicationManager.getApplication() as ComponentManagerEx)
      .getServiceAsync(RecentHttpsConnectionsService::class.java)
    // the recent user is remembered for the url without the user part
    recentUser.getState().urlToUser[gitUrl.copy(username = null).toString()] = user
    // Stored under the URL as passed, which already contains the user, matching the key that
    // provideUsername and authFailed rebuild.
    if (dialog.save) {
      PasswordSafe.instance.set(createCredentialAttributes(url), Credentials(user, pass))
    }
    return pass
  }

  override suspend fun provideUsername(url: String): String? {
    if (myUsername != null) {
      return myUsername
    }

    val recentUser = (ApplicationManager.getApplication() as ComponentManagerEx)
      .getServiceAsync(RecentHttpsConnectionsService::class.java)
    // The lookup uses the URL exactly as passed, so it matches entries written by providePassword
    // with the user part stripped.
    val recUser = recentUser.getState().urlToUser[url]
    if (recUser != null) {
      // Password safe entries are keyed by the URL with the user inserted, so the remembered user
      // is put back before the lookup.
      getKnownCredentials(GitUrl.from(url).copy(username = recUser).toString())
        ?.let {
          myUsername = it.userName
          myPassword = it.passwordAsString
          return myUsername
        }
    }

    val dialog = withContext(Dispatchers.EDT) {
      // The username field is prefilled with the remembered user, or left empty if there is none.
      MyDialogWrapper(project, url, recUser ?: "")
    }
    val ok = withContext(Dispatchers.EDT) {
      dialog.showAndGet()
    }
    if (!ok) error("Cannot clone repository. Cancelled by user.")
    myPassword = dialog.password
    myUsername = dialog.username
    recentUser.getState().urlToUser[url] = dialog.username
    if (dialog.save) {
      val gitUrl = GitUrl.from(url).copy(username = myUsername)
      val credentialAttributes = createCredentialAttributes(gitUrl.toString())
      PasswordSafe.Companion.instance.set(credentialAttributes, Credentials(myUsername, myPassword))
    }
    return myUsername
  }

  override suspend fun authFailed(url: String) {
    // Only valid after a provide call has cached both values; otherwise it throws.
    if (myPassword == null || myUsername == null) {
      error("Password and username should be specified before.")
    }
    // Rebuilds the same key used when saving, then sets its credentials to null.
    val credentialAttributes = createCredentialAttributes(GitUrl.from(url).copy(username = myUsername).toString())
    PasswordSafe.Companion.instance.set(credentialAttributes, null)
  }

  /**
   * Form fields are bound to these properties, which hold the entered values after the dialog
   * closes with OK.
   */
  internal class MyDialogWrapper(project: Project, url: String, var username: String = "") : DialogWrapper(project) {
    var password: String = ""
    var save: Boolean = true

    init {
      title = DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.title", url)
      // init() builds the panel through createCenterPanel, so the password and save properties are
      // initialized before this runs.
      init()
      setOKButtonText(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.ok.button"))
    }

    override fun createCenterPanel(): JComponent = panel {
      row(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.field.username")) {
        textField()
          .bindText(::username.toMutableProperty())
          .errorOnApply(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.field.username.validation")) { it.text.isBlank() }
          .align(Align.FILL)
      }
      row(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.field.password")) {
        passwordField()
          .bindText(::password.toMutableProperty())
          .errorOnApply(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.field.password.validation")) { it.password.isEmpty() }
          .align(Align.FILL)
      }
      row {
        // Starts checked because save defaults to true.
        checkBox(DockerGatewayBundle.message("DefaultGitHttpsGuiAuthenticator.dialog.checkbox.remember"))
          .bindSelected(::save.toMutableProperty())
      }
    }
  }
}
