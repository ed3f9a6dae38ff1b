package com.intellij.clouds.docker.gateway.executor

import com.jetbrains.gateway.ssh.HostTunnelConnector

/** The tunnel to the backend of the dev container that [executor] runs commands in. */
internal class TunnelConnector(val executor: DockerCommandExecutor) : HostTunnelConnector
