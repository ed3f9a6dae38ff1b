// Stand-in for the IDE host's client project sessions: a client's view of a project.
package com.intellij.openapi.client

import com.intellij.openapi.project.Project

interface ClientProjectSession {
  val appSession: ClientAppSession

  val project: Project
}
