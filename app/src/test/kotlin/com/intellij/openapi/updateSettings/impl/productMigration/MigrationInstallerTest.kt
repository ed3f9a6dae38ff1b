/*
 * Tests the installer's parsers for checksum files, app bundle folders and codesign output, and
 * that downloadAndVerify refuses an image whose checksum does not match.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.progress.ProgressIndicator
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MigrationInstallerTest {
  /**
   * 64 uppercase hex characters, the length of a SHA-256 digest in hex; the tests expect it
   * lowercased.
   */
  private val hash = "0123456789ABCDEF".repeat(4)

  @Test
  fun `the checksum file, the single app and the signing team are read from the tools' output`(@TempDir folder: Path) {
    // Leading blank lines, indentation and a * before the file name are accepted; with no spaces
    // between hash and name the line is rejected.
    assertEquals(hash.lowercase(), parseSha256File("\n  $hash  *distribution.dmg\n"))
    assertNull(parseSha256File("$hash*distribution.dmg"))
    assertNull(parseSha256File("not a hash"))

    Files.createDirectories(folder.resolve("Unified.app"))
    // A plain file named .app is not counted, so one folder still gives a single app; a second
    // folder makes the result null.
    Files.createFile(folder.resolve("Readme.app"))
    assertEquals(folder.resolve("Unified.app"), findSingleApp(folder))
    Files.createDirectories(folder.resolve("Second.app"))
    assertNull(findSingleApp(folder))

    assertEquals("ABCDE12345", parseCodesignTeam("Executable=/x\nTeamIdentifier=ABCDE12345\nSealed Resources version=2"))
    assertNull(parseCodesignTeam("TeamIdentifier=not set"))
    assertTrue(macCodeRequirement("ABCDE12345").endsWith("= \"ABCDE12345\""))
  }

  @Test
  fun `a download whose checksum does not match is refused`(@TempDir folder: Path) {
    val image = Files.writeString(folder.resolve("x.dmg"), "image")
    Files.writeString(folder.resolve("x.dmg.sha256"), "$hash  x.dmg\n")
    val error = assertThrows(MigrationInstallException::class.java) {
      downloadAndVerify(image.toUri().toString(), Files.createDirectories(folder.resolve("work")), ProgressIndicator(), { true }, { true })
    }
    assertEquals("The downloaded update does not match its checksum", error.userMessage)
  }
}
