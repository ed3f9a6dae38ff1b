package com.intellij.station.core.services

import com.intellij.util.xmlb.annotations.Attribute

/** A registration of the station handler extension point: the [endpoint] and the class that serves it. */
class ServiceImplementationBean<T : Any> {
  @Attribute("endpoint")
  lateinit var endpoint: String

  @Attribute("implementation")
  lateinit var implementation: String

  @Suppress("UNCHECKED_CAST")
  val instance: T by lazy {
    val cls = Class.forName(implementation, true, ServiceImplementationBean::class.java.classLoader)
    (cls.kotlin.objectInstance ?: cls.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()) as T
  }
}
