/*
 * Runs Dev.Container.ideSettings.AddSettingsAction through Launcher.perform on a devcontainer.json
 * written to a temp folder, with the user's application settings put in settings/app.settings.json
 * under the config dir, and compares the saved text. addSettings loads the application, writes the
 * settings file, performs the action, lets the caller inspect the open editors, and disposes the
 * application in finally before reading the file back. The tests cover merging into an existing
 * settings object, making missing objects, and leaving the file alone when there are no
 * application settings.
 */
package com.intellij.clouds.docker.gateway.json.ideSettings

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.host.HostFileSystem
import com.intellij.host.HostGutter
import com.intellij.host.Launcher
import com.intellij.json.psi.JsonProperty
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The IDE's settings added to a devcontainer.json from its editor, through the start. */
class DevcontainerAddSettingsTest {
  private val action = "Dev.Container.ideSettings.AddSettingsAction"

  /** Runs the action from the start on [devcontainer] with [appSettings] as the user's application settings; gives the saved text. */
  private fun addSettings(folder: Path, devcontainer: String, appSettings: String?, inEditor: (FileEditorManager) -> Unit = {}): String {
    val file = Files.createDirectories(folder.resolve(".devcontainer")).resolve("devcontainer.json")
    Files.writeString(file, devcontainer)
    val application = Launcher.load()
    try {
      // With null no settings file is written, so the action finds no application settings.
      appSettings?.let { Files.writeString(Files.createDirectories(PathManager.getConfigDir().resolve("settings")).resolve("app.settings.json"), it) }
      // The file is given relative to folder; a false result fails the test.
      assertTrue(Launcher.perform(application, folder, action, folder.relativize(file)))
      // inEditor runs while the application is still alive, so its editors and gutter marks can be
      // read.
      inEditor(FileEditorManager.getInstance(ProjectManager.getInstance().openProjects.single()))
    }
    finally {
      Disposer.dispose(application)
    }
    // Read after dispose, so it holds what the action saved.
    return Files.readString(file)
  }

  @Test
  fun `the action adds the application's settings the file lacks and keeps the others, and the settings property has the gutter mark`(@TempDir folder: Path) {
    // The comment and key order must survive; editor.fontSize keeps 12 because the file has it
    // already, and only ui.theme is added.
    val text = addSettings(folder, """
      {
        // the image
        "image": "alpine",
        "customizations": {
          "jetbrains": {
            "settings": {
              "editor.fontSize": 12
            }
          }
        }
      }
    """.trimIndent(), """{"editor.fontSize": 14, "ui.theme": "dark"}""") { editors ->
      val marks = editors.getAllEditors(HostFileSystem.findFile(folder.resolve(".devcontainer/devcontainer.json"))!!).flatMap { HostGutter.lineMarkers.getValue(it) }
      // Only the settings property carries a gutter mark.
      assertEquals(listOf("settings"), marks.map { (it.element as JsonProperty).name })
      val popup = (marks.single().createGutterRenderer() as LineMarkerInfo.LineMarkerGutterIconRenderer<*>).getPopupMenuActions() as DefaultActionGroup
      // The mark's popup offers this action and nothing else.
      assertSame(ActionManager.getInstance().getAction(action), popup.getChildren(ActionManager.getInstance()).single())
    }
    assertEquals("""
      {
        // the image
        "image": "alpine",
        "customizations": {
          "jetbrains": {
            "settings": {
              "editor.fontSize": 12,
              "ui.theme": "dark"
            }
          }
        }
      }
    """.trimIndent(), text)
  }

  @Test
  fun `the objects that are missing are made, and with no application settings nothing changes`(@TempDir folder: Path) {
    // With no customizations the whole nested chain down to settings is made, and the array is
    // written without the spaces it had in the application settings.
    assertEquals("{\"image\": \"alpine\",\n  \"customizations\": {\n    \"jetbrains\": {\n      \"settings\": {\n        \"a\": [1,\"b\"]\n      }\n    }\n  }\n}",
                 addSettings(folder, """{"image": "alpine"}""", """{"a": [1, "b"]}"""))
    // Without application settings the file stays exactly as written.
    assertEquals("""{"image": "alpine"}""", addSettings(folder, """{"image": "alpine"}""", null))
  }
}
