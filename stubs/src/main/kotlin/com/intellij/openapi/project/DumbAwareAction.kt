// Stand-in for the IDE host's DumbAwareAction: an action that may run while indexes are built (the host stand-in builds none).
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.AnAction

abstract class DumbAwareAction : AnAction()
