// Stand-in for the IDE host's Project: a project opened on a folder.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager
import com.intellij.util.messages.MessageBus

interface Project : ComponentManager, Disposable {
  fun getName(): String
  fun getBasePath(): String?
  fun isDisposed(): Boolean
  val messageBus: MessageBus
}
