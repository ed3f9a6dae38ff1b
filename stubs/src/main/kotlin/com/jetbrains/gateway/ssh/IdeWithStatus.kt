// Stand-in for the remote-development host's backend IDEs: one offered for a host, downloadable or already there.
package com.jetbrains.gateway.ssh

enum class IdeStatus { DOWNLOAD, ALREADY_INSTALLED }

/** A backend IDE offered for a host: [download] where it is to be downloaded, [pathOnHost] where it is installed. */
data class IdeWithStatus(
  val product: IntelliJPlatformProduct,
  val buildNumber: String,
  val status: IdeStatus,
  val download: Download? = null,
  val pathOnHost: String? = null,
) {
  data class Download(val link: String)
}

data class IdeInfo(val product: IntelliJPlatformProduct, val buildNumber: String)

data class InstalledIde(val product: IntelliJPlatformProduct, val buildNumber: String, val pathToIde: String)
