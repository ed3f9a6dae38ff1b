// Stand-in for the IDE host's application lifecycle: AppLifecycleListener and ApplicationInitializedListener.
package com.intellij.ide

import com.intellij.util.messages.Topic

interface AppLifecycleListener {
  fun beforeAppWillBeClosed(isRestart: Boolean) {}

  fun appWillBeClosed(isRestart: Boolean) {}

  companion object {
    @JvmField val TOPIC: Topic<AppLifecycleListener> = Topic(AppLifecycleListener::class.java)
  }
}

/** Work the host runs once its application is created. */
interface ApplicationInitializedListener {
  suspend fun execute()
}
