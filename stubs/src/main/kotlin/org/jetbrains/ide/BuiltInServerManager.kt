// Stand-in for the IDE host's built-in HTTP server manager: the host stand-in runs no such server; its port is the `idea.builtin.server.port` setting.
package org.jetbrains.ide

class BuiltInServerManager private constructor() {
  val port: Int = Integer.getInteger("idea.builtin.server.port", 63342)

  companion object {
    private val instance = BuiltInServerManager()

    @JvmStatic fun getInstance(): BuiltInServerManager = instance
  }
}
