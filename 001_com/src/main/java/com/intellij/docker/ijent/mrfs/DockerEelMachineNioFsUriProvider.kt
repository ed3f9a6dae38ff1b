/*
 * Supplies the NIO file-system URI for an Eel machine: a DockerEelMachine gets the URI built from
 * its container identifier, and any other machine gets null.
 */
package com.intellij.docker.ijent.mrfs

import com.intellij.docker.ijent.DockerEelMachine
import com.intellij.platform.eel.EelMachine
import com.intellij.platform.eel.nioFs.impl.EelMachineNioFsUriProvider
import java.net.URI

class DockerEelMachineNioFsUriProvider : EelMachineNioFsUriProvider {
  override fun getNioFsUri(machine: EelMachine): URI? = when (machine) {
    is DockerEelMachine -> getDockerNioFsUri(machine.descriptor.containerIdentifier)
    else -> null  // Not a Docker machine.
  }
}
