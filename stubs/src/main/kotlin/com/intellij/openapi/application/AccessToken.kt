// Stand-in for the IDE host's AccessToken: something to close when a section ends.
package com.intellij.openapi.application

abstract class AccessToken : AutoCloseable {
  abstract fun finish()

  override fun close() = finish()

  companion object {
    @JvmField val EMPTY_ACCESS_TOKEN: AccessToken = object : AccessToken() {
      override fun finish() {}
    }
  }
}
