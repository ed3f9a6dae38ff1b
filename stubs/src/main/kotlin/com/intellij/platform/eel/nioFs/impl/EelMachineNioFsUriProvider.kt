// Stand-in for the IDE host's environment API (eel): the plug-ins' providers of the URI of a machine's java.nio file system.
package com.intellij.platform.eel.nioFs.impl

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.platform.eel.EelMachine
import java.net.URI

interface EelMachineNioFsUriProvider {
  fun getNioFsUri(machine: EelMachine): URI?

  companion object {
    val EP_NAME: ExtensionPointName<EelMachineNioFsUriProvider> = ExtensionPointName("com.intellij.eelMachineNioFsUriProvider")
  }
}
