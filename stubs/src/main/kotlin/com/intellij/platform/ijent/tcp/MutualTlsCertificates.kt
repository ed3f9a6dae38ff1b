// Stand-in for the IDE host's remote agent TCP deployment: where the agent listens and the PEM texts of a mutual TLS connection.
package com.intellij.platform.ijent.tcp

data class MutualTlsCertificates(
  val certificateAuthorityPem: String,
  val clientCertificatePem: String,
  val clientPrivateKeyPem: String,
  val authority: String,
)

sealed interface TcpDeployInfo {
  data class FixedPort(val host: String, val port: Int) : TcpDeployInfo
}
