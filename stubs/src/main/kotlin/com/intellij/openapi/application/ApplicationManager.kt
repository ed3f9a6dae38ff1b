// Stand-in for the IDE host's ApplicationManager: holds the running application, set by the launcher.
package com.intellij.openapi.application

object ApplicationManager {
  @Volatile private var application: Application? = null

  @JvmStatic
  fun getApplication(): Application = application ?: error("No application is running")

  @JvmStatic
  fun setApplication(app: Application?) { application = app }
}
