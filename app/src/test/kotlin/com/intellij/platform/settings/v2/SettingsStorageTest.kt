/*
 * Tests where project settings are stored and how they are read back. Team-layer writes go to
 * .jetbrains/project.settings.json and other writes go to the local file. A directory's
 * .jetbrains.json overrides the project file for files under it. Changed files are reread, and
 * malformed content falls back to defaults. Each test writes through one SettingsHost and often
 * checks the files on disk, or a second host, after the first is closed.
 */
package com.intellij.platform.settings.v2

import com.intellij.openapi.vfs.VirtualFileManager
import kotlinx.coroutines.delay
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

private val GREETING = SettingsKey("test.greeting", "none")
private val FONT_SIZE = SettingsKey("test.fontSize", 12)
private val INDENT = SettingsKey("test.indent", 4)
private val COUNT = SettingsKey("test.count", 3)
private val RETRIES = SettingsKey("test.retries", 1)

class SettingsStorageTest {
  @Test
  fun `a team setting of a project is written to project settings json and read back after a restart`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      host.await {
        // With team editing turned on, the next write goes to the shared project file.
        EDIT_TEAM_LAYER.set(host.projectContext, true)
        GREETING.set(host.projectContext, "hello")
        // The flush writes the file before the host closes, so the file check below and the
        // restart can see it.
        SettingsVault.getInstance().flush(host.projectContext)
      }
    }
    assertTrue(Files.readString(folder.resolve(".jetbrains/project.settings.json")).contains("\"test.greeting\": \"hello\""))
    SettingsHost(folder).use { host -> assertEquals("hello", GREETING.get(host.projectContext)) }
  }

  @Test
  fun `a setting outside the team editing mode goes to the local file only`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      host.await {
        FONT_SIZE.set(host.projectContext, 15)
        SettingsVault.getInstance().flush(host.projectContext)
      }
    }
    assertTrue(Files.readString(folder.resolve(".jetbrains/project.settings.local.json")).contains("\"test.fontSize\": 15"))
    // No team write happened, so the shared file is never created.
    assertFalse(Files.exists(folder.resolve(".jetbrains/project.settings.json")))
  }

  @Test
  fun `a directory's jetbrains json wins for the files under it`(@TempDir folder: Path) {
    folder.write(".jetbrains/project.settings.json", """{"test.indent": 2}""")
    folder.write("sub/.jetbrains.json", """{"test.indent": 8}""")
    folder.write("sub/a.txt", "")
    folder.write("b.txt", "")
    SettingsHost(folder).use { host ->
      assertEquals(8, INDENT.get(host.fileContext("sub/a.txt")))
      assertEquals(2, INDENT.get(host.fileContext("b.txt")))
      // values lists the value from each layer, widest first: the project's 2, then the
      // directory's 8.
      assertEquals(listOf(2, 8), INDENT.values(host.fileContext("sub/a.txt")))
    }
  }

  @Test
  fun `settings files changed on disk are read again, a directory's after a refresh and the project's local one by its watch`(@TempDir folder: Path) {
    folder.write("sub/.jetbrains.json", """{"test.indent": 8}""")
    folder.write("sub/a.txt", "")
    SettingsHost(folder).use { host ->
      assertEquals(8, INDENT.get(host.fileContext("sub/a.txt")))
      folder.write("sub/.jetbrains.json", """{"test.indent": 6}""")
      // The directory file is read again only after a file system refresh.
      VirtualFileManager.getInstance().syncRefresh()
      host.await { while (INDENT.get(host.fileContext("sub/a.txt")) != 6) delay(20) }
      folder.write(".jetbrains/project.settings.local.json", """{"test.count": 7}""")
      // No refresh is done here. The local project file is picked up by its own watch, and the
      // loop gives up when the 20-second await runs out.
      host.await { while (COUNT.get(host.projectContext) != 7) delay(20) }
    }
  }

  @Test
  fun `a malformed value falls back to the default, and a malformed file is skipped`(@TempDir folder: Path) {
    folder.write(".jetbrains/project.settings.json", """{"test.count": "many", "test.retries": 5}""")
    folder.write(".jetbrains/project.settings.local.json", """{"test.retries": """)
    SettingsHost(folder).use { host ->
      assertEquals(3, COUNT.get(host.projectContext))
      // The local file is cut short and skipped as a whole, so the shared file's 5 for RETRIES
      // still applies.
      assertEquals(5, RETRIES.get(host.projectContext))
    }
  }
}
