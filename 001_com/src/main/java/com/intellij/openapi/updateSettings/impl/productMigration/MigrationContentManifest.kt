/*
 * Turns a JSON migration manifest into a validated model and checks content URLs against a host
 * allowlist. parseMigrationManifest decodes the text and checks the schema major version, the
 * default locale and the images. It then walks the locale sections from most to least specific,
 * taking the offer from the first section that yields a complete one, and the ready and redirect
 * texts independently. Missing required fields and disallowed URLs throw through invalid, which
 * the parser turns into an Invalid result. Incomplete locale texts return null instead, so the
 * next locale is tried.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.MigrationRedirectTexts
import kotlinx.serialization.json.Json
import org.jetbrains.annotations.ApiStatus.Internal
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import kotlin.math.floor

/**
 * When set to `true`, `file:` URLs are accepted in addition to HTTPS URLs on the allowed hosts.
 */
private const val ALLOW_FILE_CONTENT_URLS_PROPERTY: String = "ide.update.migration.allow.file.urls"

/**
 * Only the integer part of schemaVersion is compared, so 1.0 and 1.7 pass while 2.0 is rejected.
 */
private const val SUPPORTED_SCHEMA_MAJOR = 1

private const val ALLOWED_HOST = "jetbrains.com"

private val ALLOWED_FINAL_HOSTS = listOf(ALLOWED_HOST, "jetbrains.com.cn")

/** Parses the manifest and selects the best matching content for the given [locale]. */
@Internal
fun parseMigrationManifest(text: String,
                           locale: Locale,
                           allowFileUrls: Boolean = isFileContentUrlAllowed()): MigrationManifestParseResult {
  val manifest = try {
    json.decodeFromString<ManifestDto>(text)
  }
  catch (e: IllegalArgumentException) {
    // kotlinx SerializationException extends IllegalArgumentException, so decoding errors land
    // here.
    return MigrationManifestParseResult.Invalid("malformed JSON: ${e.message}")
  }
  return try {
    val rawSchemaVersion = manifest.schemaVersion ?: invalid("no 'schemaVersion'")
    if (floor(rawSchemaVersion).toInt() != SUPPORTED_SCHEMA_MAJOR) {
      invalid("unsupported 'schemaVersion': $rawSchemaVersion")
    }
    val defaultLocale = manifest.defaultLocale?.takeIf { it.isNotBlank() } ?: invalid("no 'defaultLocale'")
    // Images are validated before any locale is looked at, so a missing logo rejects the whole
    // manifest.
    val images = manifest.images?.toModel(allowFileUrls) ?: invalid("no 'images'")
    val candidates = localeCandidates(manifest.locales, locale, defaultLocale)
    // A section whose offer is incomplete is skipped, but a disallowed learnMore URL throws and
    // ends parsing.
    val offer = candidates.firstNotNullOfOrNull { it.offer?.toModel(allowFileUrls) }
                ?: invalid("no valid 'offer' for ${locale.toLanguageTag()}")
    MigrationManifestParseResult.Valid(
      offer = offer,
      ready = candidates.firstNotNullOfOrNull { it.ready?.toModel() },
      redirect = candidates.firstNotNullOfOrNull { it.redirect?.toModel() },
      images = images,
    )
  }
  catch (e: InvalidManifestException) {
    MigrationManifestParseResult.Invalid(e.message!!)
  }
}

/**
 * Accepts only the single base host and its subdomains; checkedUrl uses this narrower check.
 */
@Internal
fun isAllowedContentUrl(url: String, allowFileUrls: Boolean = isFileContentUrlAllowed()): Boolean =
  isAllowedUrl(url, listOf(ALLOWED_HOST), allowFileUrls)

@Internal
fun isAllowedFinalContentUrl(url: String, allowFileUrls: Boolean = isFileContentUrlAllowed()): Boolean =
  isAllowedUrl(url, ALLOWED_FINAL_HOSTS, allowFileUrls)

