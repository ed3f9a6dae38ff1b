package com.intellij.refactoring.modplan

import org.jetbrains.annotations.Nls
import java.util.function.Function
import java.util.function.Supplier

/**
 * One configurable option: a named value with a typed default, a description and, for choices, a text for each value.
 *
 * Options are equal when their ids are equal. Three helpers cover the common shapes: boolean, text and enum choice.
 */
class ModPlanOption<T : Any>(
  val id: String,
  val type: Class<T>,
  val defaultValue: T,
  val description: Supplier<@Nls String>,
  val valueText: Function<in T, @Nls String>?,
) {

  init {
    // Ids start with a lowercase letter and hold only ASCII letters and digits, so a bad id fails
    // when the option is built rather than later.
    require(ID_PATTERN.matches(id)) { "Option id must match ${ID_PATTERN.pattern}: $id" }
  }

  /** Decodes a raw value into [T], or returns null if its shape does not match. An enum is
   * accepted either as the enum instance directly or as its name string. */
  @Suppress("UNCHECKED_CAST")
  fun fromRaw(rawValue: Any?): T? = when {
    // An enum value may be stored by name; a name that matches no constant yields null, so the
    // read falls back to the default.
    rawValue is String && type.isEnum -> type.enumConstants.firstOrNull { (it as Enum<*>).name == rawValue }
    type.isInstance(rawValue) -> type.cast(rawValue)
    else -> null
  }

  /**
   * Only the id counts, so two options with the same id but different types or defaults are equal.
   */
  override fun equals(other: Any?): Boolean = this === other || other is ModPlanOption<*> && id == other.id

  override fun hashCode(): Int = id.hashCode()

  override fun toString(): String = id

  companion object {

    private val ID_PATTERN = Regex("[a-z][A-Za-z0-9]*")

    @JvmStatic
    fun bool(id: String, defaultValue: Boolean, description: Supplier<@Nls String>): ModPlanOption<Boolean> =
      ModPlanOption(id, Boolean::class.javaObjectType, defaultValue, description, null)

    @JvmStatic
    fun text(id: String, defaultValue: String, description: Supplier<@Nls String>): ModPlanOption<String> =
      ModPlanOption(id, String::class.java, defaultValue, description, null)

    @JvmStatic
    fun <E : Enum<E>> choice(
      id: String,
      enumClass: Class<E>,
      defaultValue: E,
      description: Supplier<@Nls String>,
      valueText: Function<in E, @Nls String>,
    ): ModPlanOption<E> = ModPlanOption(id, enumClass, defaultValue, description, valueText)
  }
}
