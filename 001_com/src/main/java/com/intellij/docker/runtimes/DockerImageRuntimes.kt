@file:ApiStatus.Internal

package com.intellij.docker.runtimes

import com.intellij.docker.DockerCloudType
import com.intellij.docker.agent.progress.DockerProgressDetailsFormat
import com.intellij.docker.agent.util.DockerUtil
import org.jetbrains.annotations.ApiStatus

/** The tag the image is known by: its first tag, else its short id. */
internal fun DockerImageRuntime.mainTag(): String =
  imageRepoTags.firstOrNull { it != DockerCloudType.EMPTY_IMAGE_NAME } ?: DockerUtil.shortedId(id)

/**
 * How long ago the image was made; "omitted date" for an image built reproducibly with no date (created at 0 seconds
 * after 1970), null when unknown.
 */
internal fun DockerImageRuntime.imageCreatedAgo(): String? {
  val created = image.created ?: return null
  if (created <= 0L) return "omitted date"
  return DockerUtil.formatDuration(System.currentTimeMillis() / 1000 - created) + " ago"
}

internal fun DockerImageRuntime.imageDisplaySize(): String? = (image.size ?: image.virtualSize)?.let { DockerProgressDetailsFormat.humanSizeBytes(it) }
