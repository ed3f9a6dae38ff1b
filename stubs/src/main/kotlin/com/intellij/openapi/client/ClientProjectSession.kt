// Stand-in for the IDE host's client project sessions: a client's view of a project.
package com.intellij.openapi.client

import com.intellij.openapi.project.Project

interface ClientProjectSession {
  val appSession: ClientAppSession

  val project: Project

  val isDisposed: Boolean get() = project.isDisposed

  /** The session's own instance of a service registered for clients; null when there is none. */
  fun <T : Any> getService(serviceClass: Class<T>): T? = null
}
