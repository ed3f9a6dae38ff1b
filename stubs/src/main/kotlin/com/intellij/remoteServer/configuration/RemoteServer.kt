// Stand-in for the IDE host's RemoteServer: a named server of a server type with its configuration.
package com.intellij.remoteServer.configuration

interface RemoteServer<C> {
  var name: String

  val configuration: C

  val type: com.intellij.remoteServer.ServerType<C>

  val uniqueId: java.util.UUID
}
