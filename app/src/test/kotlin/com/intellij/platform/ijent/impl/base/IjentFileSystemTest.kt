/*
 * Drives the agent's file system API against real folders of this machine and checks each result
 * with java.nio. One StandInAgentConnection is shared across the class, and the per-class
 * lifecycle lets BeforeAll and AfterAll open and close it as instance methods. Each test still
 * gets its own fresh folder under the JUnit temporary folder. Calls are unwrapped with ok and run
 * under agentTest's 30-second timeout. IjentDroppedChannelTest checks the failure that follows
 * killing the agent process.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.ReadResult
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.fs.EelOpenedFile
import com.intellij.platform.eel.fs.EelPosixFileInfo
import com.intellij.platform.eel.fs.EelPosixFileInfoImpl
import com.intellij.platform.eel.fs.EelSearchEvent
import com.intellij.platform.eel.fs.EelSearchOptions
import com.intellij.platform.eel.fs.StreamingReadResult
import com.intellij.platform.eel.fs.StreamingWriteResult
import com.intellij.platform.eel.fs.WalkDirectoryEntryResult
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.ijent.IjentUnavailableException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.io.TempDir
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions
import kotlin.time.Duration.Companion.seconds

/**
 * Returns the value of an Ok result; an Error fails the test with the error in the message, so
 * ok() also asserts that the call succeeded.
 */
private fun <T> EelResult<T, *>.ok(): T = when (this) {
  is EelResult.Ok -> value
  is EelResult.Error -> throw AssertionError("Error: $error")
}

/**
 * Bounds each test to 30 seconds, so a call that never answers fails instead of hanging.
 */
private fun agentTest(body: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(30.seconds) { body() } }

