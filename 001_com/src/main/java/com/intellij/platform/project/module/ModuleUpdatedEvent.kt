/*
 * Describes module-list changes as a sealed set of serializable event types, so a `when` over them
 * can cover additions, removals and renames exhaustively.
 */
package com.intellij.platform.project.module

import kotlinx.serialization.Serializable
import org.jetbrains.annotations.ApiStatus

@Serializable
@ApiStatus.Internal
sealed interface ModuleUpdatedEvent {

  @Serializable
  @ApiStatus.Internal
  class ModulesAddedEvent(val moduleNames: List<String>) : ModuleUpdatedEvent

  /**
   * Unlike addition and renaming, removal carries exactly one module name per event.
   */
  @Serializable
  @ApiStatus.Internal
  class ModuleRemovedEvent(val moduleName: String): ModuleUpdatedEvent

  @Serializable
  @ApiStatus.Internal
  class ModulesRenamedEvent(val newToOldModuleNameMap: Map<String, String>): ModuleUpdatedEvent
}
