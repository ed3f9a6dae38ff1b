/*
 * Checks that a few protocol DTOs survive a JSON round trip through kotlinx-serialization, and
 * that a descriptor rebuilds its matcher from a serialized length. Each value is encoded with the
 * default Json instance and decoded back. The result is then compared either as a whole or by the
 * fields the test reads.
 */
package com.intellij.platform

import com.intellij.ide.ui.icons.IconId
import com.intellij.platform.completion.common.protocol.WithLengthDescriptor
import com.intellij.platform.completion.common.protocol.modCommand.RpcUpdateSystemOptions
import com.intellij.platform.execution.serviceView.splitApi.ServiceViewConfigurationType
import com.intellij.platform.execution.serviceView.splitApi.ServiceViewConfigurationTypeSettings
import com.intellij.platform.project.module.ModuleUpdatedEvent
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SerializableDtosTest {
  @Test
  fun `DTOs round-trip through kotlinx-serialization`() {
    val event: ModuleUpdatedEvent = ModuleUpdatedEvent.ModulesRenamedEvent(mapOf("new" to "old"))
    val text = Json.encodeToString(event)
    // The encoded text carries the subclass name, which lets decoding through the base type
    // ModuleUpdatedEvent pick ModulesRenamedEvent again; the cast on the next line fails
    // otherwise.
    assertTrue("ModulesRenamedEvent" in text, text)
    val decoded = Json.decodeFromString<ModuleUpdatedEvent>(text) as ModuleUpdatedEvent.ModulesRenamedEvent
    assertEquals(mapOf("new" to "old"), decoded.newToOldModuleNameMap)

    // The comparison passes only if the decoded value equals the original, including the null
    // second argument of the option.
    val options = RpcUpdateSystemOptions(listOf(RpcUpdateSystemOptions.ModifiedOption("bind", null, "on")))
    assertEquals(options, Json.decodeFromString<RpcUpdateSystemOptions>(Json.encodeToString(options)))

    val type = ServiceViewConfigurationType("docker", "Docker", IconId("icons/docker.svg"))
    val settings = ServiceViewConfigurationTypeSettings(listOf(type), emptyList())
    assertEquals(settings, Json.decodeFromString<ServiceViewConfigurationTypeSettings>(Json.encodeToString(settings)))
  }

  @Test
  fun `the restart prefix pattern is rebuilt from the serialized length`() {
    val descriptor = Json.decodeFromString<WithLengthDescriptor>(Json.encodeToString(WithLengthDescriptor(3)))
    // With a length of 3, the rebuilt pattern accepts the three-character "abc" and refuses the
    // two-character "ab".
    val pattern = descriptor.recreatePattern()
    assertTrue(pattern.accepts("abc"))
    assertFalse(pattern.accepts("ab"))
  }
}
