// Stand-in for the remote-development backend's markup host: it sends editors' markup to the frontends; no frontend is connected here, so no editor has a contributor.
package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.util.lifetime.Lifetime

class BackendMarkupHost private constructor() {
  class Contributor(val suppressor: Suppressor)

  /** Holds the markup back from the frontend while a lifetime lasts. */
  fun interface Suppressor {
    fun suppress(lifetime: Lifetime, reason: String)
  }

  fun getContributor(editor: Editor): Contributor? = null

  fun suppressRangeMarkers(lifetime: Lifetime, editor: Editor, reason: String) {}

  companion object {
    private val instance = BackendMarkupHost()

    fun getInstance(session: ClientAppSession): BackendMarkupHost = instance
  }
}
