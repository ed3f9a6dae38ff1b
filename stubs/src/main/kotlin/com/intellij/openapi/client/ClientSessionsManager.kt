// Stand-in for the IDE host's ClientSessionsManager: the sessions of remote clients. The host stand-in has none, only its local client.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId

object ClientSessionsManager {
  /** The application session of a remote client; the local client has none. */
  @JvmStatic fun getAppSession(clientId: ClientId): ClientAppSession? = null
}
