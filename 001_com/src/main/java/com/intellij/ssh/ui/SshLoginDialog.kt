package com.intellij.ssh.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ssh.SshBundle
import com.intellij.ssh.ui.SshPasswordPrompt.Request
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import java.awt.BorderLayout
import java.awt.Window
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.Box
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JPasswordField
import javax.swing.JTextArea
import javax.swing.JTextField

/**
 * The one dialog of a login to [userHostPort]: it shows the request asked last (password, key passphrase, keyboard-interactive
 * prompt) and stays open for the next until the login is over. OK answers with the text typed (empty to skip), Cancel with null.
 */
class SshLoginDialog(project: Project?, val userHostPort: SshPasswordPrompt.UserHostPort, private val ignoreUntilRestart: () -> Unit)
  : DialogWrapper(project) {
  private val content = JPanel(BorderLayout())
  private var request: Request? = null
  private var inputField: JTextField? = null

  private val ignoreAction: Action = object : AbstractAction(SshBundle.message("ssh.connection.ignore.until.restart")) {
    override fun actionPerformed(e: ActionEvent?) {
      ignoreUntilRestart()
      doCancelAction()
    }
  }

  init {
    title = SshBundle.message("ssh.connection.dialog.title")
    isModal = false
    init()
  }

  override fun createCenterPanel(): JComponent = content

  override fun createActions(): Array<Action> = arrayOf(okAction, cancelAction, ignoreAction)

  override fun getPreferredFocusedComponent(): JComponent? = inputField

  /** Shows [request] in place of the one before; a [Request.Done] has nothing to show. */
  fun repaintOnRequest(request: Request) {
    val field = if (request is Request.KeyboardInteractive && request.visible) JTextField() else JPasswordField()
    val builder: (Panel) -> Unit = when (request) {
      is Request.Password -> { panel ->
        panel.row(init = PasswordUserHostRow(this))
        panel.row(init = PasswordLabelRow())
        panel.row(init = PasswordInputFieldRow(field))
        horizontalStrictSpace(panel)
      }
      is Request.Key -> PassphrasePanelBuilder(this, field, request.keyFile, this)
      is Request.KeyboardInteractive ->
        if (request.visible) { panel ->
          panel.row(init = TextInputUserHostRow(this))
          panel.row(init = TextInputPromptRow { readOnlyTextArea(this, request.prompt) })
          panel.row(init = TextInputFieldRow(field))
          horizontalStrictSpace(panel)
        }
        else OtpPanelBuilder(this, field, this, request.prompt)
      is Request.Done -> return
    }
    this.request = request
    inputField = field
    content.removeAll()
    content.add(panel(builder), BorderLayout.CENTER)
    okAction.isEnabled = true
    (window as? Window)?.pack()
    field.requestFocusInWindow()
  }

  /** Answers the request shown with the text typed; the dialog waits for the next one. */
  override fun doOKAction() {
    answer(inputField?.text ?: "")
  }

  /** Answers the request shown with null: the login is cancelled. */
  override fun doCancelAction() {
    answer(null)
    super.doCancelAction()
  }

  private fun answer(value: String?) {
    val request = request ?: return
    this.request = null
    okAction.isEnabled = false
    request.result.set(value)
    request.latch.countDown()
  }

  /** Keeps the dialog at one width, whatever the length of the texts in it. */
  fun horizontalStrictSpace(panel: Panel) {
    panel.row { cell(Box.createHorizontalStrut(WIDTH) as JComponent) }
  }

  /** [text] in the row, wrapped and not editable. */
  fun readOnlyTextArea(row: Row, text: String) {
    row.cell(JTextArea(text).apply {
      isEditable = false
      lineWrap = true
      wrapStyleWord = true
      isOpaque = false
    }).align(AlignX.FILL)
  }

  private companion object {
    const val WIDTH = 400
  }
}
