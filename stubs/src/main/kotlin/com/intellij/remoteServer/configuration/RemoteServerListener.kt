// Stand-in for the IDE host's RemoteServerListener: told when a server is added, removed or changed.
package com.intellij.remoteServer.configuration

import com.intellij.util.messages.Topic

interface RemoteServerListener {
  fun serverAdded(server: RemoteServer<*>) {}

  fun serverRemoved(server: RemoteServer<*>) {}

  fun serverChanged(server: RemoteServer<*>) {}

  companion object {
    @JvmField
    val TOPIC: Topic<RemoteServerListener> = Topic(RemoteServerListener::class.java)
  }
}
