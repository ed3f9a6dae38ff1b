/*
 * Collects an SSH target in a modal form. The model's starting values fill the form, and on OK the
 * typed host, the chosen OS and the chosen backend are copied back into that model. A backend's
 * getOrCreate builds the environment on the host through IjentSshManager. When the environment is
 * unavailable, it shows the error to the user and returns false instead of throwing.
 */
package com.intellij.platform.ijent.ssh.ui.actions

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.ssh.IjentSshAuthInteraction
import com.intellij.platform.ijent.ssh.IjentSshAuthPasswordProvider
import com.intellij.platform.ijent.ssh.IjentSshManager
import com.intellij.platform.ijent.ssh.SshEelDescriptor
import com.intellij.platform.ijent.ssh.confirmingUnknownHostKeys
import com.intellij.ssh.ConnectionBuilder
import java.awt.GridLayout
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/** What the connection dialog asks: the host as `user@host[:port]`, its OS, and how its environment is made. */
internal class SshConnectionDialogModel {
  var rawUhp: String = ""
  var os: EelOsFamily = EelOsFamily.Posix
  /**
   * Null means the environment already running on the host is used and nothing is deployed.
   */
  var backend: SshConnectionBackend? = SshConnectionBackend.IJENT_OVER_SSHJ
}

/** How the environment on the host is made before it is used; none uses the one already there. */
internal enum class SshConnectionBackend(val presentableName: String) {
  IJENT_OVER_SSHJ("Deploy IJent over SSH") {
    override suspend fun getOrCreate(descriptor: SshEelDescriptor): Boolean {
      val uhp = descriptor.uhp
      val interaction = IjentSshAuthInteraction.getInstance()
      // The port and user parsed from the host string replace those of the default connection
      // config only when present. For example, `root@box` keeps the config's port but uses root as
      // the user.
      val config = ConnectionBuilder(uhp.host)
        .withSshPasswordProvider(IjentSshAuthPasswordProvider(interaction, uhp))
        .withSshConnectionConfig { confirmingUnknownHostKeys(it.copy(port = uhp.port ?: it.port, user = uhp.user ?: it.user), interaction) }
        .buildSessionConfig()
      try {
        IjentSshManager.getOrCreate(descriptor, config, addToPool = true, overrideCache = false)
        return true
      }
      catch (e: EelUnavailableException) {
        // Only EelUnavailableException becomes an error dialog and false. Any other exception
        // propagates after the finally block has run.
        interaction.showConnectionError(uhp, e.message ?: e.toString())
        return false
      }
      finally {
        // Runs on success and on failure alike, so the auth interaction for this host is always
        // ended.
        interaction.authenticationFinished(uhp)
      }
    }
  };

  /** Makes the environment; false when it failed and the user was told why. */
  abstract suspend fun getOrCreate(descriptor: SshEelDescriptor): Boolean

  override fun toString(): String = presentableName
}

internal class SshConnectionDialog(title: String, private val model: SshConnectionDialogModel) : DialogWrapper(null as Project?) {
  private val uhpField = JTextField(model.rawUhp, 30)
  private val osBox = JComboBox(EelOsFamily.entries.toTypedArray()).also { it.selectedItem = model.os }
  /**
   * The combo mixes the NO_BACKEND string with the enum entries, hence Array<Any>. The entries'
   * toString makes them show their presentable names.
   */
  private val backendBox = JComboBox(arrayOf<Any>(NO_BACKEND, *SshConnectionBackend.entries.toTypedArray())).also {
    it.selectedItem = model.backend ?: NO_BACKEND
  }

  init {
    this.title = title
    init()
  }

  /**
   * A GridLayout with zero rows and two columns places each label and its field side by side, one
   * pair per row.
   */
  override fun createCenterPanel(): JComponent = JPanel(GridLayout(0, 2)).apply {
    add(JLabel("User@host[:port]:").also { it.labelFor = uhpField }); add(uhpField)
    add(JLabel("OS:").also { it.labelFor = osBox }); add(osBox)
    add(JLabel("Environment:").also { it.labelFor = backendBox }); add(backendBox)
  }

  override fun getPreferredFocusedComponent(): JComponent = uhpField

  override fun doOKAction() {
    model.rawUhp = uhpField.text
    model.os = osBox.selectedItem as EelOsFamily
    // The safe cast turns the NO_BACKEND string into null.
    model.backend = backendBox.selectedItem as? SshConnectionBackend
    super.doOKAction()
  }

  private companion object {
    const val NO_BACKEND = "Use the running one"
  }
}
