/*
 * Shows a modal dialog with a remote file tree from a RemoteBrowserProvider and returns the
 * browser's full path through getResult. OK stays disabled until the tree has a lead selection. An
 * optional button asks for a new directory name, checks that it is non-empty and has no slash, and
 * then runs browser.createDirectory under a modal progress owned by the center panel.
 */
package com.intellij.ssh.ui.sftpBrowser

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.InputValidator
import com.intellij.openapi.ui.Messages
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.ssh.SshBundle
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.text.nullize

import java.awt.Dimension
import java.awt.event.ActionEvent

import javax.swing.JComponent

import kotlin.text.contains
import kotlin.text.trimEnd

open class RemoteBrowserDialog(
  remoteBrowserProvider: RemoteBrowserProvider,
  project: Project?,
  foldersOnly: Boolean,
  hostName: String? = null,
  pathToExpand: String? = null,
  withCreateDirectoryButton: Boolean = false
) : DialogWrapper(project) {
  /**
   * The browser is created with the dialog's disposable, so it is disposed when the dialog closes.
   */
  private val browser: RemoteBrowser = RemoteBrowser(remoteBrowserProvider, foldersOnly, disposable, pathToExpand, null)

  /**
   * Lazy, so that createCenterPanel, which DialogWrapper calls from init(), and the progress owner
   * in onCreateDirectoryClicked use the same panel instance.
   */
  private val centerPanel: JComponent by lazy {
    panel {
      row {
        scrollCell(browser).align(Align.FILL)
      }.resizableRow()
      if (withCreateDirectoryButton) {
        row {
          button(SshBundle.message("create.directory")) { onCreateDirectoryClicked(it) }
        }
      }
    }
  }

  init {
    // init() must run before the listener is added, because it builds the dialog UI through
    // createCenterPanel.
    init()
    val host = hostName ?: SshBundle.message("sftpBrowser.dialog.title.hostNameDefaultPlaceholder")
    title = SshBundle.message("sftpBrowser.dialog.title", host)
    myOKAction.isEnabled = false
    // OK is enabled while there is a lead selection and disabled again when the selection is
    // cleared.
    browser.addTreeSelectionListener { e -> myOKAction.isEnabled = e.newLeadSelectionPath != null }
  }

  private fun onCreateDirectoryClicked(actionEvent: ActionEvent) {
    val fullPath = browser.getFullPath()
    // Trailing slashes are removed, and an empty result becomes the root. For example,
    // "/home/user/" gives "/home/user", and "/" gives "" and then "/".
    val parentPath = fullPath.trimEnd('/').nullize() ?: "/"

    val name = Messages.showInputDialog((actionEvent.source as JComponent),
                                        SshBundle.message("directory.will.be.created.in", parentPath.trimEnd('/').nullize() ?: "/"),
                                        SshBundle.message("create.directory"),
                                        null, null, CreateDirectoryNameValidator)
    // A null name means the input dialog was cancelled, so nothing is created.
    if (name != null) runWithModalProgressBlocking(ModalTaskOwner.component(centerPanel), SshBundle.message("create.directory")) {
      browser.createDirectory(name)
    }
  }

  override fun createCenterPanel(): JComponent = centerPanel
  override fun getPreferredFocusedComponent(): JComponent = browser
  /**
   * Reads the path when called, so call it after the dialog has closed with OK.
   */
  fun getResult(): String = browser.getFullPath()
  override fun getInitialSize(): Dimension = Dimension(500, 500)
  /**
   * DialogWrapper stores the dialog's size and position under this key.
   */
  override fun getDimensionServiceKey(): String = "#com.intellij.ssh.ui.SftpBrowserDialog"

  companion object {
    /**
     * Both methods use the same rule, so the input dialog only accepts valid names: "logs" passes,
     * while "" and "a/b" are rejected.
     */
    private object CreateDirectoryNameValidator: InputValidator {
      override fun checkInput(inputString: String?): Boolean {
        return canClose(inputString)
      }

      override fun canClose(inputString: String?): Boolean {
        return !inputString.isNullOrEmpty() && !inputString.contains('/')
      }
    }
  }
}
