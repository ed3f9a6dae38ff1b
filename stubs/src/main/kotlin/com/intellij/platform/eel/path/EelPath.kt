// Stand-in for the IDE host's environment API (eel): a path in an environment's file system.
package com.intellij.platform.eel.path

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.provider.LocalEelDescriptor

class EelPath(val path: String, val descriptor: EelDescriptor = LocalEelDescriptor) {
  private val separator get() = if (descriptor.osFamily == EelOsFamily.Windows) "\\" else "/"

  val parent: EelPath? get() = java.nio.file.Path.of(path).parent?.let { EelPath(it.toString(), descriptor) }

  fun getChild(name: String): EelPath = EelPath(if (path.endsWith(separator)) path + name else path + separator + name, descriptor)

  /** [relative] taken name by name below this path. */
  fun resolve(relative: String): EelPath = relative.split('/', '\\').filter { it.isNotEmpty() }.fold(this, EelPath::getChild)

  override fun equals(other: Any?): Boolean = other is EelPath && other.path == path && other.descriptor == descriptor

  override fun hashCode(): Int = path.hashCode()

  override fun toString(): String = path

  companion object {
    /** An absolute path of [descriptor]'s OS family; anything else is refused. */
    fun parse(raw: String, descriptor: EelDescriptor): EelPath {
      val absolute = when (descriptor.osFamily) {
        EelOsFamily.Posix -> raw.startsWith("/")
        EelOsFamily.Windows -> Regex("""^([A-Za-z]:[\\/]|\\\\).*""").matches(raw)
      }
      if (!absolute) throw EelPathException(raw, "Not an absolute path")
      return EelPath(raw, descriptor)
    }
  }
}

class EelPathException(val raw: String, reason: String) : RuntimeException("$reason: $raw")
