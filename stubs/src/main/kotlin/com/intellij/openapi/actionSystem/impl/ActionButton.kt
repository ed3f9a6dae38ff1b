// Stand-in for the IDE host's ActionButton: the button of an action on a toolbar.
package com.intellij.openapi.actionSystem.impl

class ActionButton : javax.swing.JComponent()
