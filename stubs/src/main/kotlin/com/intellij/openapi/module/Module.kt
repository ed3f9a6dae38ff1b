// Stand-in for the IDE host's Module: a part of a project.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project

interface Module {
  val project: Project
}
