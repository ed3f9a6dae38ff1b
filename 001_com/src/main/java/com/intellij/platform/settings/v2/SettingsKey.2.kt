package com.intellij.platform.settings.v2

import java.lang.invoke.MethodHandles
import org.jetbrains.annotations.ApiStatus

/**
 * JVM name of every constructor frame, used to spot SettingsKey constructors while walking the
 * stack.
 */
private const val CONSTRUCTOR_METHOD_NAME = "<init>"

// This file's class, so the stack walk can skip frames that belong to it.
private val KEY_FACTORY_FILE_CLASS: Class<*> = MethodHandles.lookup().lookupClass()

// The first class on the stack outside key construction, i.e. the class declaring the key.
internal fun declaringClass(): Class<*>? {
  // RETAIN_CLASS_REFERENCE is required for getDeclaringClass on a frame. Returns null when every
  // frame is key construction.
  return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk { frames ->
    frames.filter { !isKeyConstruction(it) }
      .map { it.declaringClass }
      .findFirst()
      .orElse(null)
  }
}

private fun isKeyConstruction(frame: StackWalker.StackFrame): Boolean {
  // The reified SettingsKey function is inlined into its caller, so its frames already carry the
  // caller's class.
  if (frame.declaringClass == KEY_FACTORY_FILE_CLASS) return true
  // Constructors of SettingsKey and its subclasses are skipped, so a subclass's init never counts
  // as the declarer.
  return frame.methodName == CONSTRUCTOR_METHOD_NAME &&
         SettingsKey::class.java.isAssignableFrom(frame.declaringClass)
}

/**
 * Reified convenience for a key without a default. `T` must be nullable; the [Serializer]
 * is inferred for scalar Int/Long/Double/Boolean/String and made nullable.
 */
@ApiStatus.Experimental
inline fun <reified T> SettingsKey(
  name: String,
  readonly: Boolean = false,
  storageKey: SettingsMapKey? = null,
  noinline layerFilter: (LayerProvider) -> Boolean = { true },
  noinline contextFilter: (SettingsContext) -> Boolean = { true },
  noinline validator: (T) -> String? = { null },
  locality: KeyLocality = KeyLocality.SHAREABLE,
): SettingsKey<T> {
  // Reified check: fails for SettingsKey<String> and passes for SettingsKey<String?>.
  if (null !is T) {
    throw IllegalArgumentException(
      "SettingsKey<T>(\"$name\") without a default needs a nullable T, e.g. SettingsKey<String?>(\"$name\").")
  }
  @Suppress("UNCHECKED_CAST")
  val baseSerializer = when (T::class) {
    Int::class -> IntSerializer
    Long::class -> LongSerializer
    Double::class -> DoubleSerializer
    Boolean::class -> BooleanSerializer
    String::class -> StringSerializer
    else -> throw IllegalStateException(
      "Cannot infer a serializer for '${T::class.simpleName}'; " +
      "pass one explicitly (only scalar Int/Long/Double/Boolean/String are inferred).")
  } as Serializer<Any>
  @Suppress("UNCHECKED_CAST")
  val serializer = (if (null is T) baseSerializer.nullable() else baseSerializer) as Serializer<T>
  // Delegate to the primary constructor with the inferred serializer.
  return SettingsKey(name, serializer, readonly, storageKey, layerFilter, contextFilter,
                    validator, locality, { null as T })
}
