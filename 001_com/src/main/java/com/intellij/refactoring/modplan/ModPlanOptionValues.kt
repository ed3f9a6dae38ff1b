package com.intellij.refactoring.modplan

import com.intellij.openapi.util.text.StringUtil
import java.util.Collections

/**
 * Current option values.
 *
 * Values are stored keyed by [ModPlanOption.id]; reads fall back to [ModPlanOption.defaultValue].
 * Raw values are decoded through `fromRaw`, so a value whose stored shape does not match its option
 * is treated as unset and reads fall back to the default.
 */
class ModPlanOptionValues private constructor(values: Map<String, Any?>) {

  /** Read-only view of the stored values. */
  private val myValues: Map<String, Any?> = Collections.unmodifiableMap(values)

  /**
   * A stored null or a value of the wrong shape reads as the default, while has still reports the
   * key as present.
   */
  operator fun <T : Any> get(option: ModPlanOption<T>): T = option.fromRaw(myValues[option.id]) ?: option.defaultValue

  fun has(option: ModPlanOption<*>): Boolean = myValues.containsKey(option.id)

  fun <T : Any> with(option: ModPlanOption<T>, value: T): ModPlanOptionValues {
    // Builds a new copy so this instance, and EMPTY, never change.
    val values = LinkedHashMap(myValues)
    values[option.id] = value
    return ModPlanOptionValues(values)
  }

  /**
   * For a per-key multi-choice [option] backed by a text value with one key per line, the chosen keys (lines without the [NOT_CHOSEN] prefix).
   */
  fun chosenKeys(option: ModPlanOption<String>): Set<String> =
    Collections.unmodifiableSet(keysOf(option).filterTo(LinkedHashSet()) { !it.startsWith(NOT_CHOSEN) })

  /**
   * For a per-key multi-choice [option], the keys that were answered (lines with or without the [NOT_CHOSEN] prefix).
   */
  fun answeredKeys(option: ModPlanOption<String>): Set<String> =
    Collections.unmodifiableSet(keysOf(option).mapTo(LinkedHashSet()) { it.removePrefix(NOT_CHOSEN) })

  /**
   * For a per-key multi-choice [option] value, with the [askedKeys] resolved: keys that end up chosen (previously or in [chosenKeys])
   * stay as-is, other asked keys are marked with [NOT_CHOSEN], and keys answered earlier keep their decision.
   */
  fun withAnswers(option: ModPlanOption<String>, askedKeys: Collection<String>, chosenKeys: Collection<String>): ModPlanOptionValues {
    // Example: stored "a\n-b", asked [b, c], chosen [c]: chosen {a, c}, declined {b}, giving
    // "a\nc\n-b". A key chosen now overrides an earlier decline.
    val allChosenKeys = LinkedHashSet(chosenKeys(option)).apply { addAll(chosenKeys) }
    // Chosen keys come first, then previously declined keys, then the newly declined ones.
    val lines = LinkedHashSet(allChosenKeys)
    (answeredKeys(option) - allChosenKeys).forEach { lines.add(NOT_CHOSEN + it) }
    (askedKeys - allChosenKeys).forEach { lines.add(NOT_CHOSEN + it) }
    return with(option, lines.joinToString("\n"))
  }

  /**
   * Trims each line and drops blank ones, so stray whitespace or empty lines never become keys.
   */
  private fun keysOf(option: ModPlanOption<String>): Set<String> =
    StringUtil.split(get(option), "\n").map { it.trim() }.filterTo(LinkedHashSet()) { it.isNotEmpty() }

  override fun equals(other: Any?): Boolean =
    this === other || other is ModPlanOptionValues && myValues == other.myValues

  override fun hashCode(): Int = myValues.hashCode()

  companion object {
    /** Marks a declined key in a per-key multi-choice value; a key without it is chosen. */
    private const val NOT_CHOSEN = "-"

    @JvmField
    val EMPTY: ModPlanOptionValues = ModPlanOptionValues(emptyMap())
  }
}
