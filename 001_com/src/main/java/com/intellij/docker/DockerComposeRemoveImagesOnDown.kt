/*
 * Three choices for which images to remove when taking the setup down.
 */
package com.intellij.docker

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
enum class DockerComposeRemoveImagesOnDown {
  NONE,
  ALL,
  LOCAL
}
