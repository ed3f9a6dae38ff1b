package com.intellij.docker.ijent

import com.intellij.openapi.components.Service
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ports of a devcontainer that its open project forwards to this machine: the `host` of a `host:port` entry (a service
 * the container reaches; null for the container itself) and the port.
 */
@Service(Service.Level.PROJECT)
class DevcontainerPortModel {
  data class HostPort(val host: String?, val port: Int)

  val ports: MutableList<HostPort> = CopyOnWriteArrayList()
}
