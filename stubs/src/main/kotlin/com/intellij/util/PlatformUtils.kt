// Stand-in for the IDE host's PlatformUtils: which product the host is. The host stand-in is a commercial IDE (IDEA where no platform prefix says otherwise; the community edition where it says Idea); it is the remote-development launcher only where the platform prefix (system property idea.platform.prefix) says Gateway.
package com.intellij.util

object PlatformUtils {
  @JvmStatic fun isGateway(): Boolean = System.getProperty("idea.platform.prefix") == "Gateway"

  @JvmStatic fun isCommercialEdition(): Boolean = true

  @JvmStatic fun isDataGrip(): Boolean = System.getProperty("idea.platform.prefix") == "DataGrip"

  @JvmStatic fun isIdeaCommunity(): Boolean = System.getProperty("idea.platform.prefix") == "Idea"

  @JvmStatic fun isIdeaUltimate(): Boolean = System.getProperty("idea.platform.prefix", "idea") == "idea"

  @JvmStatic fun isJetBrainsClient(): Boolean = System.getProperty("idea.platform.prefix") == "JetBrainsClient"
}
