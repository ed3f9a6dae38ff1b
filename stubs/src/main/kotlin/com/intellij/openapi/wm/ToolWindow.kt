// Stand-in for the IDE host's tool window: a window of a project, known by its id.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

open class ToolWindow(val id: String, val project: Project)
