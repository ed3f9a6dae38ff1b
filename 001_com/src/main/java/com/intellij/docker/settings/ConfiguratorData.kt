package com.intellij.docker.settings

import com.intellij.docker.connection.DockerConnectionConfigurator
import javax.swing.JRadioButton

/** One connection kind on the connection settings page: its configurator, its place, its editors and the radio button that picks it. */
internal class ConfiguratorData(
  val configurator: DockerConnectionConfigurator,
  val index: Int,
  val editor: DockerConnectionConfigurator.ContributedEditor,
  val executableEditor: DockerConnectionConfigurator.ContributedExecutableEditor?,
) {
  val radioButton: JRadioButton = JRadioButton(configurator.label)
}
