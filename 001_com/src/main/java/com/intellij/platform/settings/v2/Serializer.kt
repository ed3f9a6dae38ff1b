package com.intellij.platform.settings.v2

import com.intellij.lang.Language
import com.intellij.platform.settings.v2.SettingsValue.MapValue
import org.jetbrains.annotations.ApiStatus

/** Turns a key's values into [SettingsValue]s and back; [deserialize] throws IllegalArgumentException for a malformed value. */
@ApiStatus.Experimental
interface Serializer<T> {
  fun serialize(value: T): SettingsValue

  fun deserialize(value: SettingsValue): T
}

/** The same serializer that also takes null, stored as [SettingsValue.NullValue]. */
@ApiStatus.Experimental
fun <T : Any> Serializer<T>.nullable(): Serializer<T?> {
  val serializer = this
  return object : Serializer<T?> {
    override fun serialize(value: T?): SettingsValue = if (value == null) SettingsValue.NullValue else serializer.serialize(value)

    override fun deserialize(value: SettingsValue): T? = if (value == SettingsValue.NullValue) null else serializer.deserialize(value)
  }
}

private fun malformed(expected: String, value: SettingsValue): Nothing =
  throw IllegalArgumentException("Expected a stored $expected, but found $value")

/** A stored number, whatever width it was read with. */
private fun number(value: SettingsValue): Number? = when (value) {
  is SettingsValue.IntValue -> value.value
  is SettingsValue.LongValue -> value.value
  is SettingsValue.DoubleValue -> value.value
  else -> null
}

@ApiStatus.Experimental
object IntSerializer : Serializer<Int> {
  override fun serialize(value: Int): SettingsValue = SettingsValue.IntValue(value)

  override fun deserialize(value: SettingsValue): Int = (value as? SettingsValue.IntValue)?.value ?: malformed("Int", value)
}

/** A file keeps a small Long as an Int, so an Int is taken too. */
@ApiStatus.Experimental
object LongSerializer : Serializer<Long> {
  override fun serialize(value: Long): SettingsValue = SettingsValue.LongValue(value)

  override fun deserialize(value: SettingsValue): Long = when (value) {
    is SettingsValue.IntValue -> value.value.toLong()
    is SettingsValue.LongValue -> value.value
    else -> malformed("Long", value)
  }
}

/** A file keeps a whole Double as an integer, so any number is taken. */
@ApiStatus.Experimental
object DoubleSerializer : Serializer<Double> {
  override fun serialize(value: Double): SettingsValue = SettingsValue.DoubleValue(value)

  override fun deserialize(value: SettingsValue): Double = number(value)?.toDouble() ?: malformed("Double", value)
}

@ApiStatus.Experimental
object BooleanSerializer : Serializer<Boolean> {
  override fun serialize(value: Boolean): SettingsValue = SettingsValue.BooleanValue(value)

  override fun deserialize(value: SettingsValue): Boolean = (value as? SettingsValue.BooleanValue)?.value ?: malformed("Boolean", value)
}

/** A language by its id. */
@ApiStatus.Experimental
object LanguageSerializer : Serializer<Language> {
  override fun serialize(value: Language): SettingsValue = SettingsValue.StringValue(value.id)

  override fun deserialize(value: SettingsValue): Language =
    Language.findLanguageByID(StringSerializer.deserialize(value)) ?: malformed("language id", value)
}

/** Takes a map as it is stored. */
@ApiStatus.Internal
object DumbMapValueSerializer : Serializer<MapValue> {
  override fun serialize(value: MapValue): SettingsValue = value

  override fun deserialize(value: SettingsValue): MapValue = value as? MapValue ?: malformed("map", value)
}

/** The serializer of a scalar [default]'s type; other types need one passed explicitly. */
@Suppress("UNCHECKED_CAST")
@ApiStatus.Internal
fun <T> inferSerializerFromDefault(default: T): Serializer<T> = when (default) {
  is Int -> IntSerializer
  is Long -> LongSerializer
  is Double -> DoubleSerializer
  is Boolean -> BooleanSerializer
  is String -> StringSerializer
  is MapValue -> DumbMapValueSerializer
  else -> throw IllegalArgumentException("Cannot infer a serializer from the default '$default'; pass one explicitly.")
} as Serializer<T>
