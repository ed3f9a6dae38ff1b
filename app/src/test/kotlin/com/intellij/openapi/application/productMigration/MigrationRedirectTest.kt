/*
 * Tests the redirect of a start after the IDE has moved: migrationRedirectStart classifies
 * command-line words, loadMigrationRedirect reads the state file and its redirect content,
 * showMigrationRedirect falls back to launching without a display, and launchMigrationRedirect
 * runs the target's launcher. The content is written next to the state file in a versioned JSON
 * form.
 */
package com.intellij.openapi.application.productMigration

import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MigrationRedirectTest {
  /**
   * Fixed texts and two logo pairs, each pair two SVGs that differ only in colour, so the
   * round-trip test can tell the images apart.
   */
  private val content = MigrationRedirectContent(MigrationRedirectTexts("Moved", "This IDE has moved", "Open the new one", "Open"),
                                                 MigrationImageData(testSvg("#000"), testSvg("#fff")),
                                                 MigrationImageData(testSvg("#111"), testSvg("#eee")))

  @Test
  fun `the command line decides how a start is redirected`(@TempDir folder: Path) {
    Files.createFile(folder.resolve("a.txt"))
    // Options alone, such as nosplash and a -D property, still count as an open start.
    assertEquals(MigrationRedirectStart.OPEN, migrationRedirectStart(listOf("nosplash", "-Dx=y"), folder))
    // a.txt exists in folder, so the word is taken as a file to open.
    assertEquals(MigrationRedirectStart.OPEN, migrationRedirectStart(listOf("a.txt"), folder))
    assertEquals(MigrationRedirectStart.OPEN_AND_WAIT, migrationRedirectStart(listOf("--wait", "a.txt"), folder))
    assertEquals(MigrationRedirectStart.GUI_COMMAND, migrationRedirectStart(listOf("diff", "a.txt", "a.txt"), folder))
    // Another known command, and a word that names no file, keep the usual start.
    assertNull(migrationRedirectStart(listOf("format", "a.txt"), folder))
    assertNull(migrationRedirectStart(listOf("nothing-here"), folder))
    // Arguments keep their order except that -D options are dropped, and relative file names are
    // resolved against folder.
    assertEquals(listOf("diff", folder.resolve("a.txt").toString(), "--wait"),
                 migrationRedirectArguments(listOf("diff", "-Dx=y", "a.txt", "--wait"), folder))
  }

  @Test
  fun `a moved state redirects the start, and with no display the window falls back to launching`(@TempDir folder: Path) {
    // The target app's launcher just exits with 3, the code that the waiting launch below must
    // return.
    val app = testApp(folder, "Unified", "UI", "exit 3")
    val stateFile = folder.resolve("config/migration-state.json")
    writeMigrationState(MigrationState(MigrationStatus.MOVED, app, "UI"), stateFile)
    // The content file's path is derived from the state file's path by
    // migrationRedirectContentFile.
    writeMigrationRedirectContent(content, migrationRedirectContentFile(stateFile))

    val redirect = loadMigrationRedirect(MigrationRedirectStart.OPEN, stateFile, isMigrationDisabled = false)!!
    assertEquals("Moved", redirect.content!!.texts.windowTitle)
    assertNull(loadMigrationRedirect(MigrationRedirectStart.OPEN, stateFile, isMigrationDisabled = true))

    // With no display the window cannot show, so the choice is LAUNCH, and the content file is
    // deleted afterwards.
    assertEquals(MigrationRedirectChoice.LAUNCH, showMigrationRedirect(redirect.content!!, stateFile))
    assertFalse(Files.exists(migrationRedirectContentFile(stateFile)))

    // A start that waits runs the installed launcher and returns its exit code.
    val waiting = loadMigrationRedirect(MigrationRedirectStart.OPEN_AND_WAIT, stateFile, isMigrationDisabled = false)!!
    // The expected path is the macOS launcherPath that testApp writes, resolved against
    // Contents/Resources.
    assertEquals(app.resolve("Contents/MacOS/Unified"), waiting.launcher)
    assertEquals(3, runBlocking { launchMigrationRedirect(waiting, "IC", listOf("a.txt")) })
  }

  @Test
  fun `a state whose app is not the product it names is dropped`(@TempDir folder: Path) {
    // The bundle declares product XX while the state names UI, so the state is rejected and its
    // file is removed.
    val app = testApp(folder, "Other", "XX", "exit 0")
    val stateFile = folder.resolve("migration-state.json")
    writeMigrationState(MigrationState(MigrationStatus.MOVED, app, "UI"), stateFile)
    assertNull(loadMigrationRedirect(MigrationRedirectStart.OPEN, stateFile, isMigrationDisabled = false))
    assertFalse(Files.exists(stateFile))
  }

  @Test
  fun `the redirect content round-trips, and an unknown version is ignored`(@TempDir folder: Path) {
    val file = folder.resolve("migration-redirect.json")
    writeMigrationRedirectContent(content, file)
    val read = readMigrationRedirectContent(file)!!
    assertEquals(listOf("Moved", "This IDE has moved", "Open the new one", "Open"),
                 read.texts.let { listOf(it.windowTitle, it.title, it.body, it.primaryButton) })
    assertArrayEquals(content.sourceLogo.dark, read.sourceLogo.dark)
    assertArrayEquals(content.targetLogo.light, read.targetLogo.light)

    // Changing version from 1 to 2 makes otherwise valid content unreadable, and truncated JSON
    // does too; both give null, not an exception.
    Files.writeString(file, Files.readString(file).replace("\"version\":1", "\"version\":2"))
    assertNull(readMigrationRedirectContent(file))
    Files.writeString(file, "{\"version\":1,")
    assertNull(readMigrationRedirectContent(file))
  }
}
