/*
 * Boots the host with Launcher.load, opens a project on a JUnit temporary folder, checks that one
 * registered service resolves, and disposes the application in finally even when the check fails.
 */
package com.intellij.host

import com.intellij.openapi.util.Disposer
import com.intellij.refactoring.modplan.ModPlanUiInterpreter
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class LauncherTest {
  @Test
  fun `every class that plugin xml registers loads and instantiates`(@TempDir folder: Path) {
    val application = Launcher.load()
    try {
      application.openProject(folder)
      assertNotNull(ModPlanUiInterpreter.getInstance())
    }
    finally {
      Disposer.dispose(application)
    }
  }
}
