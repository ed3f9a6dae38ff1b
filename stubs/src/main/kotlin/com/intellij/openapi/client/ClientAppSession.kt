// Stand-in for the IDE host's client sessions: a client connected to the application (the local one here).
package com.intellij.openapi.client

import com.intellij.openapi.Disposable

/** Disposed when the client disconnects; the local client's session lives as long as the application. */
interface ClientAppSession : Disposable {
  override fun dispose() {}
}
