// Stand-in for the IDE host's ComponentManager: the service lookup shared by the application and projects.
package com.intellij.openapi.components

interface ComponentManager {
  fun <T> getService(serviceClass: Class<T>): T

  /** The host stand-in creates a service when it is first asked for, so this is the service. */
  fun <T> getServiceIfCreated(serviceClass: Class<T>): T? = getService(serviceClass)
}
