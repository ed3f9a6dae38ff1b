package com.intellij.ssh

/** A remote file or folder. */
interface RemoteFileObject {
  val isDir: Boolean

  fun name(): String

  fun path(): String

  fun list(): List<RemoteFileObject>
}
