/*
 * Saves and loads the redirect window content as a JSON file beside the migration state file.
 * Writing emits a version, four texts and two logos, each logo with light and dark binary data;
 * null content deletes the file instead. Reading returns null with a log entry when the file is
 * missing, unreadable or invalid. Parsing keeps known fields and skips unknown ones, then requires
 * the exact version, non-blank texts and both variants of both logos, each parsing as SVG.
 */
@file:JvmName("MigrationRedirectContentKt")

package com.intellij.openapi.application.productMigration

import com.intellij.diagnostic.rethrowControlFlowException
import com.intellij.openapi.diagnostic.logger
import com.intellij.ui.svg.getSvgDocumentSize
import com.intellij.util.io.PreemptiveSafeFileOutputStream

import java.io.IOException
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path

import org.jetbrains.annotations.ApiStatus

import tools.jackson.core.JsonGenerator
import tools.jackson.core.JsonParser

private val LOG = logger<MigrationRedirectContent>()

internal const val MIGRATION_REDIRECT_CONTENT_FILE_NAME: String = "migration-redirect.json"

/**
 * Must match exactly on read: version 2, or no version field at all, rejects the content.
 */
private const val CONTENT_VERSION: Int = 1

private const val WINDOW_TITLE: String = "windowTitle"
private const val TITLE: String = "title"
private const val BODY: String = "body"
private const val PRIMARY_BUTTON: String = "primaryButton"

/**
 * Only these names are kept from the texts object; any other entry is skipped.
 */
private val TEXT_KEYS = setOf(WINDOW_TITLE, TITLE, BODY, PRIMARY_BUTTON)

private const val SOURCE_LOGO: String = "sourceLogo"
private const val TARGET_LOGO: String = "targetLogo"

/**
 * For a state file dir/s this gives dir/migration-redirect.json, so both files share one
 * directory.
 */
@ApiStatus.Internal
fun migrationRedirectContentFile(stateFile: Path = migrationStateFile()): Path =
  stateFile.resolveSibling(MIGRATION_REDIRECT_CONTENT_FILE_NAME)

@ApiStatus.Internal
@Throws(IOException::class)
fun writeMigrationRedirectContent(content: MigrationRedirectContent?, file: Path) {
  // Null removes any earlier copy, so a later read finds nothing instead of old content.
  if (content == null) {
    Files.deleteIfExists(file)
    return
  }
  val texts = content.texts
  val text = formatMigrationJson {
    writeNumberProperty("version", CONTENT_VERSION)
    writeName("texts")
    writeStartObject()
    writeStringProperty(WINDOW_TITLE, texts.windowTitle)
    writeStringProperty(TITLE, texts.title)
    writeStringProperty(BODY, texts.body)
    writeStringProperty(PRIMARY_BUTTON, texts.primaryButton)
    writeEndObject()
    writeName("images")
    writeStartObject()
    writeImage(SOURCE_LOGO, content.sourceLogo)
    writeImage(TARGET_LOGO, content.targetLogo)
    writeEndObject()
  }
  Files.createDirectories(file.parent)
  // Kotlin's toByteArray encodes UTF-8, the same charset Files.readString uses when reading it
  // back.
  PreemptiveSafeFileOutputStream(file).use { out -> out.write(text.toByteArray()) }
}

@ApiStatus.Internal
fun readMigrationRedirectContent(file: Path): MigrationRedirectContent? {
  // A missing file logs at info level and other read errors at warn; both give null instead of
  // throwing.
  val text = try {
    Files.readString(file)
  }
  catch (e: NoSuchFileException) {
    LOG.info("no migration redirect content: $file")
    return null
  }
  catch (e: IOException) {
    LOG.warn("cannot read $file", e)
    return null
  }
  // Only validation failures turn into null here; any other exception from parsing reaches the
  // caller.
  return try {
    parseContent(text)
  }
  catch (e: InvalidMigrationJsonException) {
    LOG.info("the migration redirect content is ignored: ${e.message}")
    null
  }
}

private fun parseContent(text: String): MigrationRedirectContent {
  var version: Int? = null
  val texts = HashMap<String, String?>()
  val images = HashMap<String, MigrationImageData>()
  // Each field assigns into a variable or map, so a repeated key keeps its last value.
  parseMigrationJson(text) { parser, name ->
    when (name) {
      "version" -> version = parser.intOrNull()
      "texts" -> parser.readMigrationJsonObject { p, textName ->
        if (textName in TEXT_KEYS) texts[textName] = p.stringOrNull()
        else p.skipChildren()
      }
      "images" -> parser.readMigrationJsonObject { p, imageName ->
        when (imageName) {
          SOURCE_LOGO, TARGET_LOGO -> images[imageName] = p.readImage(imageName)
          else -> p.skipChildren()
        }
      }
      else -> parser.skipChildren()
    }
  }
  if (version != CONTENT_VERSION) {
    invalidMigrationJson("unsupported 'version': $version")
  }
  val redirectTexts = MigrationRedirectTexts(
    windowTitle = texts.requiredText(WINDOW_TITLE),
    title = texts.requiredText(TITLE),
    body = texts.requiredText(BODY),
    primaryButton = texts.requiredText(PRIMARY_BUTTON),
  )
  val sourceLogo = images[SOURCE_LOGO] ?: invalidMigrationJson("no 'images.$SOURCE_LOGO'")
  val targetLogo = images[TARGET_LOGO] ?: invalidMigrationJson("no 'images.$TARGET_LOGO'")
  return MigrationRedirectContent(redirectTexts, sourceLogo, targetLogo)
}

private fun JsonParser.readImage(name: String): MigrationImageData {
  var light: ByteArray? = null
  var dark: ByteArray? = null
  readMigrationJsonObject { p, variant ->
    when (variant) {
      "light" -> light = p.binaryOrNull()
      "dark" -> dark = p.binaryOrNull()
      else -> p.skipChildren()
    }
  }
  // Both variants are required and must parse as SVG; a missing one fails with a name such as
  // 'images.sourceLogo.dark'.
  return MigrationImageData(
    light = (light ?: invalidMigrationJson("no 'images.$name.light'")).checkedSvg("$name.light"),
    dark = (dark ?: invalidMigrationJson("no 'images.$name.dark'")).checkedSvg("$name.dark"),
  )
}

/** Rejects image data that cannot be parsed as an SVG document. */
private fun ByteArray.checkedSvg(name: String): ByteArray {
  // The measured size is discarded; the call serves only as a parse check.
  try {
    getSvgDocumentSize(this)
  }
  catch (e: Exception) {
    // Control-flow exceptions pass through unchanged; any other failure marks the content invalid.
    rethrowControlFlowException(e)
    invalidMigrationJson("'images.$name' is not an SVG image: ${e.message}")
  }
  return this
}

/**
 * Jackson writes the bytes as base64 text, which readImage reads back under the same keys.
 */
private fun JsonGenerator.writeImage(name: String, image: MigrationImageData) {
  writeName(name)
  writeStartObject()
  writeBinaryProperty("light", image.light)
  writeBinaryProperty("dark", image.dark)
  writeEndObject()
}

/**
 * Absent, null or whitespace-only text, such as "  ", counts as missing.
 */
private fun Map<String, String?>.requiredText(name: String): String =
  this[name]?.takeUnless { it.isBlank() } ?: invalidMigrationJson("no 'texts.$name'")
