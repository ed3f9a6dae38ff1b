// Stand-in for the IDE host's ComponentManager: the service lookup shared by the application and projects.
package com.intellij.openapi.components

interface ComponentManager {
  fun <T> getService(serviceClass: Class<T>): T
}
