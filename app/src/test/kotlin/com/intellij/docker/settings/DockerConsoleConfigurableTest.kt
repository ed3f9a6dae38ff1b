/*
 * Checks the Docker Console settings page opened through Launcher.showSettings. A test dialog
 * handler takes the user's place: it finds the page's only checkbox, records its text and state,
 * clears it and presses OK.
 */
package com.intellij.docker.settings

import com.intellij.host.Launcher
import com.intellij.openapi.ui.TestDialogManager
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import javax.swing.JCheckBox
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker › Console settings page, shown through the start as `--settings Docker.Console` shows it. */
@Timeout(60)
class DockerConsoleConfigurableTest {
  @Test
  fun `the page shows the log folding setting and OK stores it for the Log tab`(@TempDir folder: Path) {
    val application = Launcher.load()
    var shown: List<String> = emptyList()
    TestDialogManager.setTestDialogHandler { dialog ->
      val components = generateSequence(listOf<Component>(dialog.contentPane)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }.flatten()
      val checkBox = components.filterIsInstance<JCheckBox>().single()
      shown = listOf(checkBox.text, checkBox.isSelected.toString())
      checkBox.isSelected = false
      // OK stores the cleared box, which the test then reads from DockerConsoleSettings.
      dialog.okAction.actionPerformed(null)
    }
    try {
      assertTrue(Launcher.showSettings(application, folder, "Docker.Console"))
      assertEquals(listOf("Enable folding in the log console", "true"), shown)
      assertFalse(DockerConsoleSettings.getInstance().enableFoldingForLogConsole)
    }
    finally {
      // The handler is reset and the application disposed even when the checks fail.
      TestDialogManager.setTestDialogHandler(null)
      application.dispose()
    }
  }
}
