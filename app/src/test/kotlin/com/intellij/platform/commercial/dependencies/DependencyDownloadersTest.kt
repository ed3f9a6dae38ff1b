/*
 * Exercises the dependency downloaders against a local file: repository under tmp, with a checkout
 * folder whose community subfolder sits beside it. Archives are built by the test, as zip streams
 * or through the system tar, at the repository paths the downloaders derive from version files in
 * the checkout. Two downloaders run as their main classes in a child JVM, and the test reads the
 * extracted location from their printed output. The other two are called in this JVM under
 * withRepository. In both cases the repository location reaches the code through the
 * build.dependencies.repository system property.
 */
package com.intellij.platform.commercial.dependencies

import kotlinx.coroutines.runBlocking
import org.jetbrains.intellij.build.dependencies.BuildDependenciesCommunityRoot
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** A local `file:` repository laid out as the downloaders' addresses name it, and a checkout beside it. */
class DependencyDownloadersTest {
  /**
   * JUnit creates this folder for each test; repository and communityRoot are resolved from it on
   * every access rather than stored.
   */
  @TempDir
  lateinit var tmp: Path
  private val repository get() = tmp.resolve("repository")
  private val communityRoot get() = tmp.resolve("checkout/community")

  /**
   * Creates the parent folders and returns the path only; the caller writes the file itself.
   */
  private fun artifact(path: String): Path = repository.resolve(path).also { Files.createDirectories(it.parent) }

  private fun tarGz(path: String, files: Map<String, String>) {
    val content = Files.createTempDirectory(tmp, "content")
    files.forEach { (name, text) -> Files.createDirectories(content.resolve(name).parent); Files.writeString(content.resolve(name), text) }
    // The -C with "." makes archive entries relative to the content folder, so the keys of files
    // become the paths inside the archive; a tar command must be on PATH.
    val tar = ProcessBuilder("tar", "czf", artifact(path).toString(), "-C", content.toString(), ".").inheritIO().start()
    assertEquals(0, tar.waitFor())
  }

