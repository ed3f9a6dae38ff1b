// Stand-in for the IDE host's application lifecycle: AppLifecycleListener and ApplicationInitializedListener.
package com.intellij.ide

interface AppLifecycleListener {
  fun beforeAppWillBeClosed(isRestart: Boolean) {}
}

/** Work the host runs once its application is created. */
interface ApplicationInitializedListener {
  suspend fun execute()
}
