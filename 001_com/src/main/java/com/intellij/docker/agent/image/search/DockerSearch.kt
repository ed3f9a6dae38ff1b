/*
 * Supplies completion items for Docker image references. It looks at the shape of the typed prefix
 * and answers either from a bundled list of library repositories or from HTTP queries to Docker
 * Hub and its registry. searchForCompletions checks the prefix for '@', then ':', then '/', and
 * sends it to the digest, tag, namespace or v1 search path, each of which builds LookupElement
 * values. Tag and digest lookups first get a bearer token from DockerOauthHelper for the fully
 * qualified image, which gains the "library/" prefix when it has no namespace. The shared
 * HttpRequestExecutor and the lazily loaded library list are the only state kept between calls.
 */
package com.intellij.docker.agent.image.search

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.intellij.docker.agent.util.HttpRequestExecutor
import com.intellij.docker.agent.util.addQueryParameter
import com.intellij.docker.agent.util.httpGet
import com.intellij.docker.agent.util.httpGetWithHeaders
import com.intellij.docker.agent.util.mapJsonTo
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting
import org.slf4j.LoggerFactory

/**
 * This class implements image search functionality for autocompletion DockerHub.
 */
class DockerSearch @ApiStatus.Internal constructor() {
  private val client = HttpRequestExecutor()
  /**
   * Created on the first tag or digest lookup and sends its requests through the same client as
   * the searches.
   */
  private val oauth by lazy { DockerOauthHelper(client = client) }

  /**
   * Loaded once, on first use, by concatenating the results of both bundled pages in order. A
   * missing resource or a null results field adds nothing, and an IOException is logged and
   * skipped the same way, so the list may end up empty.
   */
  private val libraryImages by lazy {
    listOf("/hub/docker-hub-library.page1.json", "/hub/docker-hub-library.page2.json")
      .flatMap { resource ->
        try {
          DockerSearch::class.java.getResource(resource)?.readBytes()?.let {
            String(it).mapJsonTo<DockerHubRepository.SinglePage>().results
          }
        }
        catch (e: IOException) {
          LOG.error("Can't read bundled resource: $resource", e)
          null
        } ?: emptyList()
      }
  }

  /**
   * Reading this property triggers the lazy load of the bundled list.
   */
  @get:ApiStatus.Internal
  @get:TestOnly
  val _libraryImages: List<DockerHubRepository>
    get() = libraryImages

  @ApiStatus.Internal
  suspend fun searchForCompletions(
    prefix: String,
  ): List<LookupElement> {
    // The order of checks matters: "nginx:7@sha256:ab" holds both '@' and ':', so '@' is tested
    // first and "nginx:7" is passed on. "user/app:" holds ':' and '/', so it goes to the tag path
    // with "user/app". The text after the chosen separator is not sent in any request.
    when {
      prefix.isEmpty() -> return listLibraryImages()
      prefix.contains("@") -> return listImageDigests(prefix.substringBeforeLast("@"))
      prefix.contains(":") -> return listImageTags(prefix.substringBeforeLast(":"))
      prefix.contains("/") -> return listRepositoriesInNamespace(prefix.substringBeforeLast("/"))
      else -> return listImagesV1(prefix = prefix)
    }
  }

  @ApiStatus.Internal
  @VisibleForTesting
  suspend fun listImageTags(
    image: String,
  ): List<LookupElement> {
    // Names that already carry ':', '@' or '$' get no tags. "redis" becomes "library/redis" while
    // "user/app" stays unchanged, and the token is requested for that same qualified name before
    // the private overload runs.
    if (image.isNotEmpty() && !image.contains(Regex("[:@$]"))) {
      val imageFqn = if (image.contains("/")) image else "$LIBRARY$image"
      oauth.obtainToken(image = imageFqn).let { return listImageTags(imageFqn, it.token) }
    }
    return emptyList()
  }

  @ApiStatus.Internal
  @VisibleForTesting
  suspend fun listImagesV1(
    prefix: String?,
  ): List<LookupElement> {
    when {
      // A one-character prefix filters the bundled list by substring instead of calling the
      // network; for example "r" keeps every library entry whose lookup text contains "r". Longer
      // prefixes query the v1 search endpoint, and null results become an empty list.
      prefix.isNullOrEmpty() -> return listLibraryImages()
      prefix.length < 2 -> return listLibraryImages().filter { it.lookupText.contains(prefix) }
      else -> {
        val uri = URI(hubUrl("https://registry.hub.docker.com") + "/v1/search")
            .addQueryParameter("q", prefix)
            .addQueryParameter("n", "100")

        return client.httpGet(uri = uri)
          .mapJsonTo<SearchResultV1.SinglePage>()
          .results
          ?.map { it.toDockerSearchResult() }
          ?: emptyList()
      }
    }
  }

