// Stand-in for the remote-development protocol's lifetime definition: a lifetime that its owner terminates.
package com.jetbrains.rd.util.lifetime

class LifetimeDefinition : Lifetime() {
  val lifetime: Lifetime get() = this

  fun terminate() = terminateLifetime()
}
