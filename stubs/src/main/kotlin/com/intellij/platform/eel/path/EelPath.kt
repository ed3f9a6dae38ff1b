// Stand-in for the IDE host's environment API (eel): a path in an environment's file system.
package com.intellij.platform.eel.path

class EelPath(val path: String) {
  val parent: EelPath? get() = java.nio.file.Path.of(path).parent?.let { EelPath(it.toString()) }

  override fun toString(): String = path
}
