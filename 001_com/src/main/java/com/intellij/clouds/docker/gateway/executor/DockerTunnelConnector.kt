package com.intellij.clouds.docker.gateway.executor

import com.jetbrains.gateway.ssh.HostTunnelConnector

/** The tunnel to a plain container's backend: its ports are the engine's published ones, so nothing is forwarded. */
internal class DockerTunnelConnector : HostTunnelConnector
