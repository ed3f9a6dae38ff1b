// Stand-in for the IDE host's remote topics: events sent from the backend to a client's frontend. The host stand-in has no frontend client to receive them.
package com.intellij.platform.rpc.topics

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import kotlinx.serialization.KSerializer

class ApplicationRemoteTopic<E>(val id: String, val serializer: KSerializer<E>)

fun <E> ApplicationRemoteTopic<E>.sendToClient(event: E, clientId: ClientId) {
  Logger.getInstance(ApplicationRemoteTopic::class.java).info("no frontend of $clientId receives $id")
}
