@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.module.SimpleModule
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.async.ResultCallback
import com.github.dockerjava.api.command.AsyncDockerCmd
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.command.SyncDockerCmd
import com.github.dockerjava.api.exception.DockerException
import com.github.dockerjava.api.model.Frame
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import java.time.ZonedDateTime
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/** Runs a synchronous engine command off the caller's thread and closes it. */
suspend fun <R> SyncDockerCmd<R>.execOnIO(): R = withContext(Dispatchers.IO) { use { it.exec() } }

@JvmName("execCmdOnIO")
suspend fun <R> execOnIO(cmd: SyncDockerCmd<R>): R = cmd.execOnIO()

/** Starts a streaming engine command off the caller's thread; the callback receives the stream. */
suspend fun <A, C : ResultCallback<A>> execOnIO(cmd: AsyncDockerCmd<*, A>, callback: C): C =
  withContext(Dispatchers.IO) { cmd.exec(callback) }

/** Like runCatching, but a cancellation is not caught. */
inline fun <T> safeCatching(block: () -> T): Result<T> =
  try {
    Result.success(block())
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    Result.failure(e)
  }

inline fun <T> Result<T>.recoverSafeCatching(transform: (Throwable) -> T): Result<T> =
  exceptionOrNull()?.let { e -> safeCatching { transform(e) } } ?: this

/** Waits for the future; a failed one gives null. */
fun <T> CompletableFuture<T>.getOrNull(): T? = try { get() } catch (e: Exception) { null }

fun List<String>.filterBlank(): List<String> = filter { it.isNotBlank() }

/** Puts [prefix] before a string, e.g. "/" before a namespace name. */
fun String.withStringBefore(prefix: String): String = prefix + this

fun unquote(s: String): String = if (s.isQuoted()) s.substring(1, s.length - 1) else s

/** Compares dotted version numbers part by part, numerically where both parts are numbers. */
fun compareVersionNumbers(v1: String?, v2: String?): Int {
  if (v1 == null || v2 == null) return compareValues(v1, v2)
  val parts1 = v1.split('.', '_', '-')
  val parts2 = v2.split('.', '_', '-')
  for (i in 0 until maxOf(parts1.size, parts2.size)) {
    val p1 = parts1.getOrNull(i) ?: return -1
    val p2 = parts2.getOrNull(i) ?: return 1
    val n1 = p1.toIntOrNull()
    val n2 = p2.toIntOrNull()
    val c = if (n1 != null && n2 != null) n1.compareTo(n2) else p1.compareTo(p2)
    if (c != 0) return c
  }
  return 0
}

/**
 * The engine's own message where the error carries one (`{"message":"..."}` after the status), else the plain message.
 */
fun Throwable.dockerUserFriendlyMessage(): String {
  val text = message ?: toString()
  if (this !is DockerException && !text.contains("\"message\"")) return text
  return Regex("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").find(text)?.groupValues?.get(1) ?: text
}

/** The time of the container's last log line, or now when it has none. */
fun lastMessageTimestamp(client: DockerClient, containerId: String): ZonedDateTime {
  val lines = mutableListOf<String>()
  client.logContainerCmd(containerId).withStdOut(true).withStdErr(true).withTimestamps(true).withTail(1)
    .exec(object : ResultCallback.Adapter<Frame>() {
      override fun onNext(frame: Frame) {
        lines += String(frame.payload)
      }
    }).use { it.awaitCompletion(5, TimeUnit.SECONDS) }
  return lines.lastOrNull()?.substringBefore(' ')?.let { runCatching { ZonedDateTime.parse(it) }.getOrNull() } ?: ZonedDateTime.now()
}

/** The create command that would make a container like the inspected one. */
fun InspectContainerResponse.toContainerCmdConfig(): CreateContainerCmd {
  val cmd = CreateContainerCmdConfig(config.image)
  config.env?.let { cmd.withEnv(*it) }
  config.labels?.let { cmd.withLabels(it) }
  config.cmd?.let { cmd.withCmd(*it) }
  config.entrypoint?.let { cmd.withEntrypoint(*it) }
  config.user?.let { cmd.withUser(it) }
  config.workingDir?.let { cmd.withWorkingDir(it) }
  config.exposedPorts?.let { cmd.withExposedPorts(*it) }
  config.tty?.let { cmd.withTty(it) }
  config.stdinOpen?.let { cmd.withStdinOpen(it) }
  hostConfig?.let { cmd.withHostConfig(it) }
  name?.let { cmd.withName(it.removePrefix("/")) }
  return cmd
}

/** A dotted version such as 24.0.7; parts that are missing count as 0. */
data class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
  override fun compareTo(other: Version): Int = compareValuesBy(this, other, Version::major, Version::minor, Version::patch)

  override fun toString(): String = "$major.$minor.$patch"

  companion object {
    private val VERSION_PATTERN = Regex("""v?(\d+)(?:\.(\d+))?(?:\.(\d+))?""")

    fun from(text: String): Version? = VERSION_PATTERN.find(text)?.groupValues?.let {
      Version(it[1].toInt(), it[2].toIntOrNull() ?: 0, it[3].toIntOrNull() ?: 0)
    }
  }
}

/** The version of a compose program (docker compose or podman-compose). */
interface ComposeVersion

/** A web address as written in settings, e.g. `registry.example.com:5000`. */
data class WebAddress(val address: String) {
  /** The same address once `http://` or `https://` and a trailing `/` are dropped from both. */
  fun equalsWithoutProtocol(other: String): Boolean = withoutProtocol(address) == withoutProtocol(other)

  private fun withoutProtocol(address: String): String = address.substringAfter("://").removeSuffix("/")
}

/**
 * Writes sets with their elements sorted, so the JSON of an unordered collection is the same on every run.
 */
class JsonArraySortingModule : SimpleModule("JsonArraySortingModule") {
  init {
    addSerializer(Set::class.java, object : StdSerializer<Set<*>>(Set::class.java) {
      override fun serialize(value: Set<*>, gen: JsonGenerator, provider: SerializerProvider) {
        gen.writeStartArray()
        value.sortedBy { it.toString() }.forEach { provider.defaultSerializeValue(it, gen) }
        gen.writeEndArray()
      }
    })
  }
}

/** A property that must be set once before it is read and cannot be set again. */
open class InitOnceVarOrDefault<T>(private val defaultValue: T) : ReadWriteProperty<Any?, T> {
  private var value: T = defaultValue
  private var initialized = false

  override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

  @Synchronized
  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    check(!initialized) { "${property.name} is already initialized" }
    initialized = true
    this.value = value
  }
}

class InitOnceVar<T> : ReadWriteProperty<Any?, T> {
  private val holder = InitOnceVarOrDefault<T?>(null)
  private var initialized = false

  override fun getValue(thisRef: Any?, property: KProperty<*>): T {
    check(initialized) { "${property.name} is not initialized" }
    @Suppress("UNCHECKED_CAST")
    return holder.getValue(thisRef, property) as T
  }

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    holder.setValue(thisRef, property, value)
    initialized = true
  }
}
