// Stand-in for the IDE host's record of the first start: no settings are ever imported into the host stand-in's configuration
// folder (HostApplication.home), so its user is a new one while no earlier run kept its configuration there.
package com.intellij.openapi.application

import com.intellij.host.HostApplication

object InitialConfigImportState {
  @JvmStatic
  fun isNewUser(): Boolean = (ApplicationManager.getApplication() as HostApplication).isNewConfiguration
}
