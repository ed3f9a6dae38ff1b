package com.intellij.openapi.application.productMigration

import com.intellij.openapi.diagnostic.Logger
import java.io.IOException
import java.io.StringWriter
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus
import tools.jackson.core.JacksonException
import tools.jackson.core.JsonGenerator
import tools.jackson.core.JsonParser
import tools.jackson.core.JsonToken
import tools.jackson.core.json.JsonFactory

private val JSON_FACTORY = JsonFactory()

/** The JSON files of the migration are read with Jackson's streaming parser, so they need no data binding at an early start. */
@ApiStatus.Internal
class InvalidMigrationJsonException(message: String, cause: Throwable? = null) : Exception(message, cause)

@ApiStatus.Internal
fun invalidMigrationJson(message: String): Nothing = throw InvalidMigrationJsonException(message)

/** Writes one JSON object whose properties [writeProperties] writes. */
@ApiStatus.Internal
fun formatMigrationJson(writeProperties: JsonGenerator.() -> Unit): String {
  val writer = StringWriter()
  JSON_FACTORY.createGenerator(writer).use { generator ->
    generator.writeStartObject()
    generator.writeProperties()
    generator.writeEndObject()
  }
  return writer.toString()
}

/**
 * Reads [text], which must be one JSON object, calling [readProperty] for each of its properties with the parser on the value.
 *
 * Malformed JSON is reported as [InvalidMigrationJsonException].
 */
@ApiStatus.Internal
fun parseMigrationJson(text: String, readProperty: (JsonParser, String) -> Unit) {
  try {
    JSON_FACTORY.createParser(text).use { parser ->
      parser.nextToken()
      parser.readMigrationJsonObject(readProperty)
      if (parser.nextToken() != null) invalidMigrationJson("text after the JSON object")
    }
  }
  catch (e: JacksonException) {
    throw InvalidMigrationJsonException("malformed JSON: ${e.originalMessage}", e)
  }
}

/** Reads the object the parser is on, calling [readProperty] for each property with the parser on its value. */
@ApiStatus.Internal
fun JsonParser.readMigrationJsonObject(readProperty: (JsonParser, String) -> Unit) {
  if (currentToken() != JsonToken.START_OBJECT) invalidMigrationJson("expected an object, found ${currentToken()}")
  while (nextToken() != JsonToken.END_OBJECT) {
    val name = currentName()
    nextToken()
    readProperty(this, name)
  }
}

/** The value as an integer, or null (its content skipped) when it is none. */
@ApiStatus.Internal
fun JsonParser.intOrNull(): Int? = if (currentToken() == JsonToken.VALUE_NUMBER_INT) intValue else skipValue()

@ApiStatus.Internal
fun JsonParser.stringOrNull(): String? = if (currentToken() == JsonToken.VALUE_STRING) string else skipValue()

/** The Base64 content of a string value, or null when the value is no string. */
@ApiStatus.Internal
fun JsonParser.binaryOrNull(): ByteArray? = if (currentToken() == JsonToken.VALUE_STRING) binaryValue else skipValue()

private fun JsonParser.skipValue(): Nothing? {
  skipChildren()
  return null
}

/** The text of [file]; null when it is missing or cannot be read, which [log] tells. */
internal fun readMigrationFile(file: Path, log: Logger): String? = try {
  Files.readString(file)
}
catch (_: NoSuchFileException) {
  log.info("no file $file")
  null
}
catch (e: IOException) {
  log.warn("cannot read $file", e)
  null
}
