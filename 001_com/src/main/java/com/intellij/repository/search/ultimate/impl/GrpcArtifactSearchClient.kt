/*
 * Each search method builds its protobuf request, gets the authorization headers from headers(),
 * and calls the index stub over the one shared channel. It then unpacks the list field of the
 * reply. Plugin and coordinate replies are mapped into the API's data classes, while group,
 * artifact and version replies are returned as string lists. The token is requested on the first
 * search and kept for the client's whole life. dispose shuts the channel down, after which no call
 * can succeed.
 */
package com.intellij.repository.search.ultimate.impl

import com.intellij.openapi.util.registry.Registry
import com.intellij.repository.search.ultimate.api.ArtifactMetadata
import com.intellij.repository.search.ultimate.api.ArtifactSearchClient
import com.intellij.repository.search.ultimate.api.GradlePluginMetadata
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.Metadata
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jetbrains.idea.artifact.search.v1.App
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineStub
import org.jetbrains.idea.artifact.search.v1.AuthServiceGrpcKt.AuthServiceCoroutineStub

/**
 * The artifact search service over gRPC, at the `host:port` of the registry key `dependency.completion.service.address`.
 * A token is issued once by the service's AuthService and sent with every index request.
 */
class GrpcArtifactSearchClient(
  address: String = Registry.stringValue("dependency.completion.service.address"),
) : ArtifactSearchClient {
  private val channel: ManagedChannel = ManagedChannelBuilder.forTarget(address).usePlaintext().build()
  /**
   * The mutex makes concurrent first calls issue a single token; the other callers wait and then
   * reuse it.
   */
  private val tokenMutex = Mutex()
  /**
   * The token is null until the first search issues one, and nothing in this class resets it.
   */
  private var token: String? = null

  private suspend fun headers(): Metadata {
    // The token is issued while the lock is held. If issueToken throws, the token stays null and
    // the next call tries again.
    val token = tokenMutex.withLock {
      token ?: AuthServiceCoroutineStub(channel)
        .issueToken(App.IssueTokenRequest.newBuilder().setClient("IDE").build()).token
        .also { token = it }
    }
    // The header is sent as "authorization: Bearer <token>".
    return Metadata().apply { put(AUTHORIZATION, "Bearer $token") }
  }

  /**
   * A new stub is made on each use; all of them share the one channel.
   */
  private val index get() = ArtifactsIndexServiceCoroutineStub(channel)

  /**
   * headers() is evaluated as an argument, so the token is in place before the search request is
   * sent.
   */
  override suspend fun getGroups(groupId: String, artifactId: String): List<String> =
    index.searchGroups(App.SearchGroupsRequest.newBuilder().setGroupId(groupId).setArtifactId(artifactId).build(), headers())
      .groupsList

  override suspend fun getArtifacts(groupId: String, artifactId: String): List<String> =
    index.searchArtifacts(App.SearchArtifactsRequest.newBuilder().setGroupId(groupId).setArtifactId(artifactId).build(), headers())
      .artifactsList

  override suspend fun getVersions(groupId: String, artifactId: String, versionPrefix: String): List<String> =
    index.searchVersions(App.SearchVersionsRequest.newBuilder().setGroupId(groupId).setArtifactId(artifactId)
                           .setVersionPrefix(versionPrefix).build(), headers())
      .versionsList

  override suspend fun getPlugins(pluginId: String): List<GradlePluginMetadata> =
    index.searchGradlePlugins(App.SearchGradlePluginsRequest.newBuilder().setPluginId(pluginId).build(), headers())
      .pluginsList.map { GradlePluginMetadata(it.pluginId, it.versionsList) }

  override suspend fun search(query: String, context: App.QueryContext): List<ArtifactMetadata> =
    index.searchCoordinates(App.SearchCoordinatesRequest.newBuilder().setQuery(query).setContext(context).build(), headers())
      .coordinatesList.map { ArtifactMetadata(it.groupId, it.artifactId, it.versionsList) }

  /**
   * shutdownNow also cancels calls that are still in flight.
   */
  fun dispose() {
    channel.shutdownNow()
  }

  companion object {
    val AUTHORIZATION: Metadata.Key<String> = Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER)
  }
}
