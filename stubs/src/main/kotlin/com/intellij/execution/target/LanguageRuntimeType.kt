// Stand-in for the IDE host's LanguageRuntimeType and LanguageRuntimeConfiguration: a language's runtime on a run target, found by
// introspecting the target (running scripts, reading variables).
package com.intellij.execution.target

import com.intellij.execution.process.ProcessOutput
import com.intellij.openapi.extensions.ExtensionPointName
import java.util.concurrent.CompletableFuture

abstract class LanguageRuntimeConfiguration(val typeId: String)

abstract class LanguageRuntimeType<C : LanguageRuntimeConfiguration>(val id: String) {
  abstract fun createDefaultConfig(): C

  open fun createIntrospector(config: C): Introspector<C>? = null

  fun interface Introspector<C : LanguageRuntimeConfiguration> {
    fun introspect(subject: Introspectable): CompletableFuture<C>
  }

  /** What an introspector can ask of a target. */
  abstract class Introspectable {
    abstract val targetPlatform: CompletableFuture<TargetPlatform>
    abstract fun promiseExecuteScript(script: List<String>): CompletableFuture<ProcessOutput>
    abstract fun promiseEnvironmentVariable(varName: String): CompletableFuture<String?>
    open fun shutdown() {}
  }

  companion object {
    @JvmField
    val EXTENSION_NAME: ExtensionPointName<LanguageRuntimeType<*>> = ExtensionPointName("com.intellij.executionTargetLanguageRuntimeType")
  }
}

/** A runtime for a custom tool rather than a language. */
abstract class CustomToolLanguageRuntimeType<C : LanguageRuntimeConfiguration>(id: String) : LanguageRuntimeType<C>(id)

@Suppress("UNCHECKED_CAST")
val <C : LanguageRuntimeConfiguration> C.runtimeType: LanguageRuntimeType<C>?
  get() = LanguageRuntimeType.EXTENSION_NAME.extensionList.firstOrNull { it.id == typeId } as LanguageRuntimeType<C>?