private fun isAllowedUrl(url: String, hosts: List<String>, allowFileUrls: Boolean): Boolean {
  val uri = try {
    URI(url)
  }
  catch (_: URISyntaxException) {
    return false
  }
  return when (uri.scheme?.lowercase()) {
    "https" -> {
      val host = uri.host?.lowercase() ?: return false
      hosts.any { host == it || host.endsWith(".$it") }
    }
    "file" -> allowFileUrls
    else -> false
  }
}

/**
 * getBoolean is true only when the property equals "true", ignoring case; an unset property gives
 * false.
 */
fun isFileContentUrlAllowed(): Boolean = java.lang.Boolean.getBoolean(ALLOW_FILE_CONTENT_URLS_PROPERTY)

/**
 * Unknown keys are ignored, so manifests can carry extra fields without failing to decode.
 */
private val json = Json { ignoreUnknownKeys = true }

/** Lists the locale sections matching the current locale in priority order (full tag, primary subtag, then the manifest default). */
private fun localeCandidates(locales: Map<String, LocaleDto>, locale: Locale, defaultLocale: String): List<LocaleDto> =
  listOf(locale.toLanguageTag(), locale.language, defaultLocale)
    .filter { it.isNotBlank() }
    .distinct()
    .mapNotNull { candidate -> locales.entries.firstOrNull { it.key.replace('_', '-').equals(candidate, ignoreCase = true) }?.value }

private fun ImagesDto.toModel(allowFileUrls: Boolean): MigrationImages = MigrationImages(
  sourceLogo = (sourceLogo ?: invalid("no 'images.sourceLogo'")).toModel("sourceLogo", allowFileUrls),
  targetLogo = (targetLogo ?: invalid("no 'images.targetLogo'")).toModel("targetLogo", allowFileUrls),
  background = background?.toModel("background", allowFileUrls),
)

private fun ImageDto.toModel(name: String, allowFileUrls: Boolean): MigrationImage = MigrationImage(
  light = checkedUrl(light ?: invalid("no 'images.$name.light'"), allowFileUrls),
  dark = checkedUrl(dark ?: invalid("no 'images.$name.dark'"), allowFileUrls),
)

/**
 * Returns null rather than throwing when any required text is blank or missing, so the caller can
 * fall back to the next locale.
 */
private fun OfferDto.toModel(allowFileUrls: Boolean): MigrationOfferTexts? {
  val learnMoreModel = if (learnMore == null) {
    null
  }
  else {
    // A learnMore object that lacks text or url makes the whole offer null, not just the link.
    MigrationLink(
      text = learnMore.text?.takeIf { it.isNotBlank() } ?: return null,
      url = checkedUrl(learnMore.url ?: return null, allowFileUrls),
    )
  }
  return MigrationOfferTexts(
    title = title?.takeIf { it.isNotBlank() } ?: return null,
    body = body?.takeIf { it.isNotBlank() } ?: return null,
    bullets = bullets.takeIf { values -> values.none { it.isBlank() } } ?: return null,
    learnMore = learnMoreModel,
    primaryButton = primaryButton?.takeIf { it.isNotBlank() } ?: return null,
    secondaryButton = secondaryButton?.takeIf { it.isNotBlank() } ?: return null,
  )
}

private fun ReadyDto.toModel(): MigrationReadyTexts? = MigrationReadyTexts(
  title = title?.takeIf { it.isNotBlank() } ?: return null,
  action = action?.takeIf { it.isNotBlank() } ?: return null,
)

private fun RedirectDto.toModel(): MigrationRedirectTexts? = MigrationRedirectTexts(
  windowTitle = windowTitle?.takeIf { it.isNotBlank() } ?: return null,
  title = title?.takeIf { it.isNotBlank() } ?: return null,
  body = body?.takeIf { it.isNotBlank() } ?: return null,
  primaryButton = primaryButton?.takeIf { it.isNotBlank() } ?: return null,
)

private fun checkedUrl(url: String, allowFileUrls: Boolean): String {
  // Throws InvalidManifestException, which aborts the whole parse instead of skipping one locale.
  if (!isAllowedContentUrl(url, allowFileUrls)) invalid("URL is not allowed: $url")
  return url
}

private fun invalid(reason: String): Nothing = throw InvalidManifestException(reason)
