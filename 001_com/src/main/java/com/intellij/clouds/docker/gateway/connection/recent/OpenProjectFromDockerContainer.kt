/*
 * Opens or imports the project at the given path asynchronously, with a default-constructed
 * OpenProjectTask.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.ide.impl.ProjectUtil
import java.nio.file.Path

internal suspend fun openProjectFromDockerContainer(projectPath: Path) {
  ProjectUtil.openOrImportAsync(projectPath, OpenProjectTask())
}
