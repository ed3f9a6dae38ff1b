package com.intellij.docker

import org.jetbrains.annotations.ApiStatus

/**
 * Settings applied when compose brings a configuration down.
 */
@ApiStatus.Internal
interface DockerComposeDownOptions {
  var removeImagesOnComposeDown: DockerComposeRemoveImagesOnDown

  var removeOrphansOnComposeDown: Boolean

  var isRemoveVolumesOnComposeDown: Boolean

  fun makeCopy(): DockerComposeDownOptions
}
