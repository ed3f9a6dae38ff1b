// Stand-in for the IDE host's remote agent binaries: instead of a native agent it hands out the stand-in agent, a jar that `java` runs.
package com.intellij.platform.ijent

import com.intellij.openapi.components.Service
import com.intellij.platform.eel.EelPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.classfile.ClassFile
import java.lang.classfile.constantpool.ClassEntry
import java.lang.classfile.constantpool.Utf8Entry
import java.net.JarURLConnection
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.HexFormat
import java.util.TreeMap
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

@Service
class IjentExecFileProvider {
  private val agent by lazy { pack() }

  /**
   * A jar that starts the stand-in agent (`com.intellij.host.ijent.StandInIjentAgentKt`), in a folder that holds, beside it, all
   * that it needs but a JDK 25: the libraries' jars that the agent's classes reach, named after their content, as its class path.
   * The jar itself holds the agent's classes of this program, and its name changes with them and that class path.
   */
  suspend fun getIjentBinary(targetPlatform: EelPlatform): Path = withContext(Dispatchers.IO) { agent }

  private fun pack(): Path {
    val loader = IjentExecFileProvider::class.java.classLoader
    val classes = TreeMap<String, ByteArray>()
    val jars = sortedSetOf<Path>()
    val queue = ArrayDeque(listOf(MAIN_CLASS.replace('.', '/')))
    val seen = HashSet(queue)
    while (queue.isNotEmpty()) {
      val name = queue.removeFirst()
      val url = loader.getResource("$name.class") ?: continue
      val bytes = url.readBytes()
      when (url.protocol) {
        "file" -> classes["$name.class"] = bytes
        "jar" -> jars.add(Path.of((url.openConnection() as JarURLConnection).jarFileURL.toURI()))
        else -> continue
      }
      for (entry in ClassFile.of().parse(bytes).constantPool()) {
        val names = when (entry) {
          is ClassEntry -> sequenceOf(entry.asInternalName())
          is Utf8Entry -> DESCRIBED_CLASS.findAll(entry.stringValue()).map { it.groupValues[1] }
          else -> emptySequence()
        }
        names.filter { !it.startsWith("[") && seen.add(it) }.forEach(queue::addLast)
      }
    }
    val folder = Files.createTempDirectory("ijent-").also { it.toFile().deleteOnExit() }
    val classPath = jars.map { jar ->
      val copy = folder.resolve("${sha256(Files.readAllBytes(jar)).take(16)}-${jar.fileName}")
      Files.createSymbolicLink(copy, jar).also { it.toFile().deleteOnExit() }
      copy.fileName.toString()
    }
    val manifest = Manifest().apply {
      mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
      mainAttributes[Attributes.Name.MAIN_CLASS] = MAIN_CLASS
      mainAttributes[Attributes.Name.CLASS_PATH] = classPath.joinToString(" ")
    }
    val digest = MessageDigest.getInstance("SHA-256")
    classPath.forEach { digest.update(it.toByteArray()) }
    classes.forEach { (name, bytes) -> digest.update(name.toByteArray()); digest.update(bytes) }
    val jar = folder.resolve("ijent-${HexFormat.of().formatHex(digest.digest()).take(16)}.jar")
    JarOutputStream(Files.newOutputStream(jar), manifest).use { out ->
      classes.forEach { (name, bytes) -> out.putNextEntry(JarEntry(name)); out.write(bytes) }
    }
    jar.toFile().deleteOnExit()
    return jar
  }

  private fun sha256(bytes: ByteArray): String = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes))

  private companion object {
    const val MAIN_CLASS = "com.intellij.host.ijent.StandInIjentAgentKt"

    /** A class named in a descriptor or signature, such as a method's parameter or an annotation's type. */
    val DESCRIBED_CLASS = Regex("L([\\w/$]+)[;<]")
  }
}
