// Stand-in for the IDE host's suspending service lookup.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

suspend inline fun <reified T : Any> serviceAsync(): T = ApplicationManager.getApplication().getService(T::class.java)

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = getService(T::class.java)
