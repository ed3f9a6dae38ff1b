// Stand-in for the IDE host's registry of running remote agent sessions: each session with the scope it lives in.
package com.intellij.platform.ijent

import java.util.Collections
import java.util.WeakHashMap

object RunningGrpcIjentSessionsRegistryService {
  val sessions: MutableMap<IjentSession, IjentScope> = Collections.synchronizedMap(WeakHashMap())
}
