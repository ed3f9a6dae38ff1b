/*
 * Runs a registry server process on a loopback port for tests and talks HTTP to it. The
 * constructor writes the config, and an htpasswd file when a user is given, starts the process and
 * polls /v2/ until it answers; request adds Basic credentials by default, push uploads blobs and
 * then the manifest, and close stops the process.
 */
package com.intellij.host.docker

import java.net.ServerSocket
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.bouncycastle.crypto.generators.OpenBSDBCrypt
import org.junit.jupiter.api.Assertions.assertEquals

/**
 * Basic auth header value: base64 of user:password encoded as UTF-8.
 */
private fun basic(user: String, password: String) = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())

/**
 * Content digest in registry form, sha256: followed by lowercase hex with two digits per byte, so
 * the 32-byte digest gives 64 characters.
 */
private fun sha256(bytes: ByteArray) = "sha256:" + MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

/** Debian's docker-registry on a free loopback port, in a folder of its own; with a [user] it asks for that user's password. */
class LocalRegistry(private val user: Pair<String, String>? = null) : AutoCloseable {
  val folder: Path = Files.createTempDirectory("registry")
  /**
   * Binds port 0 so the OS picks a free port, closes the socket, and keeps the number for the
   * config and every request URL.
   */
  val host = "127.0.0.1:${ServerSocket(0).use { it.localPort }}"
  private val http = HttpClient.newHttpClient()
  private val process: Process

  init {
    // With a user, stores a bcrypt hash with a random 16-byte salt at cost 4 and yields the YAML
    // auth block appended to the config; without one, auth is null and nothing is appended.
    val auth = user?.let { (name, password) ->
      val hash = OpenBSDBCrypt.generate(password.toCharArray(), ByteArray(16).also(SecureRandom()::nextBytes), 4)
      Files.writeString(folder.resolve("htpasswd"), "$name:$hash\n")
      "\nauth:\n  htpasswd:\n    realm: test\n    path: $folder/htpasswd"
    }
    Files.writeString(folder.resolve("config.yml"), "version: 0.1\nstorage:\n  filesystem:\n    rootdirectory: $folder/data\nhttp:\n  addr: $host" + (auth ?: ""))
    process = ProcessBuilder("/usr/bin/docker-registry", "serve", "$folder/config.yml").redirectErrorStream(true)
      .redirectOutput(folder.resolve("registry.log").toFile()).start()
    val deadline = System.currentTimeMillis() + 20_000
    // Only an exception counts as not ready; any HTTP reply, even 401 when a user is set, ends the
    // wait.
    while (runCatching { request("GET", "/v2/", null) }.isFailure) {
      // Gives up after 20 seconds, or at once if the process has already exited.
      check(System.currentTimeMillis() < deadline && process.isAlive) { "the registry did not start" }
      Thread.sleep(100)
    }
  }

  /** A request to the registry, with the user's password unless [auth] says otherwise. */
  fun request(method: String, path: String, body: ByteArray?, auth: String? = user?.let { basic(it.first, it.second) },
              contentType: String = "application/octet-stream"): HttpResponse<String> {
    val builder = HttpRequest.newBuilder(URI(if (path.startsWith("http")) path else "http://$host$path"))
      .method(method, body?.let { HttpRequest.BodyPublishers.ofByteArray(it) } ?: HttpRequest.BodyPublishers.noBody())
      .header("Content-Type", contentType)
    auth?.let { builder.header("Authorization", it) }
    return http.send(builder.build(), HttpResponse.BodyHandlers.ofString())
  }

  /** Pushes a manifest of one layer the way a client pushes it: each blob through an upload, then the manifest. */
  fun push(name: String, tag: String, layer: ByteArray, config: ByteArray, configType: String, layerType: String) {
    // The config goes first, then the layer; both must be stored before the manifest that refers
    // to their digests.
    for (blob in listOf(config, layer)) {
      val upload = request("POST", "/v2/$name/blobs/uploads/", null)
      assertEquals(202, upload.statusCode(), upload.body())
      val location = upload.headers().firstValue("Location").get().let { if (it.startsWith("/")) "http://$host$it" else it }
      // Appends the digest with & when the upload location already has a query string, otherwise
      // with ?.
      val put = request("PUT", location + (if ('?' in location) "&" else "?") + "digest=" + sha256(blob), blob)
      assertEquals(201, put.statusCode(), put.body())
    }
    val manifest = """{"schemaVersion":2,"mediaType":"application/vnd.oci.image.manifest.v1+json",
      "config":{"mediaType":"$configType","digest":"${sha256(config)}","size":${config.size}},
      "layers":[{"mediaType":"$layerType","digest":"${sha256(layer)}","size":${layer.size}}]}"""
    val put = request("PUT", "/v2/$name/manifests/$tag", manifest.toByteArray(), contentType = "application/vnd.oci.image.manifest.v1+json")
    assertEquals(201, put.statusCode(), put.body())
  }

  override fun close() {
    process.destroy()
    process.waitFor(10, TimeUnit.SECONDS)
  }
}
