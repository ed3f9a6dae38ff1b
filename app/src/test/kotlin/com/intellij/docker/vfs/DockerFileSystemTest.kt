package com.intellij.docker.vfs

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.WritingAccessProvider
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** A running container's files (`docker://`), shown from the Services view, against the stand-in engine. */
@Timeout(60)
class DockerFileSystemTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: Project
  /**
   * Services view path to the container; its first two entries are the connection's node.
   */
  private val web = listOf("Docker", "Stand-in", "Containers", "web")

  @BeforeEach
  fun start(@TempDir folder: Path, @TempDir files: Path) {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    engine.addServer()
    Files.createDirectories(files.resolve("etc"))
    Files.writeString(files.resolve("etc/hosts"), "127.0.0.1 localhost\n")
    docker("pull", "busybox")
    docker("run", "-d", "--name", "web", "busybox", "sleep", "30")
    // `cp $files/.` copies the folder's contents rather than the folder itself, so the file lands
    // at /etc/hosts in the container.
    docker("cp", "$files/.", "web:/")
    assertTrue(Launcher.services(project, web.take(2)), "the connection is opened")
    assertTrue(Launcher.services(project, web), "the container is shown")
  }

  @AfterEach
  fun stop() {
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  /**
   * The only container of the only connected manager; single fails if there is more than one.
   */
  private fun runtime(): DockerApplicationRuntime = DockerServerRuntimesManager.getConnectedManagers(project).single().containers.values.single()

  @Test
  fun `the container's files are shown from its root, a chosen file opens with its text, and a write is refused`() {
    // The test chooser always picks etc/hosts under the root it is given, so that root must be the
    // container's root.
    FileChooser.setTestChooser { _, root -> listOf(root!!.findChild("etc")!!.findChild("hosts")!!) }
    try {
      assertTrue(Launcher.services(project, web, "Docker.RemoteServers.ShowContainerFiles"))
      val deadline = System.currentTimeMillis() + 20_000
      // The action may open the editor later, so the editor is polled for up to 20 seconds; the
      // loop ends quietly on timeout, and the !! below then fails.
      while (FileEditorManager.getInstance(project).selectedEditor == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
    }
    finally {
      FileChooser.setTestChooser(null)
    }
    val hosts = FileEditorManager.getInstance(project).selectedEditor!!.file!!
    val root = "Stand-in:${runtime().id}:"
    assertEquals("docker://$root/etc/hosts", hosts.url)
    assertEquals("127.0.0.1 localhost\n", FileDocumentManager.getInstance().getDocument(hosts)!!.immutableCharSequence.toString())
    val fileSystem = hosts.fileSystem as DockerFileSystem
    assertEquals(listOf("hosts"), fileSystem.list(hosts.parent).toList())

    val provider = application.extensions("com.intellij.writingAccessProvider").single() as WritingAccessProvider
    // requestWriting returns the files it denies, so getting hosts back means writing to it is
    // refused.
    assertEquals(listOf(hosts), provider.requestWriting(listOf(hosts)))
    assertEquals("Files in a container are read-only: docker://$root/etc/hosts",
                 assertThrows<IOException> { fileSystem.getOutputStream(hosts, null, 0, 0) }.message)
  }

  @Test
  fun `links resolve inside the container, and a stopped container's file cannot be read`() {
    docker("exec", "-w", "/etc", "web", "ln", "-s", "../etc/hosts", "relative")
    docker("exec", "-w", "/etc", "web", "sh", "-c", "ln -s /etc/hosts absolute")
    // relative and absolute both point at /etc/hosts, while above points two levels up from /etc
    // and must resolve to null.
    docker("exec", "-w", "/etc", "web", "ln", "-s", "../../hosts", "above")
    val fileSystem = runtime().getFileSystem()
    val root = "Stand-in:${runtime().id}:"
    fun target(name: String) = fileSystem.resolveSymLink(fileSystem.findFileByPath("$root/etc/$name")!!)
    assertEquals("$root/etc/hosts", target("relative"))
    assertEquals("$root/etc/hosts", target("absolute"))
    assertNull(target("above"))
    val hosts = fileSystem.findFileByPath("$root/etc/hosts")!!
    assertEquals(20L, fileSystem.getLength(hosts))
    docker("stop", "web")
    val deadline = System.currentTimeMillis() + 20_000
    // Polled for up to 20 seconds until the runtime no longer reports the container as running.
    while (runtime().isRunning && System.currentTimeMillis() < deadline) Thread.sleep(50)
    assertEquals("Cannot get the contents of docker://$root/etc/hosts", assertThrows<IOException> { hosts.contentsToByteArray() }.message)
  }
}
