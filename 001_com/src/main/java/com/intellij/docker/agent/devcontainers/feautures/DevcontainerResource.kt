/*
 * Turns a devcontainer feature reference string into a structured Ref (registry, namespace, id,
 * tag) and pairs it with an optional cache path. The Ref string constructor passes the text
 * through migrateId and then extractRef, which chooses one of four formats by prefix: an https
 * tarball URL, a path starting with ".", a "builtin:" id, or a registry reference. The registry
 * field then drives getSource, so callers can pick a fetch strategy. toString and compareTo share
 * one "dependencyId/tag" form.
 */
package com.intellij.docker.agent.devcontainers.feautures

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.intellij.docker.agent.devcontainers.model.DevcontainerFeature
import com.intellij.docker.agent.i18n.DockerAgentBundle
import java.net.URL
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class DevcontainerResource(val ref: Ref, val cachePath: String? = null) {
  companion object {
    fun fromFeature(feature: DevcontainerFeature): DevcontainerResource {
      return DevcontainerResource(feature.ref, feature.cachePath);
    }

    /**
     * Goes through the Ref string constructor, so a malformed id throws here just as it does
     * during JSON parsing.
     */
    fun fromId(id: String): DevcontainerResource {
      return DevcontainerResource(Ref(id))
    }
  }

  data class Ref(val registry: String, val namespace: String, val id: String, val tag: String) : Comparable<Ref> {

    private constructor(ref: Ref) : this(ref.registry, ref.namespace, ref.id, ref.tag)

    /**
     * Lets Jackson build a Ref from a single JSON string, using the same parsing as fromId.
     */
    @JsonCreator
    constructor(text: String) : this(extractRef(migrateId(text))) {
    }

    @JsonIgnore
    fun getDependencyId(): String {
      // Local refs leave the "local" marker out, so "./features/go" gives "./features/go" rather
      // than "local/./features/go".
      return if (registry == LOCAL_DIR) {
        "$namespace/$id"
      }
      else {
        "$registry/$namespace/$id"
      }
    }

    override fun toString(): String {
      return getDependencyId() + "/" + tag
    }

    @JsonIgnore
    fun getSource(): SourceType {
      return when (registry) {
        LOCAL_DIR -> SourceType.Local
        BUILT_IN -> SourceType.BuiltIn
        DIRECT_TARBALL -> SourceType.DirectTarball
        else -> SourceType.OCIRegistry
      }
    }

    /**
     * Refs are ordered by their rendered "dependencyId/tag" text, not field by field.
     */
    override fun compareTo(other: Ref): Int {
      return this.toString().compareTo(other.toString())
    }

    companion object {
      private const val HTTPS_PREFIX: String = "https://"
      private const val DIRECT_TARBALL: String = "tarball"
      private const val BUILT_IN: String = "builtin:"
      const val LOCAL_DIR: String = "local"

      const val TARBALL_SUFFIX: String = ".tgz"
      const val TARBALL_PREFIX: String = "devcontainer-feature-"

      private const val DEFAULT_TAG: String = "latest"
      private val VALID_FEATURE_ID_REGEX = Regex("^[a-zA-Z0-9_-]*$")

      internal fun extractRef(id: String): Ref {
        if (id.startsWith(HTTPS_PREFIX)) {
          val rawUri = URL(id).toURI()
          // Normalize path
          val uri = rawUri.normalize()

          val path = uri.path

          check(uri == rawUri && !uri.path.contains("..")) { "Suspicious path in feature id: ${uri.path}" }
          val tarSuffixInd = path!!.lastIndexOf(TARBALL_SUFFIX)
          check(tarSuffixInd >= 0) { "Directly referenced feature must have $TARBALL_SUFFIX extension" }

          val filePrefixInd = path.lastIndexOf(TARBALL_PREFIX)
          check(filePrefixInd >= 0) { "Directly referenced feature must contain $TARBALL_PREFIX" }
          // The file prefix has to come before the suffix, or the id substring below would have a
          // negative length.
          check(filePrefixInd <= tarSuffixInd) { "Unrecognized directly referenced feature format $id" }

          val namespace = uri.authority + path.substring(0, filePrefixInd - 1)

          val shortId = path.substring(filePrefixInd + TARBALL_PREFIX.length, tarSuffixInd)
          check(VALID_FEATURE_ID_REGEX.matches(shortId)) { "Invalid feature ID, may contain only alphanumeric, underscore and dash characters are allowed" }
          return Ref(DIRECT_TARBALL, namespace, shortId, DEFAULT_TAG)
        }
        else if (id.startsWith(".")) {
          val lastSepInd = id.lastIndexOf('/')
          check(lastSepInd >= 0) {
            "A local feature path must contain at least one / character"
          }
          // A trailing slash would leave the id empty.
          check(lastSepInd != id.length - 1) {
            "Missing feature directory/id"
          }
          // "./features/go" gives namespace "./features" and id "go".
          val namespace = id.substring(0, lastSepInd)
          val shortId = id.substring(lastSepInd + 1)
          return Ref(LOCAL_DIR, namespace , shortId, DEFAULT_TAG)
        }
        else if (id.startsWith(BUILT_IN)) {
          val noPrefixId = id.removePrefix(BUILT_IN)
          val lastSepIndex = noPrefixId.lastIndexOf("/");
          // "builtin:a/b:1" gives namespace "a", id "b" and tag "1". With no slash the namespace
          // is empty, and a leading slash ("builtin:/x/y") is stripped to "x".
          val namespace = if (lastSepIndex >= 0) noPrefixId.substring(0, lastSepIndex).removePrefix("/") else ""
          val idTag = if (lastSepIndex >= 0) noPrefixId.substring(lastSepIndex + 1).split(":") else noPrefixId.split(":")
          val shortId = idTag[0]
          // Only the text between the first and second colon becomes the tag, so "b:1:2" gets tag
          // "1".
          val tag = if (idTag.size > 1) idTag[1] else DEFAULT_TAG

          return Ref(BUILT_IN, namespace, shortId, tag)
        }
        else {

          // Text after a colon in the last segment is the tag; "reg/a/b/c:1" gives registry "reg",
          // namespace "a/b", id "c" and tag "1", and a registry port ("reg:5000/a/c") is no tag.
          val colonPos = id.lastIndexOf(':').takeIf { it > id.lastIndexOf('/') } ?: -1

          val parts = if (colonPos >= 0) {
            val tag = id.substring(colonPos + 1)
            val idPart = id.substring(0, colonPos)
            Pair(idPart, tag)
          }
          else
            Pair(id, DEFAULT_TAG)

          val chunks = parts.first.split("/")

          // A registry, at least one namespace segment and an id are required, so "a/b" is
          // refused.
          if (chunks.size < 3) {
            error(DockerAgentBundle.message("devcontainer.invalid.feature.reference"))
          }

          return Ref(chunks[0], chunks.subList(1, chunks.size - 1).joinToString("/"), chunks[chunks.size - 1], parts.second)
        }
      }
    }
  }


  enum class SourceType {
    Local, DirectTarball, OCIRegistry, BuiltIn
  }


}
