// Stand-in for the IDE host's AccessToken: something held until finish() releases it.
package com.intellij.openapi.application

abstract class AccessToken {
  abstract fun finish()

  companion object {
    /** Finishes [tokens] in their order. */
    @JvmStatic
    fun compound(tokens: List<AccessToken>): AccessToken = object : AccessToken() {
      override fun finish() = tokens.forEach { it.finish() }
    }
  }
}
