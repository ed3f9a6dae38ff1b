// Stand-in for the IDE host's ClientId: the client a call comes from. The host stand-in has one local client.
package com.intellij.codeWithMe

class ClientId private constructor(val value: String) {
  override fun toString(): String = value

  companion object {
    @JvmStatic val currentOrNull: ClientId? = ClientId("Host")

    /** The host stand-in has the one local client. */
    @JvmStatic val current: ClientId = currentOrNull!!
  }
}

/** The client as a coroutine context element, so that work launched with it runs for that client. */
fun ClientId.asContextElement(): kotlin.coroutines.CoroutineContext.Element = ClientIdElement(this)

private class ClientIdElement(val clientId: ClientId) : kotlin.coroutines.AbstractCoroutineContextElement(Key) {
  companion object Key : kotlin.coroutines.CoroutineContext.Key<ClientIdElement>
}
