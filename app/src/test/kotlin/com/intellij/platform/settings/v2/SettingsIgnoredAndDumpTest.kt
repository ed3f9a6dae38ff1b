/*
 * Checks two things: that the version-control ignore provider skips only the local and
 * environmental settings files, and that the SettingsContextDump action prints the chain of
 * contexts for a selected file. NioFilePath adapts a java.nio Path to FilePath, so the provider
 * can be asked about paths without those files existing.
 */
package com.intellij.platform.settings.v2

import com.intellij.host.Launcher
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vcs.FilePath
import com.intellij.openapi.vcs.changes.IgnoredFileProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path

private class NioFilePath(private val file: Path) : FilePath {
  override val path: String get() = file.toString()
  override val name: String get() = file.fileName.toString()
  /**
   * A path with no parent, such as a root, has a null parent path.
   */
  override val parentPath: FilePath? get() = file.parent?.let(::NioFilePath)
}

class SettingsIgnoredAndDumpTest {
  @Test
  fun `version control ignores the local and environment settings files only`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      val provider = ExtensionPointName<IgnoredFileProvider>("com.intellij.ignoredFileProvider").extensionList.single()
      val ignored = listOf(
        ".jetbrains/project.settings.json", ".jetbrains/project.settings.local.json", ".jetbrains/project.settings.environmental.json",
        "sub/.jetbrains.json", "sub/.jetbrains.local.json", "other/project.settings.local.json",
      ).filter { provider.isIgnoredFile(host.project, NioFilePath(folder.resolve(it))) }
      // The shared files .jetbrains/project.settings.json and sub/.jetbrains.json stay versioned.
      // A local file outside .jetbrains is not ignored by its name alone.
      assertEquals(listOf(".jetbrains/project.settings.local.json", ".jetbrains/project.settings.environmental.json", "sub/.jetbrains.local.json"), ignored)
    }
  }

  @Test
  fun `the context dump action prints the context chain of the selected file`(@TempDir folder: Path) {
    folder.write("src/main/App.kt", "")
    val output = ByteArrayOutputStream()
    val stdout = System.out
    val application = Launcher.load()
    try {
      System.setOut(PrintStream(output, true))
      // The file path is given relative to the folder the action runs in.
      assertTrue(Launcher.perform(application, folder, "SettingsContextDump", Path.of("src/main/App.kt")))
    }
    finally {
      // stdout is restored and the application disposed even when the action fails.
      System.setOut(stdout)
      Disposer.dispose(application)
    }
    // Only the text after the marker line is kept, trimmed, with blank lines dropped.
    val chain = output.toString().substringAfter("context chain, narrowest first:").lines().map { it.trim() }.filter { it.isNotEmpty() }
    // The first word of each line is the context kind: four FILE entries come first, then PROJECT,
    // then APPLICATION.
    assertEquals(listOf("FILE", "FILE", "FILE", "FILE", "PROJECT", "APPLICATION"), chain.map { it.substringBefore(' ') })
    assertTrue(chain.first().endsWith("|src/main/App.kt"))
  }
}
