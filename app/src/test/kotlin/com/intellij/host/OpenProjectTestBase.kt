package com.intellij.host

import com.intellij.openapi.util.Disposer
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.TestInstance
import java.nio.file.Files
import java.nio.file.Path

/** A test class's host, with a project open on a temporary folder whose files the registered languages parse. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class OpenProjectTestBase(folderPrefix: String) {
  protected val folder: Path = Files.createTempDirectory(folderPrefix)
  protected lateinit var application: HostApplication
  protected lateinit var project: HostProject

  @BeforeAll
  fun start() {
    application = Launcher.load()
    project = application.openProject(folder)
  }

  @AfterAll
  fun stop() {
    Disposer.dispose(application)
    folder.toFile().deleteRecursively()
  }

  /** Writes [text] to the folder's file [name] and gives that file's PSI. */
  protected fun psiFile(name: String, text: String): PsiFile? {
    Files.writeString(folder.resolve(name), text)
    return PsiManager.getInstance(project).findFile(HostFileSystem.findFile(folder.resolve(name))!!)
  }
}
