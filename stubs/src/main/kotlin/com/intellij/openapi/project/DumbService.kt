// Stand-in for the IDE host's DumbService: the host stand-in builds no indexes, so it is never dumb.
package com.intellij.openapi.project

object DumbService {
  @JvmStatic fun isDumb(project: Project): Boolean = false
}