  @ApiStatus.Internal
  @VisibleForTesting
  suspend fun listImageDigests(
    imageWithTag: String,
  ): List<LookupElement> {
    // The tag is split at the last ':', so "user/app:1.0" gives image "user/app" and tag "1.0",
    // and "redis:7" gives "library/redis" and tag "7".
    if (!imageWithTag.contains(":")) return emptyList()
    val imageTagSeparatorIndex = imageWithTag.lastIndexOf(":")
    val image = imageWithTag.substring(0, imageTagSeparatorIndex)
    val tag = imageWithTag.substring(imageTagSeparatorIndex + 1)
    val imageFqn = if (image.contains("/")) image else "$LIBRARY$image"
    oauth.obtainToken(image = imageFqn).let { return listImageDigests(imageFqn, tag, oauthToken = it.token) }
  }

  @ApiStatus.Internal
  @VisibleForTesting
  fun isOfficialLibraryImage(tag: String): Boolean {
    // True only for a name without '/' that matches a bundled entry for which isDefaultNamespace
    // holds.
    return if (!tag.contains("/")) {
      libraryImages.any { it.isDefaultNamespace() && it.name == tag }
    }
    else false
  }

  /**
   * A name that URI rejects yields no tags rather than an exception. Results drop the "library/"
   * prefix, so "library/redis" with tag "7" appears as "redis:7".
   */
  private suspend fun listImageTags(imageFqn: String, oauthToken: String): List<LookupElement> {
    val uri = try {
      URI(hubUrl("https://registry-1.docker.io") + "/v2/$imageFqn/tags/list")
    }
    catch (_: URISyntaxException) {
      return emptyList()
    }

    val headers = mapOf(
      ACCEPT_HEADER to "application/json",
      AUTHORIZATION_HEADER to "Bearer $oauthToken",
    )

    return client.httpGet(uri = uri, headers = headers)
      .mapJsonTo<TagListV2>()
      .tags
      ?.map { LookupElement(imageFqn.removePrefix(LIBRARY) + ":" + it, null, kind = LookupElement.Kind.TAG) }
      ?: emptyList()
  }

  @ApiStatus.Internal
  @VisibleForTesting
  suspend fun listRepositoriesInNamespace(
    account: String,
  ): List<LookupElement> {
    // Receives the text before the last '/', such as "user" from "user/ap". Only one request is
    // made, for a single page of up to 200 repositories.
    if (account.isEmpty()) return emptyList()
    val namespace = account.removeSuffix("/")
    if (namespace.contains('/')) return emptyList() // we don't support deep namespaces
    if (namespace.contains('$')) return emptyList() // we don't support namespaces with '$' character
    val uri = try {
      URI(hubUrl("https://hub.docker.com") + "/v2/repositories/$namespace").addQueryParameter("page_size", "200")
    }
    catch (_: URISyntaxException) {
      return emptyList()
    }
    return client.httpGet(uri = uri)
      .mapJsonTo<DockerHubRepository.SinglePage>()
      .results
      ?.map { it.toDockerSearchResult() } ?: emptyList()
  }

  /**
   * Converts every bundled entry again on each call.
   */
  private fun listLibraryImages() = libraryImages.map { it.toDockerSearchResult() }

  private suspend fun listImageDigests(imageFqn: String, tag: String, oauthToken: String): List<LookupElement> {
    // Index and manifest list types carry the digests in the response body,
    // single manifest types carry the digest in the Docker-Content-Digest header.
    val uri = try {
      URI(hubUrl("https://registry-1.docker.io") + "/v2/$imageFqn/manifests/$tag")
    }
    catch (_: URISyntaxException) {
      return emptyList()
    }

    // The Accept header lists all four manifest types so the registry can answer with whichever
    // one it holds; the Content-Type of the response then picks how digests are extracted.
    val headers = mapOf(
      ACCEPT_HEADER to "$OCI_IMAGE_INDEX_CONTENT_TYPE,$DOCKER_MANIFEST_LIST_CONTENT_TYPE,$OCI_IMAGE_MANIFEST_CONTENT_TYPE,$DOCKER_MANIFEST_CONTENT_TYPE",
      AUTHORIZATION_HEADER to "Bearer $oauthToken",
    )

    val response = client.httpGetWithHeaders(uri = uri, headers = headers)
    // Only the first Content-Type value is compared, and only by exact string match.
    val contentType = response.header(CONTENT_TYPE_HEADER).firstOrNull()
    val digests = when (contentType) {
      OCI_IMAGE_INDEX_CONTENT_TYPE -> extractDigestsFromResponseBody(response)
      OCI_IMAGE_MANIFEST_CONTENT_TYPE -> extractDigestsFromHeaders(response)
      DOCKER_MANIFEST_LIST_CONTENT_TYPE -> extractDigestsFromResponseBody(response)
      DOCKER_MANIFEST_CONTENT_TYPE -> extractDigestsFromHeaders(response)
      else -> emptyList() // unsupported or no manifest found
    }
    // For example, "library/redis", tag "7" and digest d give the lookup text "redis:7@d".
    return digests.map { LookupElement(imageFqn.removePrefix(LIBRARY) + ":" + tag + "@" + it, null, kind = LookupElement.Kind.DIGEST) }
  }

