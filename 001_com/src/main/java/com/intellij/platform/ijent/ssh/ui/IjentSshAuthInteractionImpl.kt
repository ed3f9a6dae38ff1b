/*
 * Connects SSH authentication callbacks to IDE dialogs. Password, key passphrase and
 * keyboard-interactive prompts, plus the completion notice, become SshPasswordPrompt requests that
 * run on the IO dispatcher, and each prompt returns whatever that request yields. Connection
 * errors, unknown host key questions and agent forwarding consent run on the EDT with any
 * modality, so they can appear while another modal dialog is open. Agent forwarding failures other
 * than cancellation are logged and answered with Deny.
 */
package com.intellij.platform.ijent.ssh.ui

import com.intellij.CommonBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.messages.MessagesService
import com.intellij.platform.ijent.ssh.IjentSshAuthInteraction
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsent
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsentRequest
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.ssh.SshBundle
import com.intellij.ssh.ui.SshPasswordPrompt
import com.intellij.util.ui.UIUtil
import java.nio.file.Path
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IjentSshAuthInteractionImpl : IjentSshAuthInteraction {
  override suspend fun promptPassword(userHostPort: UserHostPort): String? {
    // The result is whatever SshPasswordPrompt returns for this request, passed back unchanged.
    return handleRequest(SshPasswordPrompt.Request.Password(userHostPort.toPromptUserHostPort(), null))
  }

  override suspend fun promptPassphrase(userHostPort: UserHostPort, keyFilePath: Path): String? {
    return handleRequest(SshPasswordPrompt.Request.Key(userHostPort.toPromptUserHostPort(), null, keyFilePath))
  }

  override suspend fun promptKeyboardInteractive(
    userHostPort: UserHostPort,
    prompt: String,
    visible: Boolean,
  ): String? {
    // The visible flag is passed through with the server's prompt text, so the prompt handler
    // decides how to show the input.
    return handleRequest(SshPasswordPrompt.Request.KeyboardInteractive(userHostPort.toPromptUserHostPort(), null, prompt, visible))
  }

  // This method is run in fire-and-forget mode.
  override suspend fun authenticationFinished(userHostPort: UserHostPort) {
    // The job is launched in GlobalScope, so this call returns at once and the Done request does
    // not stop when the caller is cancelled.
    GlobalScope.launch(Dispatchers.IO) {
      handleRequest(SshPasswordPrompt.Request.Done(userHostPort.toPromptUserHostPort()))
    }
  }

  override suspend fun showConnectionError(userHostPort: UserHostPort, error: String) {
    // With ModalityState.any(), the error dialog can show even when a modal dialog is already
    // open.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      val message = IjentSshUiBundle.message("dialog.message.error", error)
      val title = IjentSshUiBundle.message("dialog.title.failed.to.connect.to.ssh", userHostPort)
      Messages.showErrorDialog(message, title)
    }
  }

  override suspend fun confirmUnknownHostKey(hostName: String, keyType: String, fingerprint: String, path: String): Boolean? {
    // The safe call sends the case with no application to the else branch too, because null ==
    // false is false.
    if (ApplicationManager.getApplication()?.isUnitTestMode == false) {

      return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        yesOrNo(SshBundle.message("ssh.host.key.verifier.host.key.unknown.dialog.message", hostName, keyType, fingerprint.trim()))
      }
    }
    else {
      // error() throws IllegalStateException, so in unit test mode this call fails instead of
      // blocking on a dialog.
      error("Should not be called. hostName = $hostName, keyType = $keyType, fingerprint = $fingerprint, path = $path")
    }
  }

  override suspend fun confirmAgentForwarding(request: SshAgentForwardingConsentRequest): SshAgentForwardingConsent {
    try {
      return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        SshAgentForwardingConsentDialog(request).askUser()
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown so coroutine cancellation reaches the caller instead of being
      // turned into Deny.
      throw e
    }
    catch (e: Throwable) {
      // Any other failure is logged, and the caller gets a refusal instead of an exception.
      Logger.getInstance(IjentSshAuthInteractionImpl::class.java).error(
        "Failed to ask for SSH agent forwarding consent for ${request.environmentName}", e)
      return SshAgentForwardingConsent.Deny
    }
  }

  /**
   * Shows OK and Cancel with OK as the default; only a result equal to Messages.OK gives true, and
   * Cancel or any other result gives false.
   */
  private fun yesOrNo(message: String): Boolean = MessagesService.getInstance().showMessageDialog(null, null, message,
                                                                                                 SshBundle.message(
                                                                                                   "ssh.connection.dialog.title"
                                                                                                 ),
                                                                                                 arrayOf(
                                                                                                   CommonBundle.getOkButtonText(),
                                                                                                   CommonBundle.getCancelButtonText()
                                                                                                 ),
                                                                                                 Messages.OK, -1,
                                                                                                 UIUtil.getQuestionIcon(), null,
                                                                                                 false, null) == Messages.OK

  private suspend fun handleRequest(request: SshPasswordPrompt.Request): String? {
    // The prompt call runs on the IO dispatcher, so the caller's dispatcher is not held while it
    // waits for input.
    return withContext(Dispatchers.IO) {
      SshPasswordPrompt.getInstance().handleRequest(null, request)
    }
  }
}

private fun UserHostPort.toPromptUserHostPort(): SshPasswordPrompt.UserHostPort {
  // A null user becomes an empty string, and a null port becomes 22; a port of 2222 is converted
  // with toInt and kept as 2222.
  return SshPasswordPrompt.UserHostPort(user = user.orEmpty(), host = host, port = port?.toInt() ?: 22)
}
