// Stand-in for the IDE host's telemetry: scopes and tracers whose spans name the coroutines they wrap, and OpenTelemetry tracers; they record nothing.
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.OpenTelemetry
import io.opentelemetry.api.trace.Tracer
import kotlinx.coroutines.CoroutineName
import kotlin.coroutines.CoroutineContext

class Scope(val name: String)

class IJTracer(private val scope: Scope) {
  fun span(name: String): CoroutineContext = CoroutineName("${scope.name}: $name")
}

object TelemetryManager {
  @JvmStatic fun getSimpleTracer(scope: Scope): IJTracer = IJTracer(scope)

  @JvmStatic fun getTracer(scope: Scope): Tracer = OpenTelemetry.noop().getTracer(scope.name)
}
