package com.intellij.clouds.docker.gateway.utils

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ssh.config.unified.SshConfig
import com.intellij.ssh.config.unified.SshConfigManager
import org.jetbrains.annotations.ApiStatus

/** The SSH machine a connection reaches its engine through, the one its SSH configurator names; null for another connection. */
@ApiStatus.Internal
fun RemoteServer<DockerCloudConfiguration>.getSshConfig(): SshConfig? =
  configuration.contributedData?.get("DockerSshConnectionConfigurator.SshConfigId")?.let { SshConfigManager.getInstance(null).findConfigById(it) }
