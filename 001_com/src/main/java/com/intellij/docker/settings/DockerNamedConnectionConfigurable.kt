/*
 * Edits one Docker connection's server: the name is kept in myName until apply writes it, and the
 * connection fields are handled by an inner connection page built on the server's configuration.
 * apply saves the inner page before the name and registers a new server once; reset reloads both
 * from the server.
 */
package com.intellij.docker.settings

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.utils.addToServersManagerIfNeeded
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.NamedConfigurable
import com.intellij.remoteServer.configuration.RemoteServer
import javax.swing.JComponent

/** The settings of one named Docker connection: its name and the connection settings page of its configuration. */
internal class DockerNamedConnectionConfigurable(
  private val server: RemoteServer<DockerCloudConfiguration>,
  project: Project?,
  containerManagementTool: ContainerManagementTool?,
  private var isNew: Boolean,
  updateList: Runnable? = null,
) : NamedConfigurable<RemoteServer<DockerCloudConfiguration>>(true, updateList), Configurable {
  private var myName: String = server.name
  private val myConnectionConfigurable = DockerConnectionConfigurable(containerManagementTool, server.configuration, project)

  /**
   * A new server reports modified even with no edits, so it can be applied and registered.
   */
  override fun isModified(): Boolean = isNew || myName != server.name || myConnectionConfigurable.isModified()

  override fun apply() {
    myConnectionConfigurable.apply()
    server.name = myName
    // Clearing isNew after the first registration keeps later applies from adding the server
    // again.
    if (isNew) {
      server.addToServersManagerIfNeeded()
      isNew = false
    }
  }

  override fun reset() {
    myName = server.name
    myConnectionConfigurable.reset()
  }

  override fun getDisplayName(): String = myName

  override fun setDisplayName(name: String) {
    myName = name
  }

  override fun getEditableObject(): RemoteServer<DockerCloudConfiguration> = server

  override fun getBannerSlogan(): String = myName

  override fun createOptionsPanel(): JComponent = myConnectionConfigurable.createComponent()
}
