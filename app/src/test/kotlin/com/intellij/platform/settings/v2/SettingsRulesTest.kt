/*
 * Tests the settings rules. A slotted key's value lives in a map slot chosen by another key, and
 * writing it needs that key pinned in the context. Writes of read-only keys and of invalid values
 * are refused. Contexts can be found again from their identity strings.
 */
package com.intellij.platform.settings.v2

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

private val PROFILE = SettingsKey("test.profile", "default")
private val PROFILES = SettingsMapKey("test.profiles", PROFILE)
/**
 * TAB is stored in the PROFILES map under the current value of PROFILE, with 4 as the default.
 */
private val TAB = SettingsKey("test.tab", 4, storageKey = PROFILES)
/**
 * The validator returns null for an accepted value and a reason otherwise, so 0 gives "out of
 * range".
 */
private val PORT = SettingsKey("test.port", 80, validator = { if (it in 1..65535) null else "out of range" })

class SettingsRulesTest {
  @Test
  fun `a slotted key reads the slot its discriminator selects, and a write needs the slot pinned`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      val wide = host.projectContext.access { this[PROFILE] = "wide" }
      // The plain project context has not pinned PROFILE, so a write to the slotted key is
      // refused.
      assertThrows<UnpinnedDiscriminatorException> { host.await { TAB.set(host.projectContext, 2) } }
      host.await { TAB.set(wide, 8) }
      assertEquals(8, TAB.get(wide))
      // The project's PROFILE is still "default", so it reads the untouched slot and gets 4.
      assertEquals(4, TAB.get(host.projectContext))
      host.await { PROFILE.set(host.projectContext, "wide") }
      // Once the project's PROFILE is "wide", it reads the slot written through the pinned context
      // and gets 8.
      assertEquals(8, TAB.get(host.projectContext))
    }
  }

  @Test
  fun `a write of a read-only key or of an invalid value is refused and changes nothing`(@TempDir folder: Path) {
    SettingsHost(folder).use { host ->
      assertThrows<ReadOnlySettingsException> { host.await { OS.set(host.projectContext, "plan9") } }
      val refused = assertThrows<SettingsValidationException> { host.await { PORT.set(host.projectContext, 0) } }
      assertEquals("out of range", refused.reason)
      // The refused write left the default of 80 in place.
      assertEquals(80, PORT.get(host.projectContext))
    }
  }

  @Test
  fun `a context is found again by its identity, and a malformed identity finds none`(@TempDir folder: Path) {
    folder.write("src/A.kt", "")
    SettingsHost(folder).use { host ->
      val factory = ContextFactory.getInstance()
      for (context in listOf(SettingsContext.app(), host.projectContext, host.fileContext("src/A.kt"))) {
        assertEquals(context, factory.deserialize(context.identity))
      }
      // An identity with only the file prefix and the project's location hash is not accepted, and
      // no context is returned.
      assertNull(factory.deserialize("file|${host.project.locationHash}"))
    }
  }
}
