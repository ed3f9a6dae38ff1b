// Stand-in for the IDE host's project store: where the project's files are.
package com.intellij.project

import com.intellij.openapi.project.Project
import java.nio.file.Path

class ProjectStore(val projectBasePath: Path)

val Project.stateStore: ProjectStore get() = ProjectStore(Path.of(basePath!!))