  /**
   * Entries filtered as attestations and entries without a digest are dropped.
   */
  private fun extractDigestsFromResponseBody(response: HttpRequestExecutor.ResponseWithHeaders): List<String> {
    return response.content
      .mapJsonTo<ManifestList>()
      .manifests
      .filterNot { it.isAttestationManifest() } // ignore unknown manifests and attestations
      .mapNotNull { it.digest }
  }

  /**
   * A manifest with no platform is kept, because a null architecture or os never equals "unknown".
   */
  private fun Manifest.isAttestationManifest(): Boolean {
    return platform?.architecture == "unknown" || platform?.os == "unknown"
  }

  /**
   * Returns every value of the digest header, which may be none.
   */
  private fun extractDigestsFromHeaders(response: HttpRequestExecutor.ResponseWithHeaders): List<String> {
    return response.header(DOCKER_CONTENT_DIGEST_HEADER)
  }

  /**
   * The Jackson-bound classes ignore unknown JSON fields, and any key that is absent keeps its
   * default.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  private class TagListV2 {
    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("tags")
    var tags: List<String>? = null
  }

  /**
   * Defaults to an empty list, so a body without "manifests" produces no digests.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  private class ManifestList {
    @JsonProperty("manifests")
    var manifests: List<Manifest> = listOf()
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  private class Manifest {
    @JsonProperty("digest")
    var digest: String? = null

    @JsonProperty("platform")
    var platform: ManifestPlatform? = null
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  private class ManifestPlatform {
    @JsonProperty("architecture")
    var architecture: String? = null

    @JsonProperty("os")
    var os: String? = null

    companion object {
      const val UNKNOWN_VALUE: String = "unknown"
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  private class DockerDistributionManifestV2

  /**
   * Only name and description are used when building lookup items; the other fields are read but
   * not used here.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  private class SearchResultV1 {
    @JsonProperty("name")
    var name: String? = null

    @JsonProperty("star_count")
    var starCount: Int = 0

    @JsonProperty("is_official")
    var isOfficial: Boolean = false

    @JsonProperty("is_trusted")
    var isTrusted: Boolean = false

    @JsonProperty("description")
    var description: String? = null

    fun toDockerSearchResult(): LookupElement {
      return LookupElement(name ?: "", description, kind = LookupElement.Kind.IMAGE)
    }

    /**
     * Envelope of one v1 search page; this code reads only results.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class SinglePage {
      @JsonProperty("num_pages")
      var pagesCount: Int = 0

      @JsonProperty("num_results")
      var totalCount: Int = 0

      @JsonProperty("page")
      var page: Int = 0

      @JsonProperty("page_size")
      var pageSize: Int = 0

      @JsonProperty("query")
      var query: String? = null

      @JsonProperty("results")
      var results: List<SearchResultV1>? = null
    }
  }


  /**
   * One completion item. As a data class, two items are equal when their text, description and
   * kind all match.
   */
  @Suppress("unused")
  data class LookupElement @ApiStatus.Internal constructor(
    val lookupText: String,
    @get:ApiStatus.Internal val description: String?,
    @get:ApiStatus.Internal val kind: Kind,
  ) {
    @Suppress("unused")
    enum class Kind {
      @ApiStatus.Internal NAMESPACE,
      @ApiStatus.Internal IMAGE,
      @ApiStatus.Internal TAG,
      @ApiStatus.Internal DIGEST,
      ;
    }

    @ApiStatus.Internal
    companion object {
      /**
       * Name of the default namespace of images that have no namespace specified.
       */
      @ApiStatus.Internal
      const val DEFAULT_NAMESPACE = "library"
    }
  }

  @ApiStatus.Internal
  companion object {
    private val LOG = LoggerFactory.getLogger(DockerSearch::class.java)

    /**
     * Added to names that have no namespace before any request and removed from every returned
     * lookup text; unlike DEFAULT_NAMESPACE it ends in '/'.
     */
    private const val LIBRARY = "library/"

    private const val ACCEPT_HEADER = "Accept"
    private const val AUTHORIZATION_HEADER = "Authorization"
    private const val CONTENT_TYPE_HEADER = "Content-Type"
    private const val DOCKER_CONTENT_DIGEST_HEADER = "Docker-Content-Digest"

    private const val OCI_IMAGE_INDEX_CONTENT_TYPE = "application/vnd.oci.image.index.v1+json"
    private const val OCI_IMAGE_MANIFEST_CONTENT_TYPE = "application/vnd.oci.image.manifest.v1+json"
    private const val DOCKER_MANIFEST_LIST_CONTENT_TYPE = "application/vnd.docker.distribution.manifest.list.v2+json"
    private const val DOCKER_MANIFEST_CONTENT_TYPE = "application/vnd.docker.distribution.manifest.v2+json"
  }
}
