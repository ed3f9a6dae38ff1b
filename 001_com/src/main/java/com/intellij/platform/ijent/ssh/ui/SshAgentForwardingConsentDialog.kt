/*
 * Shows a modal question with three buttons. Each button stores its answer in a field and closes
 * the dialog as OK. askUser reads that field only when the dialog was closed with OK.
 */
package com.intellij.platform.ijent.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsent
import com.intellij.platform.ijent.ssh.SshAgentForwardingConsentRequest
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JComponent
import javax.swing.JLabel

/** Asks whether the remote side may use the local SSH agent: once, for the session, or not at all. */
internal class SshAgentForwardingConsentDialog(private val request: SshAgentForwardingConsentRequest) : DialogWrapper(null as Project?) {
  /**
   * Starts as Deny, so any way of closing the dialog that does not go through a button leaves a
   * refusal.
   */
  private var consent = SshAgentForwardingConsent.Deny

  init {
    title = IjentSshUiBundle.message("dialog.title.ssh.agent.forwarding")
    // The title is set first, then init() builds the dialog from the createCenterPanel and
    // createActions overrides below.
    init()
  }

  override fun createCenterPanel(): JComponent = JLabel(IjentSshUiBundle.message(
    "dialog.message.ssh.agent.forwarding", request.environmentName, request.uhp, request.agentLabel, request.operation))

  override fun createActions(): Array<Action> = arrayOf(
    answer("button.allow.once", SshAgentForwardingConsent.AllowOnce),
    answer("button.allow.for.session", SshAgentForwardingConsent.AllowForSession),
    answer("button.deny", SshAgentForwardingConsent.Deny),
  )

  private fun answer(key: String, answer: SshAgentForwardingConsent): Action = object : AbstractAction(IjentSshUiBundle.message(key)) {
    override fun actionPerformed(e: ActionEvent?) {
      consent = answer
      // Closing through OK is what makes showAndGet return true, so the answer stored just above
      // is the one askUser returns.
      doOKAction()
    }
  }

  /** The answer; closing the dialog otherwise denies. */
  fun askUser(): SshAgentForwardingConsent = if (showAndGet()) consent else SshAgentForwardingConsent.Deny
}
