// Stand-in for the IDE host's remote agent binaries: instead of a native agent it hands out the stand-in agent, a jar that `java` runs.
package com.intellij.platform.ijent

import com.intellij.openapi.components.Service
import com.intellij.platform.eel.EelPlatform
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.Attributes
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

@Service
class IjentExecFileProvider {
  /**
   * A jar whose manifest starts the stand-in agent (`com.intellij.host.ijent.StandInIjentAgentKt`) from this
   * program's class path, so it runs on this machine wherever it is copied to.
   */
  suspend fun getIjentBinary(targetPlatform: EelPlatform): Path {
    val manifest = Manifest().apply {
      mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
      mainAttributes[Attributes.Name.MAIN_CLASS] = "com.intellij.host.ijent.StandInIjentAgentKt"
      mainAttributes[Attributes.Name.CLASS_PATH] = System.getProperty("java.class.path").split(File.pathSeparator)
        .filter { it.isNotEmpty() }.joinToString(" ") { Path.of(it).toAbsolutePath().toUri().toString() }
    }
    val jar = Files.createTempFile("ijent-", ".jar")
    JarOutputStream(Files.newOutputStream(jar), manifest).close()
    jar.toFile().deleteOnExit()
    return jar
  }
}
