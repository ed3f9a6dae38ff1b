// Stand-in for the IDE host's record of the first start: the host stand-in's configuration folder is new for every run
// (HostApplication.home) and no settings are ever imported into it, so its user is always a new one.
package com.intellij.openapi.application

object InitialConfigImportState {
  @JvmStatic
  fun isNewUser(): Boolean = true
}
