// Stand-in for the IDE host's RemoteServerConfigurable: the settings form of a remote server's configuration.
package com.intellij.remoteServer

import com.intellij.openapi.options.ConfigurationException
import javax.swing.JComponent

abstract class RemoteServerConfigurable {
  abstract fun createComponent(): JComponent?

  abstract fun isModified(): Boolean

  @Throws(ConfigurationException::class)
  abstract fun apply()

  abstract fun reset()

  /** Whether the settings dialog offers its own connection test for the form. */
  open fun canCheckConnection(): Boolean = true
}
