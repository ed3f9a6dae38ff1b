// Stand-in for the artifact search service: answers the AuthService and ArtifactsIndexService RPCs over gRPC on loopback from a Maven repository folder.
package com.intellij.host.artifactsearch

import io.grpc.Metadata
import io.grpc.Server
import io.grpc.ServerCall
import io.grpc.ServerCallHandler
import io.grpc.ServerInterceptor
import io.grpc.ServerInterceptors
import io.grpc.Status
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder
import org.jetbrains.idea.artifact.search.v1.App
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase
import org.jetbrains.idea.artifact.search.v1.AuthServiceGrpcKt.AuthServiceCoroutineImplBase
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.io.path.extension
import kotlin.io.path.isRegularFile

/** Serves the groups, artifacts and versions of the Maven repository at [repository] (a `.pom` file in `group/path/artifact/version`). */
class StandInArtifactSearchServer(private val repository: Path, port: Int = 0) : AutoCloseable {
  private class Coordinate(val group: String, val artifact: String, val version: String)

  private val tokens = ConcurrentHashMap.newKeySet<String>()

  /** How many index requests were answered. */
  val indexRequests = AtomicInteger()

  private fun index(): List<Coordinate> = Files.walk(repository).use { paths ->
    paths.filter { it.isRegularFile() && it.extension == "pom" }.map { repository.relativize(it) }.toList()
      .filter { it.nameCount >= 4 }
      .map { Coordinate(it.subpath(0, it.nameCount - 3).joinToString("."), it.getName(it.nameCount - 3).toString(), it.getName(it.nameCount - 2).toString()) }
  }

  private fun versionsOf(all: List<Coordinate>, group: String, artifact: String): List<String> =
    all.filter { it.group == group && it.artifact == artifact }.map { it.version }.distinct().sortedWith(VERSION_ORDER.reversed())

  private val auth = object : AuthServiceCoroutineImplBase() {
    override suspend fun issueToken(request: App.IssueTokenRequest): App.IssueTokenResponse =
      App.IssueTokenResponse.newBuilder().setToken(UUID.randomUUID().toString().also { tokens += it }).build()
  }

  private val artifacts = object : ArtifactsIndexServiceCoroutineImplBase() {
    override suspend fun searchGroups(request: App.SearchGroupsRequest): App.GroupsResponse {
      val groups = index().filter { it.group.startsWith(request.groupId) && it.artifact.startsWith(request.artifactId) }.map { it.group }
      return App.GroupsResponse.newBuilder().addAllGroups(groups.distinct().sorted()).build()
    }

    override suspend fun searchArtifacts(request: App.SearchArtifactsRequest): App.ArtifactsResponse {
      val found = index().filter { it.group.startsWith(request.groupId) && it.artifact.startsWith(request.artifactId) }.map { it.artifact }
      return App.ArtifactsResponse.newBuilder().addAllArtifacts(found.distinct().sorted()).build()
    }

    override suspend fun searchVersions(request: App.SearchVersionsRequest): App.VersionsResponse {
      val versions = versionsOf(index(), request.groupId, request.artifactId).filter { it.startsWith(request.versionPrefix) }
      return App.VersionsResponse.newBuilder().addAllVersions(versions).build()
    }

    override suspend fun searchGradlePlugins(request: App.SearchGradlePluginsRequest): App.GradlePluginsResponse {
      val all = index()
      val markers = all.filter { it.artifact == it.group + ".gradle.plugin" && it.group.startsWith(request.pluginId) }
      return App.GradlePluginsResponse.newBuilder().addAllPlugins(markers.map { it.group }.distinct().sorted().map {
        App.GradlePlugin.newBuilder().setPluginId(it).addAllVersions(versionsOf(all, it, "$it.gradle.plugin")).build()
      }).build()
    }

    override suspend fun searchCoordinates(request: App.SearchCoordinatesRequest): App.CoordinatesResponse {
      val words = request.query.lowercase().split(Regex("[\\s:]+")).filter { it.isNotEmpty() }
      val all = index()
      val found = all.filter { c -> words.all { "${c.group}:${c.artifact}".lowercase().contains(it) } }.map { it.group to it.artifact }.distinct()
      return App.CoordinatesResponse.newBuilder().addAllCoordinates(found.map { (group, artifact) ->
        App.Coordinate.newBuilder().setGroupId(group).setArtifactId(artifact).addAllVersions(versionsOf(all, group, artifact)).build()
      }).build()
    }
  }

  /** Index requests need a token this server issued. */
  private val tokenCheck = object : ServerInterceptor {
    override fun <Q, A> interceptCall(call: ServerCall<Q, A>, headers: Metadata, next: ServerCallHandler<Q, A>): ServerCall.Listener<Q> {
      val token = headers.get(Metadata.Key.of("authorization", Metadata.ASCII_STRING_MARSHALLER))?.removePrefix("Bearer ")
      if (token !in tokens) {
        call.close(Status.UNAUTHENTICATED.withDescription("no valid token"), Metadata())
        return object : ServerCall.Listener<Q>() {}
      }
      indexRequests.incrementAndGet()
      return next.startCall(call, headers)
    }
  }

  private val server: Server = NettyServerBuilder.forAddress(InetSocketAddress("127.0.0.1", port))
    .addService(auth)
    .addService(ServerInterceptors.intercept(artifacts, tokenCheck))
    .build().start()

  /** The `host:port` the server listens on. */
  val address: String get() = "127.0.0.1:${server.port}"

  override fun close() {
    server.shutdownNow().awaitTermination()
  }

  companion object {
    private val VERSION_ORDER = Comparator<String> { a, b ->
      val x = a.split('.', '-')
      val y = b.split('.', '-')
      for (i in 0 until minOf(x.size, y.size)) {
        val n = x[i].toIntOrNull()
        val m = y[i].toIntOrNull()
        val c = if (n != null && m != null) n.compareTo(m) else x[i].compareTo(y[i])
        if (c != 0) return@Comparator c
      }
      x.size.compareTo(y.size)
    }

    /** Serves the repository folder `args[0]` (default `~/.m2/repository`) on port `args[1]` (default 0, any free one) until stopped. */
    @JvmStatic fun main(args: Array<String>) {
      val repository = Path.of(args.getOrElse(0) { System.getProperty("user.home") + "/.m2/repository" })
      val server = StandInArtifactSearchServer(repository, args.getOrElse(1) { "0" }.toInt())
      println("Artifact search on ${server.address}")
      Thread.currentThread().join()
    }
  }
}
