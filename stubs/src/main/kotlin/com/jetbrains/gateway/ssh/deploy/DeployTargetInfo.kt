// Stand-in for the remote-development host's deploy target: the backend IDE to download into a host, or the one already there.
package com.jetbrains.gateway.ssh.deploy

import com.jetbrains.gateway.ssh.IdeInfo
import com.jetbrains.gateway.ssh.InstalledIde
import com.jetbrains.gateway.ssh.util.IdeInstallDir
import java.net.URI

sealed class DeployTargetInfo {
  /** What the thin client is given to connect with. */
  val gtwLinkParameters: Map<String, String> = emptyMap()

  class DeployWithDownload(val downloadLink: URI, val installDir: IdeInstallDir, val ideInfo: IdeInfo, val checksumLink: URI?) : DeployTargetInfo()

  class NoDeploy(val pathToIde: String, val installedIde: InstalledIde) : DeployTargetInfo()
}
