/*
 * Holds the settings for taking a compose setup down: which images to remove, and whether orphans
 * and volumes go too. The implementation starts with no images removed and both flags off.
 */
package com.intellij.docker

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface DockerComposeDownOptions {
  var removeImagesOnComposeDown: DockerComposeRemoveImagesOnDown

  var removeOrphansOnComposeDown: Boolean

  var isRemoveVolumesOnComposeDown: Boolean

  fun makeCopy(): DockerComposeDownOptions
}

/** The `docker compose down` options of a run configuration: keep images, orphans and volumes at first. */
@ApiStatus.Internal
class DockerComposeDownOptionsImpl : DockerComposeDownOptions {
  override var removeImagesOnComposeDown: DockerComposeRemoveImagesOnDown = DockerComposeRemoveImagesOnDown.NONE
  override var removeOrphansOnComposeDown: Boolean = false
  override var isRemoveVolumesOnComposeDown: Boolean = false

  /**
   * Returns a new instance with the same three values, so later edits to the copy leave this one
   * unchanged.
   */
  override fun makeCopy(): DockerComposeDownOptions = DockerComposeDownOptionsImpl().also {
    it.removeImagesOnComposeDown = removeImagesOnComposeDown
    it.removeOrphansOnComposeDown = removeOrphansOnComposeDown
    it.isRemoveVolumesOnComposeDown = isRemoveVolumesOnComposeDown
  }
}
