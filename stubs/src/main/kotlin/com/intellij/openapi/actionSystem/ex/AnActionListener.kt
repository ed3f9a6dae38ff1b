// Stand-in for the IDE host's AnActionListener: told before an action is performed and before typing in an editor.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.util.messages.Topic

interface AnActionListener {
  fun beforeActionPerformed(action: AnAction, event: AnActionEvent) {}

  fun beforeEditorTyping(c: Char, dataContext: DataContext) {}

  companion object {
    @JvmField val TOPIC: Topic<AnActionListener> = Topic.create("action changes", AnActionListener::class.java)
  }
}
