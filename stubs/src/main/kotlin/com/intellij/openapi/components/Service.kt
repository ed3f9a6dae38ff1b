// Stand-in for the IDE host's light services: @Service classes created on first request, and the service lookups.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

@Retention(AnnotationRetention.RUNTIME)
annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

interface ComponentManagerEx : ComponentManager {
  suspend fun <T : Any> getServiceAsync(serviceClass: Class<T>): T = getService(serviceClass)
}
