// Stand-in for the IDE host's AccessToken: something held until finish() releases it, or until it is closed.
package com.intellij.openapi.application

abstract class AccessToken : AutoCloseable {
  abstract fun finish()

  override fun close() = finish()

  companion object {
    @JvmField val EMPTY_ACCESS_TOKEN: AccessToken = object : AccessToken() {
      override fun finish() {}
    }

    /** Finishes [tokens] in their order. */
    @JvmStatic
    fun compound(tokens: List<AccessToken>): AccessToken = object : AccessToken() {
      override fun finish() = tokens.forEach { it.finish() }
    }
  }
}
