// Stand-in for the IDE host's remote topics: events sent from the backend to a client's frontend. The host stand-in is not split: the
// frontend's listeners registered in this process receive them.
package com.intellij.platform.rpc.topics

import com.intellij.codeWithMe.ClientId
import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import kotlinx.serialization.KSerializer

class ApplicationRemoteTopic<E>(val id: String, val serializer: KSerializer<E>)

fun <E> ApplicationRemoteTopic<E>.sendToClient(event: E, clientId: ClientId) {
  val listeners = (ApplicationManager.getApplication() as HostApplication).extensions("com.intellij.platform.rpc.applicationRemoteTopicListener")
    .map { @Suppress("UNCHECKED_CAST") (it as ApplicationRemoteTopicListener<E>) }.filter { it.topic.id == id }
  if (listeners.isEmpty()) Logger.getInstance(ApplicationRemoteTopic::class.java).info("no frontend of $clientId receives $id")
  listeners.forEach { it.handleEvent(event) }
}

interface ApplicationRemoteTopicListener<E> {
  val topic: ApplicationRemoteTopic<E>

  fun handleEvent(event: E)
}