@Suppress("DEPRECATION")
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IjentFileSystemTest {
  /**
   * Shared by all tests of the class and opened once in start; its session is connected on the
   * first use of fs.
   */
  private lateinit var connection: StandInAgentConnection
  private val fs get() = connection.fs

  @TempDir
  lateinit var base: Path
  /**
   * Replaced before each test, so tests sharing the one agent do not see each other's files.
   */
  private lateinit var dir: Path

  @BeforeAll
  fun start() {
    connection = StandInAgentConnection()
  }

  @BeforeEach
  fun newDir() {
    dir = Files.createTempDirectory(base, "case")
  }

  @AfterAll
  fun stop() = connection.close()

  private fun path(p: Path) = connection.path(p)

  @Test
  fun `a folder is stated and listed with its entries' attributes`() = agentTest {
    Files.writeString(dir.resolve("a.txt"), "hello")
    Files.createDirectory(dir.resolve("sub"))
    // rw-r----- is octal 640, the value the attribute listing must report as the mask.
    Files.setPosixFilePermissions(dir.resolve("a.txt"), PosixFilePermissions.fromString("rw-r-----"))
    val info = fs.stat(path(dir), EelFileSystemApi.SymlinkPolicy.RESOLVE_AND_FOLLOW).ok()
    assertInstanceOf(EelPosixFileInfoImpl.Directory::class.java, info.type)
    assertEquals(setOf("a.txt", "sub"), fs.listDirectory(path(dir)).ok().toSet())
    // DO_NOT_RESOLVE lists links as links; no entry here is a link, so the types are a 5-byte
    // regular file, the length of "hello", and a directory.
    val entries = fs.listDirectoryWithAttrs(path(dir), EelFileSystemApi.SymlinkPolicy.DO_NOT_RESOLVE).ok().toMap()
    assertEquals(EelPosixFileInfoImpl.Regular(5), entries.getValue("a.txt").type)
    assertEquals("640".toInt(8), (entries.getValue("a.txt") as EelPosixFileInfo).permissions.mask)
    assertInstanceOf(EelPosixFileInfoImpl.Directory::class.java, entries.getValue("sub").type)
    assertInstanceOf(EelFsResultImpl.DoesNotExist::class.java, (fs.listDirectory(path(dir.resolve("none"))) as EelResult.Error<*>).error)
    // sub/.. canonicalizes to the folder itself; it is compared with toRealPath so links in the
    // temporary folder's own path do not cause a mismatch.
    assertEquals(path(dir.toRealPath()), fs.canonicalize(path(dir.resolve("sub/.."))).ok())
    assertTrue(fs.sameFile(path(dir.resolve("sub/..")), path(dir)).ok())
  }

  @Test
  fun `a written file reads back whole, streamed and through an opened file, and a missing file is not found`() = agentTest {
    val file = path(dir.resolve("out/data.bin"))
    // 200,000 bytes of a repeating pattern are sent in two buffers of 1,000 and 199,000 bytes;
    // createParents makes the out folder, and the result must report the full count.
    val bytes = ByteArray(200_000) { (it % 251).toByte() }
    val written = fs.streamingWrite(flowOf(ByteBuffer.wrap(bytes, 0, 1000), ByteBuffer.wrap(bytes, 1000, bytes.size - 1000)),
                                    EelFileSystemApi.WriteOptions(file, createParents = true))
    assertEquals(StreamingWriteResult.Ok(bytes.size.toLong()), written)
    val whole = fs.readFile(EelFileSystemApi.ReadFileArgs(file)).ok().bytes
    assertEquals(ByteBuffer.wrap(bytes), whole)
    val streamed = fs.streamingRead(file).toList().map { (it as StreamingReadResult.Ok).chunk }
    // Each streamed chunk is copied out by its remaining bytes and joined, so the content must
    // match however the agent split it.
    assertEquals(ByteBuffer.wrap(bytes), ByteBuffer.wrap(streamed.fold(ByteArray(0)) { acc, b -> acc + ByteArray(b.remaining()).also { b.get(it) } }))

    val opened = fs.openForReadingAndWriting(EelFileSystemApi.WriteOptions(path(dir.resolve("rw.txt")))).ok()
    opened.write(ByteBuffer.wrap("hello world".toByteArray())).ok()
    // After writing "hello world", seeking to 6 returns the new offset, and the five-byte read
    // that follows gets "world" without reaching EOF.
    assertEquals(6L, opened.seek(6, EelOpenedFile.SeekWhence.START).ok())
    val buf = ByteBuffer.allocate(5)
    assertEquals(ReadResult.NOT_EOF, opened.read(buf).ok())
    assertEquals("world", String(buf.array()))
    // Truncating to 5 leaves "hello", which is checked through java.nio after the file is closed.
    opened.truncate(5).ok()
    opened.close().ok()
    assertEquals("hello", Files.readString(dir.resolve("rw.txt")))

    val missing = path(dir.resolve("missing.txt"))
    assertInstanceOf(EelFsResultImpl.DoesNotExist::class.java, (fs.readFile(EelFileSystemApi.ReadFileArgs(missing)) as EelResult.Error<*>).error)
    // A streamed read of a missing file yields exactly one error element rather than throwing.
    val streamError = fs.streamingRead(missing).toList().single() as StreamingReadResult.Error
    assertInstanceOf(EelFsResultImpl.DoesNotExist::class.java, streamError.error)
  }

  @Test
  fun `a tree is walked and searched for a text`() = agentTest {
    Files.createDirectories(dir.resolve("src/deep"))
    Files.writeString(dir.resolve("src/one.kt"), "fun main() = println(\"needle\")")
    Files.writeString(dir.resolve("src/deep/two.kt"), "val x = 1")
    Files.writeString(dir.resolve("src/deep/three.txt"), "needle, needle")
    // Walking src reports the entries below it but not src itself; each path is made relative to
    // dir by stripping its prefix.
    val walked = fs.walkDirectory(EelFileSystemApi.WalkDirectoryOptions(path(dir.resolve("src")), readMetadata = true)).toList()
      .map { (it as WalkDirectoryEntryResult.Ok).path.toString().removePrefix("$dir/") }
    assertEquals(setOf("src/deep", "src/one.kt", "src/deep/two.kt", "src/deep/three.txt"), walked.toSet())
    // Hits are keyed by path relative to the search root, and counts are per occurrence, so
    // three.txt with two "needle"s gives 2 and two.kt is absent.
    val hits = fs.search(EelSearchOptions(listOf(path(dir.resolve("src"))), content = EelSearchOptions.ContentQuery("needle"))).toList()
      .filterIsInstance<EelSearchEvent.Hit>().associate { it.pathFromRoot to it.matchCount }
    assertEquals(mapOf("one.kt" to 1L, "deep/three.txt" to 2L), hits)
  }

  @Test
  fun `entries are copied, moved, deleted, linked and have their attributes changed`() = agentTest {
    val source = dir.resolve("source.txt")
    Files.writeString(source, "content")
    fs.copy(EelFileSystemApi.CopyOptions(path(source), path(dir.resolve("copy.txt")))).ok()
    // Copying again onto the existing copy.txt must fail with AlreadyExists rather than overwrite
    // it.
    assertInstanceOf(EelFsResultImpl.AlreadyExists::class.java,
                     (fs.copy(EelFileSystemApi.CopyOptions(path(source), path(dir.resolve("copy.txt")))) as EelResult.Error<*>).error)
    fs.move(path(dir.resolve("copy.txt")), path(dir.resolve("moved.txt")), EelFileSystemApi.ReplaceExistingDuringMove.DO_NOT_REPLACE, false).ok()
    assertEquals("content", Files.readString(dir.resolve("moved.txt")))
    assertTrue(Files.notExists(dir.resolve("copy.txt")))
    // An absolute target is stored as the full source path, which the local readSymbolicLink and a
    // JUST_RESOLVE stat both report back.
    fs.createSymbolicLink(EelFileSystemPosixApi.SymbolicLinkTarget.Absolute(path(source)), path(dir.resolve("link"))).ok()
    assertEquals(source, Files.readSymbolicLink(dir.resolve("link")))
    val link = fs.stat(path(dir.resolve("link")), EelFileSystemApi.SymlinkPolicy.JUST_RESOLVE).ok()
    assertEquals(EelPosixFileInfoImpl.SymlinkResolvedAbsolute(path(source)), link.type)
    // Permissions of octal 600 and a modification time of 1,000,000 seconds after the epoch are
    // set, then read back through java.nio.
    fs.changeAttributes(path(source), EelFileSystemApi.ChangeAttributesOptions(
      EelPosixFileInfoImpl.Permissions(0, 0, "600".toInt(8)), modificationTime = EelFileSystemApi.TimeSinceEpoch(1_000_000u, 0u))).ok()
    assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(source)))
    assertEquals(1_000_000L, Files.getLastModifiedTime(source).toInstant().epochSecond)
    fs.createDirectory(path(dir.resolve("full")), emptyList()).ok()
    Files.writeString(dir.resolve("full/f"), "x")
    // A non-recursive delete of a folder holding a file fails with DirNotEmpty; the recursive
    // delete removes both.
    assertInstanceOf(EelFsResultImpl.DirNotEmpty::class.java, (fs.delete(path(dir.resolve("full")), false) as EelResult.Error<*>).error)
    fs.delete(path(dir.resolve("full")), true).ok()
    assertTrue(Files.notExists(dir.resolve("full")))
  }

  @Test
  fun `a temporary folder is made and the disk's space is told`() = agentTest {
    // The created folder must lie under dir, and its name must start with the given prefix.
    val temp = fs.createTemporaryDirectory(EelFileSystemApi.CreateTemporaryEntryOptions(prefix = "ijent-test", parentDirectory = path(dir))).ok()
    assertTrue(Files.isDirectory(Path.of(temp.toString())))
    assertTrue(Path.of(temp.toString()).fileName.toString().startsWith("ijent-test"))
    val disk = fs.getDiskInfo(path(dir)).ok()
    // Total space must equal what java.nio reports for the same file store; available space only
    // has to lie between 1 and the total, as it can change between calls.
    assertEquals(Files.getFileStore(dir).totalSpace.toULong(), disk.totalSpace)
    assertTrue(disk.availableSpace in 1uL..disk.totalSpace)
  }

  @Test
  fun `a watched folder reports a file created in it`() = agentTest {
    // The collector is started before the root is added and the file written; it keeps only events
    // for new.txt and ends at the first one.
    val changes = async { fs.watchChanges().filter { it.path.endsWith("new.txt") }.first() }
    assertTrue(fs.addWatchRoots(EelFileSystemApi.WatchOptions(setOf(EelFileSystemApi.WatchedPath(path(dir), false)),
                                                               setOf(EelFileSystemApi.FileChangeType.CREATED))))
    Files.writeString(dir.resolve("new.txt"), "x")
    val change = changes.await()
    assertEquals(EelFileSystemApi.FileChangeType.CREATED, change.type)
    assertTrue(fs.unwatch(EelFileSystemApi.UnwatchOptions(path(dir))))
  }
}

class IjentDroppedChannelTest {
  @Test
  fun `a call over a dropped channel fails with the agent's unavailability`() {
    // The first call shows the session works; after the agent is killed and reaped, the same call
    // must throw IjentUnavailableException rather than return a result or hang.
    StandInAgentConnection().use { connection ->
      agentTest { connection.fs.listDirectory(connection.path(Path.of("/"))).ok() }
      connection.agent.destroyForcibly().waitFor()
      val failure = runCatching { agentTest { connection.fs.listDirectory(connection.path(Path.of("/"))) } }.exceptionOrNull()
      assertInstanceOf(IjentUnavailableException::class.java, failure)
    }
  }
}
