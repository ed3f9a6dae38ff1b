/*
 * Tests parseMigrationManifest, the content URL checks and decidePlatformUpdate. The shared
 * manifest has schemaVersion 1.2, an unknown extra field, logos given as file URLs, and locales
 * en, pt and pt_BR, so the tests cover locale fallback, missing parts and refused URLs.
 */
package com.intellij.openapi.updateSettings.impl.productMigration

import com.intellij.openapi.application.productMigration.MigrationStatus
import com.intellij.openapi.updateSettings.impl.BuildInfo
import com.intellij.openapi.updateSettings.impl.DistributionInfo
import com.intellij.openapi.updateSettings.impl.PlatformUpdates
import com.intellij.openapi.updateSettings.impl.UpdateChannel
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MigrationManifestTest {
  private val manifest = """
    {"schemaVersion": 1.2, "defaultLocale": "en", "extra": true,
     "images": {"sourceLogo": {"light": "file:/s.svg", "dark": "file:/s-dark.svg"},
                "targetLogo": {"light": "file:/t.svg", "dark": "file:/t-dark.svg"}},
     "locales": {
       "en": {"offer": {"title": "Try it", "body": "One IDE", "bullets": ["a", "b"], "primaryButton": "Update", "secondaryButton": "Later"},
              "ready": {"title": "Ready", "action": "Restart"},
              "redirect": {"windowTitle": "Moved", "title": "Moved here", "body": "Open it", "primaryButton": "Open"}},
       "pt": {"offer": {"title": "Experimente", "body": "Um IDE", "learnMore": {"text": "Saiba mais", "url": "file:/more.html"},
                        "primaryButton": "Atualizar", "secondaryButton": "Depois"}},
       "pt_BR": {"offer": {"title": " ", "body": "x", "primaryButton": "x", "secondaryButton": "x"}}
     }}
  """

  @Test
  fun `a valid manifest gives the offer of the best locale, the rest falling back to the default`() {
    // allowFileUrls must be true because every image and link in this manifest is a file URL.
    val result = parseMigrationManifest(manifest, Locale.forLanguageTag("pt-BR"), allowFileUrls = true) as MigrationManifestParseResult.Valid
    // pt-BR's offer has a blank title, so pt's is taken.
    assertEquals("Experimente", result.offer.title)
    // The offer is taken whole from pt, which has no bullets, so the list is empty rather than
    // en's.
    assertEquals(emptyList<String>(), result.offer.bullets)
    assertEquals("file:/more.html", result.offer.learnMore!!.url)
    // pt has no ready or redirect section, so both come from the default locale en.
    assertEquals("Restart", result.ready!!.action)
    assertEquals("Moved here", result.redirect!!.title)
    assertEquals("file:/t-dark.svg", result.images.targetLogo.dark)
    assertNull(result.images.background)
  }

  @Test
  fun `an invalid manifest gives the reason`() {
    fun reason(text: String, allowFileUrls: Boolean = true) =
      (parseMigrationManifest(text, Locale.ENGLISH, allowFileUrls) as MigrationManifestParseResult.Invalid).reason
    // 1.2 is accepted but 2.0 is not, and the reason repeats the value as 2.0.
    assertEquals("unsupported 'schemaVersion': 2.0", reason(manifest.replace("1.2", "2.0")))
    assertEquals("no 'images.targetLogo'", reason(manifest.replace("targetLogo", "otherLogo")))
    // With file URLs off, the reason names the source logo's light URL.
    assertEquals("URL is not allowed: file:/s.svg", reason(manifest, allowFileUrls = false))
    assertTrue(reason("{").startsWith("malformed JSON"))
  }

  @Test
  fun `only allowed addresses are taken, file URLs only with the property`() {
    // Even with allowFileUrls true, the https and the loopback http URL here are refused.
    assertFalse(isAllowedContentUrl("https://example.com/manifest.json", allowFileUrls = true))
    assertFalse(isAllowedContentUrl("http://127.0.0.1/manifest.json", allowFileUrls = true))
    // Without the argument, file URLs depend on the system property: refused before it is set,
    // accepted while it is true.
    assertFalse(isAllowedContentUrl("file:/tmp/manifest.json"))
    System.setProperty("ide.update.migration.allow.file.urls", "true")
    try {
      assertTrue(isAllowedContentUrl("file:/tmp/manifest.json"))
      assertTrue(isAllowedFinalContentUrl("file:/tmp/manifest.json"))
    }
    finally {
      // Cleared in finally so later tests in the same JVM do not run with file URLs allowed.
      System.clearProperty("ide.update.migration.allow.file.urls")
    }
  }

  @Test
  fun `the decision keeps the offer apart from a plain update and from an installed migration`() {
    val offered = PlatformUpdates.Loaded(
      BuildInfo("2", DistributionInfo("file:/d.dmg", "UI", "file:/m.json")),
      UpdateChannel("release", null))
    // A background check with no reminder pending and no migration state puts the update in
    // migration and announces no plain update.
    val offer = decidePlatformUpdate(offered, userInitiated = false, remindLaterActive = false, migrationStatus = null)
    assertEquals(offered, offer.migration)
    assertNull(offer.announced)
    assertNull(decidePlatformUpdate(offered, userInitiated = false, remindLaterActive = true, migrationStatus = null).migration)
    val installed = decidePlatformUpdate(offered, userInitiated = true, remindLaterActive = false,
                                         migrationStatus = MigrationStatus.INSTALLED)
    // Once the migration is installed, even a user-initiated check offers nothing to migrate and
    // reports the migration ready instead.
    assertNull(installed.migration)
    assertTrue(installed.migrationReady)
  }
}
