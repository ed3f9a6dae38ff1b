/*
 * Parses image reference strings into DockerRepoTag and checks or normalizes them. Normalizing
 * works on a copy. It lowercases the namespace and each repository segment, replaces disallowed
 * characters, collapses runs of delimiters in those parts and the tag, and drops digests that are
 * not algorithm:hex.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerRepoTag
import org.jetbrains.annotations.ApiStatus
import java.util.Locale

/**
 * Matches algorithm segments joined by - _ + or ., a colon, then at least 64 lowercase hex digits.
 */
private val DIGEST_REGEXP = Regex("[A-Za-z][A-Za-z0-9]*(?:[-_+.][A-Za-z][A-Za-z0-9]*)*[:][0-9a-f]{64,}")

const val DELIMITER = "[\\-_.]"

fun validDockerRepoTagFromString(reference: String): DockerRepoTag {
  return DockerRepoTag.fromString(reference).toValidDockerRepoTag()
}

fun isValidRepoTag(reference: String): Boolean {
  return DockerRepoTag.fromString(reference).isValidReferenceFormat;
}

/**
 * Returns a copy with the namespace, repository and tag normalized and an invalid digest dropped.
 */
fun DockerRepoTag.toValidDockerRepoTag(): DockerRepoTag {
  val validTag = this.clone()

  this.namespace?.let { validTag.namespace = it.toValidLowerCasePiece() }
  // Each slash-separated segment is normalized on its own, so the slashes survive.
  this.simpleRepositoryName
    .split("/").joinToString("/") { it.toValidLowerCasePiece() }
    .let { validTag.setRepository(it) }
  if (this.hasCustomTag()) {
    // A blank custom tag becomes null instead of being sanitized.
    validTag.setTag(this.tagNotNull.takeIf { it.isNotBlank() }
      ?.toValidTagPiece())
  }

  this.digest?.let {
    // A blank digest is kept, and only a non-blank malformed digest is cleared.
    if (it.isNotBlank() && !DIGEST_REGEXP.matches(it)) {
      validTag.digest = null
    }
  }

  return validTag
}

private fun String.toValidTagPiece(): String {
  // For example, "My Tag!!" becomes "My_Tag__", then "My_Tag_" after collapsing, then "My_Tag".
  // Only one trailing underscore is removed, and a trailing . or - stays.
  return replace("[^\\w.-]".toRegex(), "_")
    .replace("($DELIMITER)$DELIMITER*".toRegex(), "$1")
    .removeSuffix("_")
}

private fun String.toValidLowerCasePiece(): String {
  // Locale.ENGLISH keeps lowercasing independent of the default locale.
  return toValidTagPiece().lowercase(Locale.ENGLISH)
}
