/*
 * When the "Docker" plugin is loaded in the Community edition, creates a single Docker connection
 * if none is configured, then connects to it in each open project where it is visible. An
 * application-level property records that the connection was created, so this happens at most
 * once, even if the servers are later removed.
 */
package com.intellij.docker

import com.intellij.docker.ui.utils.expand
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.ProjectManager
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.util.PlatformUtils

class DockerDynamicPluginListener : DynamicPluginListener {
  override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {
    if (PlatformUtils.isIdeaCommunity() && pluginDescriptor.pluginId == PluginId.getId("Docker")) {
      val serversManager = RemoteServersManager.getInstance()
      val propertiesComponent = PropertiesComponent.getInstance()
      val dockerCloudType = DockerCloudType.getInstance()
      val servers = serversManager.servers
      // The flag is set before the server is created, so a later reload with an empty server list
      // does not create a second connection.
      if (servers.isNullOrEmpty() && !propertiesComponent.isValueSet("docker.connection.created")) {
        //create new connection if no connections listed in the settings
        propertiesComponent.setValue("docker.connection.created", true)
        val server = serversManager.createServer(dockerCloudType)
        val newDocker = server as RemoteServer<DockerCloudConfiguration>
        serversManager.addServer(newDocker)
        newDocker.configuration.connected = true

        //connect to the new server in every open project where it is visible and expand it
        val openProjects = ProjectManager.getInstance().openProjects
        for (project in openProjects) {
          if (newDocker.configuration.isVisibleInProject(project)) {
            // Connecting is asynchronous, so the server node is expanded only after each project's
            // connection future completes.
            DockerServerRuntimesManager.getInstance(project)
              .getOrCreateConnection(newDocker)
              .thenAccept { it.expand() }
          }

        }
      }
    }
  }

}