  private fun runMain(mainClass: String): String {
    Files.createDirectories(communityRoot)
    // A child JVM with the test's own classpath runs mainClass with the community folder as its
    // working directory; standard error is merged so a failure message shows everything the main
    // printed.
    val process = ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                                 "-Dbuild.dependencies.repository=${repository.toUri()}", mainClass)
      .directory(communityRoot.toFile()).redirectErrorStream(true).start()
    // The output is read to its end before waiting, so the child cannot stall on a full pipe; the
    // wait then gets 60 seconds and a nonzero exit fails with the output attached.
    val output = process.inputStream.readAllBytes().decodeToString()
    assertTrue(process.waitFor(60, TimeUnit.SECONDS))
    assertEquals(0, process.exitValue(), output)
    return output
  }

  private fun <T> withRepository(body: () -> T): T {
    // Sets the property for code called in this JVM and clears it in finally, so a failing body
    // does not leave the repository set for later tests.
    System.setProperty("build.dependencies.repository", repository.toUri().toString())
    try {
      return body()
    }
    finally {
      System.clearProperty("build.dependencies.repository")
    }
  }

  @Test
  fun `the Quiche main unpacks the archive of the version the library file names`() {
    // The library file lives in checkout/.idea, a level above communityRoot, and its maven-id
    // names version 1.2.3, which must match the folder and file name of the zip built next.
    Files.createDirectories(tmp.resolve("checkout/.idea/libraries"))
    Files.writeString(tmp.resolve("checkout/.idea/libraries/quiche_jna_stubs.xml"),
                      """<component name="libraryTable"><library name="quiche"><properties maven-id="com.jetbrains:quiche-jna-stubs:1.2.3" /></library></component>""")
    ZipOutputStream(Files.newOutputStream(artifact("intellij-dependencies/com/jetbrains/quiche/quiche-bin/1.2.3/quiche-bin-1.2.3.zip"))).use {
      it.putNextEntry(ZipEntry("linux/libquiche.so"))
      it.write("quiche".toByteArray())
    }
    // The printed line must end with the folder after "Quiche is at "; the unpacked entry keeps
    // its linux/ prefix under that folder, and the folder must lie inside the community folder.
    val dir = Path.of(runMain(QuicheDependencyDownloader::class.java.name).trim().substringAfter("Quiche is at "))
    assertEquals("quiche", Files.readString(dir.resolve("linux/libquiche.so")))
    assertTrue(dir.startsWith(communityRoot))
  }

  @Test
  fun `the remote development main unpacks every platform's worker`() {
    Files.createDirectories(tmp.resolve("checkout/remote-dev/remote-dev-worker"))
    // Version 7 here selects the archive path used below; each worker file holds its own platform
    // name, so a mix-up between files shows in the comparison.
    Files.writeString(tmp.resolve("checkout/remote-dev/remote-dev-worker/remote-dev-binaries.properties"), "binaries-version=7\n")
    val workers = listOf("linux-amd64", "linux-arm64", "windows-amd64.exe", "windows-arm64.exe", "darwin-amd64", "darwin-arm64")
    tarGz("intellij-dependencies/org/jetbrains/intellij/deps/remoteDev/remote-dev-binaries/7/remote-dev-binaries-7.tar.gz",
          workers.associate { "bin/worker-$it" to it })
    // The worker is read directly under the printed folder, without the archive's bin/ prefix.
    val dir = Path.of(runMain(RemoteDevelopmentDependenciesDownloader::class.java.name).trim().substringAfter("extracted to "))
    assertEquals("darwin-arm64", Files.readString(dir.resolve("worker-darwin-arm64")))
  }

  @Test
  fun `the agent downloader copies the named binaries of the configured version`() {
    Files.createDirectories(communityRoot)
    Files.writeString(communityRoot.resolve("dependencies.properties"), "ijentVersion=9\n")
    tarGz("intellij-dependencies/com/intellij/platform/ijent/ijent/9/ijent-9.tar.gz",
          mapOf("ijent-x86_64-unknown-linux-musl-release" to "x86", "ijent-aarch64-unknown-linux-musl-release" to "arm"))
    val target = tmp.resolve("target")
    withRepository {
      runBlocking {
        // downloadIjent is called directly, so withRepository supplies the repository; the entry
        // is looked up by the linux-arm64 key, yet both linux binaries from the version 9 archive
        // are expected in target.
        IjentDownloader.downloadIjent(BuildDependenciesCommunityRoot(communityRoot), target,
                                      IjentDownloader.binaryFilePluginResources.getValue("intellij.platform.ijent.bundledBinaries-linux-arm64"))
      }
    }
    assertEquals("arm", Files.readString(target.resolve("ijent-aarch64-unknown-linux-musl-release")))
    assertEquals("x86", Files.readString(target.resolve("ijent-x86_64-unknown-linux-musl-release")))
  }

  @Test
  fun `the MSYS2 agent downloader copies every file of the configured build`() {
    Files.createDirectories(communityRoot)
    Files.writeString(communityRoot.resolve("dependencies.properties"), "msysSshAgentBuild=5\n")
    // Each listed file is published under build 5 with its own name as content, so the final loop
    // can check that every file arrived under the right name.
    Msys2SshAgentDownloader.FILE_LIST.forEach { Files.writeString(artifact("files/p/ij/intellij-build-dependencies/msys-ssh-agent/5/$it"), it) }
    val target = tmp.resolve("msys")
    withRepository { runBlocking { Msys2SshAgentDownloader.download(target, BuildDependenciesCommunityRoot(communityRoot)) } }
    Msys2SshAgentDownloader.FILE_LIST.forEach { assertEquals(it, Files.readString(target.resolve(it))) }
  }
}
