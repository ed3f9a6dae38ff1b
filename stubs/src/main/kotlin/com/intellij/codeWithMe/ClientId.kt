// Stand-in for the IDE host's ClientId: the client a call comes from. The host stand-in has one local client.
package com.intellij.codeWithMe

class ClientId private constructor(val value: String) {
  override fun toString(): String = value

  companion object {
    @JvmStatic val currentOrNull: ClientId? = ClientId("Host")
  }
}
