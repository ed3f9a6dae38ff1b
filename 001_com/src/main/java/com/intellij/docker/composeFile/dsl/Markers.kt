package com.intellij.docker.composeFile.dsl

/**
 * Marks a class of the compose schema that the editor treats apart: the top-level `services` group, and one service in it.
 */
interface Markers {
  interface TopLevelServicesGroup : Markers

  interface SingleComposeService : Markers
}
