package com.intellij.ssh

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.credentialStore.RememberCheckBoxState
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.Ref
import com.intellij.remote.RemoteCredentials
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ui.AppIcon
import com.intellij.ui.components.dialog
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel

import javax.swing.JPasswordField

class DialogSshSudoPasswordStringProvider @JvmOverloads constructor(
  private val sshPath: String,
  val modalityState: ModalityState = ModalityState.defaultModalityState()
) : PasswordStringProvider {

  @JvmOverloads
  constructor(
    remoteCredentials: RemoteCredentials,
    modalityState: ModalityState = ModalityState.defaultModalityState()
  ) : this(remoteCredentials.host, remoteCredentials.port, remoteCredentials.userName.toString(), modalityState)

  @JvmOverloads
  constructor(
    sshConfig: SshConfig,
    modalityState: ModalityState = ModalityState.defaultModalityState()
  ) : this(sshConfig.host, sshConfig.port, sshConfig.username, modalityState)

  // The default SSH port is left out of the path
  private constructor(
    host: String,
    port: Int,
    username: String,
    modalityState: ModalityState
  ) : this("ssh://$username@${if (port == 22) host else "$host:$port"}", modalityState)

  /**
   * The password comes straight from the password field as a char array, and remember is the
   * checkbox state when OK was pressed.
   */
  private data class PasswordDialogResult(@JvmField val password : CharArray, @JvmField val remember : Boolean)

  /**
   * Instances with the same path share one password safe entry.
   */
  private val serviceName = "IDEA sudo for $sshPath"

  override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? {
    val credentials = PasswordSafe.instance.get(CredentialAttributes(serviceName))
    val storedPassword = credentials?.getPasswordAsString()
    // A missing or empty stored password falls through to the dialog, so an empty string is never
    // returned from the safe.
    if (!storedPassword.isNullOrEmpty()) {
      return storedPassword
    }

    // Null here means the user cancelled, which provide passes on as null.
    val result = usePasswordDialog(tellThatPreviousPasswordWasWrong)
    if (result != null) {
      val passwordString = result.password
      val remember = result.remember
      val resultCredentials = Credentials(serviceName, passwordString)
      // With remember unticked, the password is kept only in memory rather than persisted.
      PasswordSafe.instance.set(CredentialAttributes(serviceName).copy(isPasswordMemoryOnly = !remember), resultCredentials)
      return "${resultCredentials.getPasswordAsString()}"
    } else {
      return null
    }
  }

  override fun previousPasswordWasWrong() {
    // Storing null removes the entry for this service name.
    PasswordSafe.instance.set(CredentialAttributes(serviceName), null)
  }

  private fun usePasswordDialog(tryAgainMessage: Boolean): PasswordDialogResult? {
    return Ref.create<PasswordDialogResult>().also {
      // Runs the dialog on the UI thread and blocks the calling thread until it closes.
      ApplicationManager.getApplication().invokeAndWait(Runnable {
        // These are lateinit because the onChanged callback refers to the dialog, which is created
        // after the panel.
        lateinit var dialog : DialogWrapper
        lateinit var passwordField: JPasswordField

        val rememberCheckbox = RememberCheckBoxState.createCheckBox(SshBundle.message("password.dialog.remember.tooltip"))

        val dialogPanel = panel {
          if (tryAgainMessage) {
            row {
              label(SshBundle.message("sudo.prompt.try_again"))
            }
          }
          row(SshBundle.message("sudo.prompt.password")) {
            passwordField = passwordField().align(AlignX.FILL).focused().onChanged {
              // OK starts disabled and is enabled only while the field is non-empty.
              dialog.isOKActionEnabled = passwordField.password.isNotEmpty()
            }.component
          }

          row { cell(rememberCheckbox) }
        }

        AppIcon.getInstance().requestAttention(null, true)
        dialog = dialog(
          SshBundle.message("sudo.dialog.title.password_for", sshPath),
          panel = dialogPanel,
          okActionEnabled = false,
          project = null
        )

        // On cancel the Ref is never set, so get() returns null.
        if (dialog.showAndGet()) {
          RememberCheckBoxState.update(rememberCheckbox)
          val result = PasswordDialogResult(password = passwordField.password, remember = rememberCheckbox.isSelected)
          it.set(result)
        }
      }, modalityState)
    }.get()
  }
}
