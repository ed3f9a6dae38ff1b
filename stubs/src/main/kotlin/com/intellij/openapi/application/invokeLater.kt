// Stand-in for the IDE host's invokeLater: runs an action later on the event thread.
package com.intellij.openapi.application

fun invokeLater(action: () -> Unit) = ApplicationManager.getApplication().invokeLater(action)
