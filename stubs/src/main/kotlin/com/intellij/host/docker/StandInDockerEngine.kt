// Stand-in for the Docker engine: answers the Engine API calls of the project's client from its own in-memory state; runs no real containers.
package com.intellij.host.docker

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream

/**
 * An engine on a loopback TCP port. A container is a folder of its own: its command, and each exec, runs there as a local
 * process, and its archive calls read and write that folder. An exec's argument that is an absolute path is taken inside the
 * folder where the folder holds its first part ("/" is the folder). Images, networks and volumes are records; pull and build make them.
 */
class StandInDockerEngine(port: Int = 0, private val root: Path = Files.createTempDirectory("stand-in-docker")) : AutoCloseable {
  private class Image(
    val id: String, val repoTags: MutableList<String>, val parent: String, val created: Instant, val size: Long,
    val config: Map<String, Any?>, val history: List<Map<String, Any?>>,
    /** The files its build made, which a container of it starts with. */
    val folder: Path? = null,
  )

  private inner class Container(
    val id: String, var name: String, val imageName: String, val imageId: String, val config: JsonObject, val hostConfig: JsonElement,
  ) {
    val created: Instant = Instant.now()
    /** Docker's `/.dockerenv` is in it, by which the stand-in agent started there knows it runs in a container. */
    val folder: Path = root.resolve("containers").resolve(id).createDirectories().also { Files.createFile(it.resolve(".dockerenv")) }
    @Volatile var status = "created"
    @Volatile var exitCode = 0
    @Volatile var startedAt: Instant? = null
    @Volatile var finishedAt: Instant? = null
    @Volatile var process: Process? = null
    /** How many times the container has exited, for a wait on its next exit. */
    @Volatile var exits = 0
    val log = CopyOnWriteArrayList<LogLine>()
    /**
     * A container is on bridge alone, whatever HostConfig.NetworkMode names, where the engine
     * joins the network named there.
     */
    val networks = mutableSetOf("bridge")
    /** The container's entrypoint and command, the image's where the container's is missing or empty. */
    val command: List<String>
      // An entrypoint of one empty string (`docker run --entrypoint=`) resets the image's; an empty list keeps it.
      get() = (strings(config["Entrypoint"])?.ifEmpty { null }?.filter { it.isNotEmpty() } ?: strings(images[imageId]?.config?.get("Entrypoint")) ?: emptyList()) +
              (strings(config["Cmd"])?.ifEmpty { null } ?: strings(images[imageId]?.config?.get("Cmd")) ?: emptyList())
    /** The image's environment, then the container's own over it. */
    val env: List<String> get() = (strings(images[imageId]?.config?.get("Env")) ?: emptyList()) + (strings(config["Env"]) ?: emptyList())
    /** The container's working folder, its image's (WORKDIR) where the container's is missing or empty. */
    val workingDir: String? get() = strings(config["WorkingDir"])?.singleOrNull()?.ifEmpty { null } ?: strings(images[imageId]?.config?.get("WorkingDir"))?.singleOrNull()
    val labels: Map<String, String> get() = (config["Labels"] as? JsonObject)?.mapValues { it.value.jsonPrimitive.content } ?: emptyMap()
    val running get() = status == "running" || status == "paused"
  }

  private class LogLine(val stream: Int, val text: String, val time: Instant)
  private class Exec(val id: String, val container: Container, val config: JsonObject) {
    @Volatile var running = false
    @Volatile var exitCode: Int? = null
    @Volatile var pid = 0L
  }

  private val images = ConcurrentHashMap<String, Image>()
  private val containers = ConcurrentHashMap<String, Container>()
  private val execs = ConcurrentHashMap<String, Exec>()
  private val networks = ConcurrentHashMap<String, Map<String, Any?>>()
  private val volumes = ConcurrentHashMap<String, Map<String, Any?>>()
  private val eventSubscribers = CopyOnWriteArrayList<LinkedBlockingQueue<Map<String, Any?>>>()
  /** The local processes of containers, execs and build steps; those still running end with the engine. */
  private val processes = ConcurrentHashMap.newKeySet<Process>()
  private val lock = Object()
  private val server = EngineHttpServer(port, ::handle)

  val port: Int get() = server.port
  val url: String get() = "tcp://127.0.0.1:$port"

  init {
    for ((name, driver) in listOf("bridge" to "bridge", "host" to "host", "none" to "null")) {
      val id = digest("network:$name")
      networks[id] = mapOf("Name" to name, "Id" to id, "Created" to Instant.now().toString(), "Scope" to "local", "Driver" to driver,
                           "EnableIPv6" to false, "Internal" to false, "Attachable" to false, "Labels" to emptyMap<String, String>())
    }
  }

  fun start(): StandInDockerEngine = apply { server.start() }

  /** Serves the unix socket at [path] too, the default socket `/var/run/docker.sock` among them. */
  fun listen(path: Path): StandInDockerEngine = apply { server.listen(path) }

  override fun close() {
    server.close()
    processes.forEach(::end)
  }

  /** Ends [process] and the processes it started. */
  private fun end(process: Process) {
    process.descendants().forEach { it.destroyForcibly() }
    process.destroyForcibly().waitFor()
  }

  private fun handle(x: Exchange) {
    val p = x.path.trimEnd('/')
    val parts = p.removePrefix("/").split('/')
    when {
      p == "/_ping" -> x.respond(200, "OK".toByteArray(), "text/plain")
      // Fixed version and architecture whatever the host, where the engine reports its own; the
      // kernel version is this JVM's os.version.
      p == "/version" -> x.json(200, mapOf("Version" to "25.0.0", "ApiVersion" to Exchange.API_VERSION, "MinAPIVersion" to "1.24",
                                           "Os" to "linux", "Arch" to "amd64", "KernelVersion" to System.getProperty("os.version")))
      p == "/info" -> x.json(200, mapOf("ID" to "stand-in", "Name" to "stand-in", "ServerVersion" to "25.0.0", "OSType" to "linux",
                                        "Architecture" to "x86_64", "Containers" to containers.size, "Images" to images.size,
                                        "ContainersRunning" to containers.values.count { it.status == "running" },
                                        "SecurityOptions" to emptyList<String>()))
      p == "/events" -> events(x)
      p == "/auth" -> login(x)
      p == "/containers/json" -> x.json(200, listContainers(x))
      p == "/containers/create" -> createContainer(x)
      parts[0] == "containers" && parts.size >= 2 -> containerCall(x, container(parts[1]), parts.getOrNull(2))
      parts[0] == "exec" && parts.size == 3 -> execCall(x, execs[parts[1]] ?: throw EngineError(404, "No such exec instance: ${parts[1]}"), parts[2])
      p == "/images/json" -> x.json(200, images.values.filter { matchesLabels(it.config["Labels"], x.param("filters")) }.map { imageSummary(it) })
      p == "/images/create" -> pull(x)
      p == "/images/load" -> load(x)
      p == "/build" -> build(x)
      parts[0] == "images" -> imageCall(x, p.removePrefix("/images/"))
      p == "/networks" -> x.json(200, networks.values.map { networkJson(it) })
      p == "/networks/create" -> createNetwork(x)
      parts[0] == "networks" -> networkCall(x, parts[1], parts.getOrNull(2))
      p == "/volumes" -> x.json(200, mapOf("Volumes" to volumes.values.toList(), "Warnings" to emptyList<String>()))
      p == "/volumes/create" -> x.json(201, createVolume(x.bodyJson()))
      parts[0] == "volumes" -> volumeCall(x, parts[1])
      else -> throw EngineError(404, "page not found")
    }
  }

  // Events

  private fun emit(type: String, action: String, id: String, attributes: Map<String, String> = emptyMap()) {
    val now = Instant.now()
    val event = mapOf("Type" to type, "Action" to action, "Actor" to mapOf("ID" to id, "Attributes" to attributes), "scope" to "local",
                      "time" to now.epochSecond, "timeNano" to now.epochSecond * 1_000_000_000 + now.nano,
                      "id" to id, "status" to action, "from" to attributes["image"])
    eventSubscribers.forEach { it.put(event) }
  }

  /**
   * since, until and filters are ignored: each later event is sent, where the engine filters and
   * can replay them; a client that has gone is noticed only at the next event's write.
   */
  private fun events(x: Exchange) {
    val queue = LinkedBlockingQueue<Map<String, Any?>>()
    eventSubscribers += queue
    try {
      val out = x.stream()
      while (true) {
        out.writeJson(queue.poll(1, TimeUnit.SECONDS) ?: continue)
      }
    }
    finally {
      eventSubscribers -= queue
    }
  }

  // Containers

  private fun container(idOrName: String): Container =
    containers[idOrName] ?: containers.values.firstOrNull { it.name == idOrName.removePrefix("/") }
    ?: containers.values.filter { it.id.startsWith(idOrName) }.singleOrNull()
    ?: throw EngineError(404, "No such container: $idOrName")

  private fun statusText(c: Container): String {
    // Counted in seconds ("Up 125 seconds"), where the engine words the time by its size ("Up 2
    // minutes").
    val since = { t: Instant? -> "${(Instant.now().epochSecond - (t ?: c.created).epochSecond)} seconds" }
    return when (c.status) {
      "running" -> "Up ${since(c.startedAt)}"
      "paused" -> "Up ${since(c.startedAt)} (Paused)"
      "exited" -> "Exited (${c.exitCode}) ${since(c.finishedAt)} ago"
      else -> "Created"
    }
  }

  /**
   * Only id, name, status, exited, ancestor and label are applied; name is a substring test, not
   * the engine's regular expression on "/name", so "^/web$" finds nothing here.
   */
  private fun listContainers(x: Exchange): List<Map<String, Any?>> {
    val ids = filterValues(x.param("filters"), "id")
    val names = filterValues(x.param("filters"), "name")
    val statuses = filterValues(x.param("filters"), "status")
    val exited = filterValues(x.param("filters"), "exited")
    val ancestors = filterValues(x.param("filters"), "ancestor")?.mapNotNull { findImage(it)?.id }
    return containers.values
      .filter { x.flag("all") || statuses != null || it.running }
      .filter { c -> ids == null || ids.any { c.id.startsWith(it) } }
      .filter { c -> names == null || names.any { c.name.contains(it.removePrefix("/")) } }
      .filter { c -> statuses == null || c.status in statuses }
      .filter { c -> exited == null || c.status == "exited" && c.exitCode.toString() in exited }
      .filter { c -> ancestors == null || generateSequence(images[c.imageId]) { images[it.parent] }.any { it.id in ancestors } }
      .filter { matchesLabels(it.config["Labels"], x.param("filters")) }
      .sortedByDescending { it.created }
      .map { c ->
        mapOf("Id" to c.id, "Names" to listOf("/${c.name}"), "Image" to c.imageName, "ImageID" to c.imageId,
              "Command" to c.command.joinToString(" "), "Created" to c.created.epochSecond, "State" to c.status, "Status" to statusText(c),
              "Ports" to emptyList<Any>(), "Labels" to c.labels,
              "Mounts" to mounts(c).map { (type, source, target) -> mapOf("Type" to type, "Name" to volumeNamed(source), "Source" to source, "Destination" to target) })
      }
  }

  /**
   * No command is required: a container with none is created and runs with no process, where the
   * engine refuses it with 400 "No command specified".
   */
  private fun createContainer(x: Exchange) {
    val config = x.bodyJson()
    val imageName = config["Image"]?.jsonPrimitive?.contentOrNull ?: throw EngineError(400, "No image given")
    val image = findImage(imageName) ?: throw EngineError(404, "No such image: $imageName")
    // An unnamed container gets stand_in_N, where the engine makes up an adjective_name pair; a
    // given name is not checked against the engine's pattern.
    synchronized(lock) {
      // An unnamed container is numbered from the count of containers up, to a name no other container has.
      val name = x.param("name")?.removePrefix("/")
                 ?: generateSequence(containers.size + 1) { it + 1 }.map { "stand_in_$it" }.first { n -> containers.values.none { it.name == n } }
      if (containers.values.any { it.name == name }) throw EngineError(409, "Conflict. The container name \"/$name\" is already in use")
      val id = digest("container:$name:${System.nanoTime()}")
      containers[id] = Container(id, name, imageName, image.id, config, config["HostConfig"] ?: JsonObject(emptyMap()))
      image.folder?.let { copyTree(it, containers.getValue(id).folder) }
      mount(containers.getValue(id))
      emit("container", "create", id, mapOf("name" to name, "image" to imageName))
      x.json(201, mapOf("Id" to id, "Warnings" to emptyList<String>()))
    }
  }

  private fun inspectContainer(c: Container) = mapOf(
    "Id" to c.id, "Created" to c.created.toString(), "Path" to c.command.firstOrNull(), "Args" to c.command.drop(1), "Image" to c.imageId,
    "Name" to "/${c.name}", "RestartCount" to 0, "Driver" to "stand-in",
    "State" to mapOf("Status" to c.status, "Running" to c.running, "Paused" to (c.status == "paused"), "Restarting" to false,
                     "OOMKilled" to false, "Dead" to false, "Pid" to (c.process?.pid() ?: 0), "ExitCode" to c.exitCode, "Error" to "",
                     "StartedAt" to (c.startedAt?.toString() ?: "0001-01-01T00:00:00Z"),
                     "FinishedAt" to (c.finishedAt?.toString() ?: "0001-01-01T00:00:00Z")),
    "Config" to (c.config + mapOf("Image" to toJson(c.imageName), "Env" to toJson(c.env), "Labels" to toJson(c.labels))),
    "HostConfig" to c.hostConfig, "Mounts" to mounts(c).map { (type, source, target) -> mapOf("Type" to type, "Source" to source, "Destination" to target, "RW" to true) },
    "NetworkSettings" to mapOf("Ports" to emptyMap<String, Any>(), "Networks" to c.networks.associateWith { mapOf("NetworkID" to networkByName(it)) }),
  )

  private fun containerCall(x: Exchange, c: Container, call: String?) {
    when (call) {
      null -> if (x.method == "DELETE") removeContainer(x, c) else throw EngineError(404, "page not found")
      "json" -> x.json(200, inspectContainer(c))
      "start" -> if (c.status == "running") x.respond(304) else { startContainer(c); x.respond(204) }
      "stop" -> if (!c.running) x.respond(304) else { stopContainer(c, "stop"); x.respond(204) }
      "restart" -> {
        if (c.running) stopContainer(c, null)
        startContainer(c, "restart")
        x.respond(204)
      }
      "kill" -> {
        if (!c.running) throw EngineError(409, "Container ${c.id} is not running")
        val signal = x.param("signal") ?: "SIGKILL"
        // A window-size signal tells a terminal its size; the container goes on.
        if (signal != "28" && signal != "SIGWINCH" && signal != "WINCH") stopContainer(c, null)
        x.respond(204)
      }
      "pause", "unpause" -> {
        if (!c.running) throw EngineError(409, "Container ${c.id} is not running")
        // Only the status changes: the process runs on and its log grows, where the engine freezes
        // it until unpause.
        c.status = if (call == "pause") "paused" else "running"
        emit("container", call, c.id, mapOf("name" to c.name, "image" to c.imageName))
        x.respond(204)
      }
      "wait" -> {
        // The headers go at once, as a client may wait for them before it starts the container; the status follows the condition.
        val condition = x.param("condition")
        val exits = c.exits
        val out = x.stream()
        while (containers.containsKey(c.id) && when (condition) { "removed" -> true; "next-exit" -> c.exits == exits; else -> c.running }) {
          Thread.sleep(20)
        }
        out.writeJson(mapOf("StatusCode" to c.exitCode, "Error" to null))
        out.close()
      }
      "top" -> {
        val process = c.process?.takeIf { c.running } ?: throw EngineError(409, "Container ${c.id} is not running")
        x.json(200, mapOf("Titles" to listOf("PID", "CMD"), "Processes" to listOf(listOf(process.pid().toString(), c.command.joinToString(" ")))))
      }
      "resize" -> x.respond(200)
      "logs" -> logs(x, c)
      "attach" -> attach(x, c)
      "exec" -> {
        if (!c.running) throw EngineError(409, "Container ${c.id} is not running")
        val exec = Exec(digest("exec:${c.id}:${System.nanoTime()}"), c, x.bodyJson())
        execs[exec.id] = exec
        x.json(201, mapOf("Id" to exec.id))
      }
      "archive" -> archive(x, c)
      else -> throw EngineError(404, "page not found")
    }
  }

  /** A container's mounts (type, host folder, path in the container): its HostConfig's Mounts and Binds; a volume is created when missing. */
  private fun mounts(c: Container): List<Triple<String, String, String>> {
    val hostConfig = c.hostConfig as? JsonObject ?: return emptyList()
    val mounts = (hostConfig["Mounts"] as? JsonArray).orEmpty().map { it.jsonObject }.mapNotNull { m ->
      val type = m["Type"]?.jsonPrimitive?.contentOrNull ?: "volume"
      // A mount without Source, such as tmpfs or an anonymous volume, is left out, where the
      // engine mounts a tmpfs and makes a new volume.
      val source = m["Source"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
      Triple(type, source, m["Target"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null)
    }
    // A third part such as ro is dropped and a Mounts entry's ReadOnly is not read, so every mount
    // stays writable, unlike the engine's.
    val binds = strings(hostConfig["Binds"]).orEmpty().map { it.split(':') }.filter { it.size >= 2 }
      .map { Triple(if (it[0].startsWith("/")) "bind" else "volume", it[0], it[1]) }
    return (mounts + binds).map { (type, source, target) ->
      Triple(type, if (type == "volume") createVolume(JsonObject(mapOf("Name" to JsonPrimitive(source))))["Mountpoint"].toString() else source, target)
    }
  }

  /** Mounts as the container's folder shows them: each target a link to its host folder (a bind) or its volume's folder. */
  private fun mount(c: Container) {
    for ((_, source, target) in mounts(c)) {
      val link = c.folder.resolve(target.removePrefix("/")).normalize()
      // A target the image's files already fill keeps them and gets no link, where the engine's
      // mount hides what is there.
      if (!link.startsWith(c.folder) || link == c.folder || Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) continue
      link.parent.createDirectories()
      Files.createSymbolicLink(link, Path.of(source))
    }
  }

  private fun removeContainer(x: Exchange, c: Container) {
    if (c.running && !x.flag("force")) throw EngineError(409, "You cannot remove a running container ${c.id}. Stop the container before attempting removal or force remove")
    if (c.running) stopContainer(c, null)
    remove(c)
    x.respond(204)
  }

  private fun remove(c: Container) {
    if (containers.remove(c.id) == null) return
    // The mount links go first, so that what they lead to is not deleted with the folder.
    mounts(c).forEach { (_, _, target) -> Files.deleteIfExists(c.folder.resolve(target.removePrefix("/")).normalize()) }
    c.folder.toFile().deleteRecursively()
    emit("container", "destroy", c.id, mapOf("name" to c.name, "image" to c.imageName))
  }

  /** Marks [c] exited; a container created with `AutoRemove` is then removed. */
  private fun exited(c: Container, code: Int) {
    // A RestartPolicy is not followed: an exited container stays exited, where the engine starts
    // it again under always or on-failure.
    c.exitCode = code
    c.finishedAt = Instant.now()
    c.status = "exited"
    c.exits++
    emit("container", "die", c.id, mapOf("name" to c.name, "image" to c.imageName, "exitCode" to code.toString()))
    if ((c.hostConfig as? JsonObject)?.get("AutoRemove")?.jsonPrimitive?.booleanOrNull == true) remove(c)
  }

  private fun startContainer(c: Container, action: String = "start") {
    c.startedAt = Instant.now()
    c.finishedAt = null
    c.status = "running"
    val command = c.command
    // The command runs straight on this machine as the JVM's user, seeing its whole file system,
    // where the engine isolates it.
    if (command.isNotEmpty()) {
      val process = try {
        localProcess(command, c, c.config)
      }
      catch (e: Exception) {
        c.log += LogLine(2, "exec: ${e.message}\n", Instant.now())
        null
      }
      c.process = process
      if (process != null) {
        // Stdin is closed at once, so an attach cannot write to it, even for a container created
        // with OpenStdin, which the engine keeps open.
        process.outputWriter().close()
        // Output is read from pipes line by line, with no terminal even for Tty, and a last line
        // without a newline gets one.
        val pumps = listOf(pumpLines(process.inputStream) { c.log += LogLine(1, it, Instant.now()) },
                           pumpLines(process.errorStream) { c.log += LogLine(2, it, Instant.now()) })
        thread(isDaemon = true) {
          val code = process.waitFor()
          pumps.forEach { it.join() }
          if (c.process === process && c.status != "exited") exited(c, code)
        }
      }
    }
    emit("container", action, c.id, mapOf("name" to c.name, "image" to c.imageName))
    // A command that cannot start still answers 204, its error in the log and exit code 127, where
    // the engine's start fails with the error.
    if (command.isNotEmpty() && c.process == null) exited(c, 127)
  }

  private fun stopContainer(c: Container, action: String?) {
    emit("container", "kill", c.id, mapOf("name" to c.name, "image" to c.imageName))
    val process = c.process
    c.status = "exited"
    // The process's own exit watcher must not mark the container exited once a restart has begun.
    c.process = null
    process?.let(::end)
    // A running process is killed at once with exit code 137, with no SIGTERM first and no wait of
    // the t seconds the engine gives.
    exited(c, if (process == null) 0 else 137)
    action?.let { emit("container", it, c.id, mapOf("name" to c.name, "image" to c.imageName)) }
  }

  /** Runs a command of a container as a local process in the container's folder (its working dir, else the container's, taken inside the folder). */
  private fun localProcess(command: List<String>, c: Container, config: JsonObject, exec: Boolean = false): Process {
    if (exec) return localProcess(command.take(1) + command.drop(1).map { inside(c, it) }, c, config)
    val workDir = (strings(config["WorkingDir"])?.singleOrNull()?.ifEmpty { null } ?: c.workingDir)?.removePrefix("/")?.takeIf { it.isNotEmpty() }
                    ?.let { c.folder.resolve(it) }?.takeIf { it.isDirectory() } ?: c.folder
    val builder = ProcessBuilder(command).directory(workDir.toFile())
    return start(builder, c.env + (strings(config["Env"]) ?: emptyList()))
  }

  private fun inside(c: Container, argument: String): String {
    if (!argument.startsWith("/")) return argument
    val first = argument.split('/').firstOrNull { it.isNotEmpty() } ?: return c.folder.toString()
    return if (c.folder.resolve(first).exists()) c.folder.toString() + argument else argument
  }

  private fun start(builder: ProcessBuilder, env: List<String>): Process {
    for (variable in env) builder.environment()[variable.substringBefore('=')] = variable.substringAfter('=', "")
    return builder.start().also { process -> processes += process; process.onExit().thenRun { processes -= process } }
  }

  /** Copies what the client sends to a process's stdin as it comes. */
  private fun pump(input: InputStream, output: OutputStream) {
    val buffer = ByteArray(8192)
    while (true) {
      val n = input.read(buffer)
      if (n < 0) break
      output.write(buffer, 0, n)
      output.flush()
    }
  }

  private fun pumpLines(input: InputStream, sink: (String) -> Unit) = thread(isDaemon = true) {
    input.bufferedReader().useLines { lines -> lines.forEach { sink("$it\n") } }
  }

  private fun frame(stream: Int, bytes: ByteArray): ByteArray {
    val header = byteArrayOf(stream.toByte(), 0, 0, 0, (bytes.size ushr 24).toByte(), (bytes.size ushr 16).toByte(), (bytes.size ushr 8).toByte(), bytes.size.toByte())
    return header + bytes
  }

  private fun logs(x: Exchange, c: Container) {
    val streams = setOfNotNull(1.takeIf { x.flag("stdout") }, 2.takeIf { x.flag("stderr") })
    val tail = x.param("tail")?.toIntOrNull()
    // A TTY container's log is the raw stream, as the engine sends it.
    val tty = c.config["Tty"]?.jsonPrimitive?.booleanOrNull == true
    val out = x.stream(if (tty) "application/vnd.docker.raw-stream" else "application/vnd.docker.multiplexed-stream")
    fun send(line: LogLine) {
      if (line.stream !in streams) return
      val text = if (x.flag("timestamps")) "${line.time} ${line.text}" else line.text
      out.write(if (tty) text.toByteArray() else frame(line.stream, text.toByteArray()))
    }
    val existing = c.log.toList()
    (if (tail != null && tail >= 0) existing.takeLast(tail) else existing).forEach(::send)
    var sent = existing.size
    // Following ends when the container stops, as the engine's does.
    while (x.flag("follow") && containers.containsKey(c.id) && (c.running || sent < c.log.size)) {
      while (sent < c.log.size) send(c.log[sent++])
      Thread.sleep(50)
    }
    out.close()
  }

  private fun attach(x: Exchange, c: Container) {
    val tty = c.config["Tty"]?.jsonPrimitive?.booleanOrNull == true
    val out = if (x.wantsUpgrade()) x.upgrade() else x.stream("application/vnd.docker.raw-stream").let { ChunkedOutput(it) }
    val process = c.process
    if (x.flag("stdin") && process != null && x.wantsUpgrade()) thread(isDaemon = true) { runCatching { pump(x.rawInput, process.outputStream) } }
    // The stdout, stderr and logs flags are ignored: both streams are sent and earlier output
    // never, where the engine sends what is asked and replays the log for logs=1.
    var sent = c.log.size
    // An attach made before the start waits for it; the output is streamed until the container ends.
    while (true) {
      val live = x.flag("stream") && containers.containsKey(c.id) && (c.status == "created" || c.running)
      while (sent < c.log.size) c.log[sent++].let { out.write(if (tty) it.text.toByteArray() else frame(it.stream, it.text.toByteArray())) }
      out.flush()
      if (!live) break
      Thread.sleep(50)
    }
    out.close()
  }

  private class ChunkedOutput(private val writer: ChunkedWriter) : OutputStream() {
    override fun write(b: Int) = writer.write(byteArrayOf(b.toByte()))
    override fun write(b: ByteArray, off: Int, len: Int) = writer.write(b.copyOfRange(off, off + len))
    override fun close() = writer.close()
  }

  private fun execCall(x: Exchange, exec: Exec, call: String) {
    when (call) {
      "json" -> x.json(200, mapOf("ID" to exec.id, "Running" to exec.running, "ExitCode" to exec.exitCode, "Pid" to exec.pid,
                                  "ContainerID" to exec.container.id, "ProcessConfig" to mapOf("entrypoint" to strings(exec.config["Cmd"])?.firstOrNull())))
      "start" -> startExec(x, exec)
      "resize" -> x.respond(201)
      else -> throw EngineError(404, "page not found")
    }
  }

  private fun startExec(x: Exchange, exec: Exec) {
    val request = x.bodyJson()
    val tty = request["Tty"]?.jsonPrimitive?.booleanOrNull ?: (exec.config["Tty"]?.jsonPrimitive?.booleanOrNull == true)
    val command = strings(exec.config["Cmd"]) ?: throw EngineError(400, "No exec command specified")
    val process = try {
      localProcess(command, exec.container, exec.config, exec = true)
    }
    catch (e: Exception) {
      throw EngineError(400, "exec failed: ${e.message}")
    }
    exec.running = true
    exec.pid = process.pid()
    // A detached exec answers at once; its output goes nowhere.
    if (request["Detach"]?.jsonPrimitive?.booleanOrNull == true) {
      process.outputStream.close()
      listOf(process.inputStream, process.errorStream).forEach { pumpLines(it) {} }
      process.onExit().thenRun { exec.exitCode = process.exitValue(); exec.running = false }
      return x.respond(200)
    }
    val upgraded = x.wantsUpgrade()
    val out: OutputStream = if (upgraded) x.upgrade() else ChunkedOutput(x.stream("application/vnd.docker.multiplexed-stream"))
    if (upgraded && exec.config["AttachStdin"]?.jsonPrimitive?.booleanOrNull == true) {
      thread(isDaemon = true) { runCatching { pump(x.rawInput, process.outputStream); process.outputStream.close() } }
    }
    else process.outputStream.close()
    val pumps = listOf(1 to process.inputStream, 2 to process.errorStream).map { (stream, input) ->
      thread(isDaemon = true) {
        val buffer = ByteArray(8192)
        while (true) {
          val n = input.read(buffer)
          if (n < 0) break
          val bytes = buffer.copyOf(n)
          synchronized(out) {
            out.write(if (tty) bytes else frame(stream, bytes))
            out.flush()
          }
        }
      }
    }
    exec.exitCode = process.waitFor()
    pumps.forEach { it.join() }
    exec.running = false
    out.close()
  }

  private fun archive(x: Exchange, c: Container) {
    val containerPath = x.param("path") ?: throw EngineError(400, "path is required")
    val local = c.folder.resolve(containerPath.removePrefix("/")).normalize()
    if (!local.startsWith(c.folder)) throw EngineError(400, "path is outside the container")
    if (x.method == "PUT") {
      if (!local.isDirectory()) throw EngineError(404, "Could not find the file $containerPath in container ${c.name}")
      // Only an uncompressed tar is read, where the engine also takes gzip, bzip2 and xz; a link
      // entry becomes an empty file, not a link.
      TarArchiveInputStream(x.body).use { tar ->
        while (true) {
          val entry = tar.nextEntry ?: break
          val target = local.resolve(entry.name).normalize()
          if (!target.startsWith(c.folder)) throw EngineError(400, "archive entry ${entry.name} is outside the container")
          if (entry.isDirectory) target.createDirectories()
          else {
            target.parent.createDirectories()
            Files.copy(tar, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
          }
        }
      }
      x.respond(200)
      return
    }
    if (!local.exists()) throw EngineError(404, "Could not find the file $containerPath in container ${c.name}")
    // The mode depends only on whether the path is a folder, and linkTarget is always empty, where
    // the engine reports the file's own.
    val stat = mapOf("name" to local.fileName.toString(), "size" to Files.size(local),
                     "mode" to if (local.isDirectory()) 0x80000000L or 0x1ed else 0x1a4, "mtime" to Files.getLastModifiedTime(local).toInstant().toString(),
                     "linkTarget" to "")
    val statHeader = "X-Docker-Container-Path-Stat" to Base64.getEncoder().encodeToString(toJson(stat).toString().toByteArray())
    if (x.method == "HEAD") {
      x.respond(200, extra = listOf(statHeader))
      return
    }
    x.respond(200, tar(local, local.fileName.toString()), "application/x-tar", listOf(statHeader))
  }

  private fun tar(local: Path, name: String): ByteArray {
    val bytes = ByteArrayOutputStream()
    TarArchiveOutputStream(bytes).use { tar ->
      tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX)
      Files.walk(local).use { paths ->
        paths.forEach { path ->
          val entryName = (listOf(name) + local.relativize(path).map { it.toString() }.filter { it.isNotEmpty() }).joinToString("/")
          tar.putArchiveEntry(TarArchiveEntry(path.toFile(), entryName))
          if (!path.isDirectory()) Files.copy(path, tar)
          tar.closeArchiveEntry()
        }
      }
    }
    return bytes.toByteArray()
  }

  // Images

  /** The reference as the engine lists it: without `docker.io/library/`, with the tag `latest` where none is given. */
  private fun normalizeReference(reference: String): String {
    val lastSlash = reference.lastIndexOf('/')
    // A colon before the last slash belongs to a registry address, not a tag.
    val tagged = if (reference.contains('@') || reference.indexOf(':', lastSlash + 1) >= 0) reference else "$reference:latest"
    return tagged.removePrefix("docker.io/").removePrefix("library/")
  }

  private fun findImage(name: String): Image? {
    val bare = name.removePrefix("sha256:")
    return images["sha256:$bare"] ?: images.values.firstOrNull { normalizeReference(name) in it.repoTags }
           ?: images.values.filter { bare.length >= 4 && it.id.removePrefix("sha256:").startsWith(bare) }.singleOrNull()
  }

  private fun addImage(image: Image) = synchronized(lock) {
    for (tag in image.repoTags) images.values.forEach { it.repoTags.remove(tag) }
    // The same image made again under another name keeps the names it had.
    images[image.id]?.let { image.repoTags.addAll(0, it.repoTags) }
    images[image.id] = image
  }

  private fun imageSummary(i: Image) = mapOf(
    "Id" to i.id, "ParentId" to i.parent, "RepoTags" to i.repoTags, "RepoDigests" to emptyList<String>(), "Created" to i.created.epochSecond,
    "Size" to i.size, "SharedSize" to -1, "VirtualSize" to i.size, "Labels" to (i.config["Labels"] ?: emptyMap<String, String>()), "Containers" to -1)

  private fun imageCall(x: Exchange, rest: String) {
    if (rest.endsWith("/push")) return push(x, rest.removeSuffix("/push"))
    val (name, call) = when {
      rest.endsWith("/json") -> rest.removeSuffix("/json") to "json"
      rest.endsWith("/history") -> rest.removeSuffix("/history") to "history"
      rest.endsWith("/tag") -> rest.removeSuffix("/tag") to "tag"
      else -> rest to null
    }
    val image = findImage(name) ?: throw EngineError(404, "No such image: $name")
    when {
      call == "json" -> x.json(200, mapOf("Id" to image.id, "RepoTags" to image.repoTags, "RepoDigests" to emptyList<String>(), "Parent" to image.parent,
                                          "Created" to image.created.toString(), "Size" to image.size, "VirtualSize" to image.size,
                                          "Os" to "linux", "Architecture" to "amd64", "Config" to image.config))
      call == "history" -> x.json(200, image.history)
      call == "tag" -> {
        val tag = normalizeReference(listOfNotNull(x.param("repo"), x.param("tag")?.takeIf { it.isNotEmpty() }).joinToString(":"))
        images.values.forEach { it.repoTags.remove(tag) }
        image.repoTags += tag
        emit("image", "tag", image.id, mapOf("name" to tag))
        x.respond(201)
      }
      x.method == "DELETE" -> {
        val reference = normalizeReference(name)
        if (reference in image.repoTags && image.repoTags.size > 1) {
          image.repoTags.remove(reference)
          emit("image", "untag", image.id, mapOf("name" to reference))
          x.json(200, listOf(mapOf("Untagged" to reference)))
          return
        }
        if (!x.flag("force") && containers.values.any { it.imageId == image.id }) {
          throw EngineError(409, "conflict: unable to remove repository reference \"$name\" - image is being used by a container")
        }
        images.remove(image.id)
        image.repoTags.forEach { emit("image", "untag", image.id, mapOf("name" to it)) }
        emit("image", "delete", image.id)
        x.json(200, image.repoTags.map { mapOf("Untagged" to it) } + listOf(mapOf("Deleted" to image.id)))
      }
      else -> throw EngineError(404, "page not found")
    }
  }

  /**
   * Pushing sends the image to its registry as a client of the distribution API does: its config and one layer as blobs,
   * then the manifest under the tag, with the credentials of `X-Registry-Auth` as basic auth. The stream reports the end, or
   * the registry's refusal as the error.
   */
  private fun push(x: Exchange, name: String) {
    val reference = normalizeReference(listOfNotNull(name, x.param("tag")?.takeIf { it.isNotEmpty() }).joinToString(":"))
    val image = findImage(reference) ?: throw EngineError(404, "An image does not exist locally with the tag: $name")
    val registry = reference.substringBefore('/')
    val repository = reference.substringAfter('/').substringBeforeLast(':')
    val tag = reference.substringAfterLast(':')
    // Basic auth goes to every call; a registry asking for a Bearer token gets none, where the
    // engine fetches one from the realm it names.
    val basic = basicAuth(jsonHeader(x, "x-registry-auth"))
    val out = x.stream()
    out.writeJson(mapOf("status" to "The push refers to repository [$registry/$repository]"))
    try {
      val config = toJson(mapOf("architecture" to "amd64", "os" to "linux", "config" to image.config,
                                "rootfs" to mapOf("type" to "layers", "diff_ids" to emptyList<String>()))).toString().toByteArray()
      // The layer is the image id's text and the config lists no diff_ids, so the registry gets
      // none of the image's files.
      val layer = image.id.toByteArray()
      for (blob in listOf(config, layer)) {
        // Always plain http, where the engine uses https for a registry outside its insecure list.
        val upload = registryCall("POST", "http://$registry/v2/$repository/blobs/uploads/", null, basic)
        val location = upload.headers().firstValue("Location").get().let { if (it.startsWith("/")) "http://$registry$it" else it }
        registryCall("PUT", location + (if ('?' in location) "&" else "?") + "digest=sha256:" + sha256(blob), blob, basic)
      }
      fun descriptor(blob: ByteArray, type: String) = mapOf("mediaType" to type, "size" to blob.size, "digest" to "sha256:" + sha256(blob))
      val manifest = toJson(mapOf("schemaVersion" to 2, "mediaType" to MANIFEST_TYPE,
                                  "config" to descriptor(config, "application/vnd.docker.container.image.v1+json"),
                                  "layers" to listOf(descriptor(layer, "application/vnd.docker.image.rootfs.diff.tar.gzip")))).toString().toByteArray()
      registryCall("PUT", "http://$registry/v2/$repository/manifests/$tag", manifest, basic, MANIFEST_TYPE)
      out.writeJson(mapOf("status" to "$tag: digest: sha256:${sha256(manifest)} size: ${manifest.size}"))
    }
    catch (e: EngineError) {
      out.writeJson(mapOf("errorDetail" to mapOf("message" to e.message), "error" to e.message))
    }
    out.close()
  }

  /** A call to a registry; a refusal is an error with the registry's first error, as `code: message`. */
  private fun registryCall(method: String, url: String, body: ByteArray?, auth: String?,
                           type: String = "application/octet-stream"): java.net.http.HttpResponse<String> {
    val request = java.net.http.HttpRequest.newBuilder(java.net.URI(url)).header("Content-Type", type)
      .header("Accept", "$MANIFEST_TYPE, application/vnd.oci.image.manifest.v1+json")
      .method(method, body?.let { java.net.http.HttpRequest.BodyPublishers.ofByteArray(it) } ?: java.net.http.HttpRequest.BodyPublishers.noBody())
    auth?.let { request.header("Authorization", it) }
    val response = java.net.http.HttpClient.newHttpClient().send(request.build(), java.net.http.HttpResponse.BodyHandlers.ofString())
    if (response.statusCode() >= 400) {
      val error = runCatching { Json.parseToJsonElement(response.body()).jsonObject["errors"]!!.jsonArray.first().jsonObject }.getOrNull()
      throw EngineError(response.statusCode(), error?.let { "${it["code"]?.jsonPrimitive?.content?.lowercase()}: ${it["message"]?.jsonPrimitive?.content}" }
                                              ?: "${response.statusCode()} ${response.body()}")
    }
    return response
  }

  private fun pull(x: Exchange) {
    val from = x.param("fromImage") ?: throw EngineError(400, "fromImage is required")
    val tag = x.param("tag")?.takeIf { it.isNotEmpty() }
    val reference = normalizeReference(when {
      tag == null -> from
      tag.startsWith("sha256:") -> "$from@$tag"
      else -> "$from:$tag"
    })
    val out = lazy { x.stream() }
    pullImage(reference, basicAuth(jsonHeader(x, "x-registry-auth")), out)
    out.value.close()
  }

  /**
   * Pulls [reference] and reports it in the stream [out]: from the registry on this machine that its name names, with the
   * credentials [auth] (a refusal is the error, before the stream begins); where no such registry answers, it records a made-up
   * image whose layer has nothing to download.
   */
  private fun pullImage(reference: String, auth: String?, out: Lazy<ChunkedWriter>): Image {
    if (!REFERENCE.matches(reference)) throw EngineError(400, "invalid reference format")
    val tag = reference.substringAfter('@', "").ifEmpty { reference.substringAfterLast(':') }
    val repository = reference.removeSuffix(tag).dropLast(1)
    val existing = findImage(reference)
    val total = 1024L * (reference.length + 1)
    // With no local registry answering, any well-formed name becomes a made-up image with Cmd sh,
    // sized 1024 per character of the reference plus one (11264 for web:latest); the engine fails
    // for an image its registry lacks.
    val image = fetch(repository, tag, auth) ?: existing ?: ("sha256:" + digest("image:$reference")).let { id ->
      Image(id, mutableListOf(), "", Instant.now(), total, mapOf("Cmd" to listOf("sh"), "Labels" to emptyMap<String, String>()),
            listOf(historyEntry(id, "pulled $reference", total)))
    }
    out.value.writeJson(mapOf("status" to "Pulling from ${repository.substringAfterLast('/')}", "id" to tag))
    val layer = image.id.removePrefix("sha256:").take(12)
    val downloaded = existing?.id != image.id
    if (downloaded) {
      for (current in listOf(0L, image.size / 2, image.size)) {
        out.value.writeJson(mapOf("status" to "Downloading", "id" to layer, "progressDetail" to mapOf("current" to current, "total" to image.size)))
      }
      out.value.writeJson(mapOf("status" to "Pull complete", "id" to layer))
      if ('@' !in reference) image.repoTags += reference
      // A pulled image has no folder, so its containers start with only /.dockerenv, not the
      // image's files.
      addImage(image)
    }
    out.value.writeJson(mapOf("status" to "Digest: sha256:${digest("digest:$reference")}"))
    out.value.writeJson(mapOf("status" to if (downloaded) "Status: Downloaded newer image for $reference" else "Status: Image is up to date for $reference"))
    emit("image", "pull", reference, mapOf("name" to reference))
    return image
  }

  /** The image [repository]:[tag] of a registry on this machine, fetched with [auth]: its manifest, then its config; null where none answers. */
  private fun fetch(repository: String, tag: String, auth: String?): Image? {
    val registry = repository.substringBefore('/')
    if (registry == repository || registry.substringBefore(':') !in setOf("127.0.0.1", "localhost")) return null
    val url = "http://$registry/v2/${repository.substringAfter('/')}"
    val manifest = try {
      Json.parseToJsonElement(registryCall("GET", "$url/manifests/$tag", null, auth).body()).jsonObject
    }
    catch (_: java.net.ConnectException) {
      return null
    }
    // A manifest list or OCI index has no config and fails with 400, where the engine takes the
    // manifest of its platform from it.
    val id = manifest["config"]?.jsonObject?.get("digest")?.jsonPrimitive?.content ?: throw EngineError(400, "no config in the manifest of $repository:$tag")
    val config = Json.parseToJsonElement(registryCall("GET", "$url/blobs/$id", null, auth).body()).jsonObject["config"] as? JsonObject
    val size = manifest["layers"]?.jsonArray.orEmpty().sumOf { it.jsonObject["size"]?.jsonPrimitive?.content?.toLong() ?: 0 }
    return Image(id, mutableListOf(), "", Instant.now(), size, config ?: JsonObject(emptyMap()), listOf(historyEntry(id, "pulled $repository:$tag", size)))
  }

  /** `docker login`: the credentials are checked against the registry they name (its `/v2/`); its refusal is the answer. */
  private fun login(x: Exchange) {
    val credentials = x.bodyJson()
    val registry = credentials["serveraddress"]?.jsonPrimitive?.contentOrNull.orEmpty().substringAfter("://").substringBefore('/')
    registryCall("GET", "http://$registry/v2/", null, basicAuth(credentials))
    x.json(200, mapOf("Status" to "Login Succeeded", "IdentityToken" to ""))
  }

  private fun historyEntry(id: String, createdBy: String, size: Long) =
    mapOf("Id" to id, "Created" to Instant.now().epochSecond, "CreatedBy" to createdBy, "Tags" to null, "Size" to size, "Comment" to "")

  /** Loads the images a `docker save` archive lists in its manifest.json. */
  private fun load(x: Exchange) {
    val files = readTar(x.body)
    val manifest = files["manifest.json"] ?: throw EngineError(400, "no manifest.json in the archive")
    val out = x.stream()
    for (entry in kotlinx.serialization.json.Json.parseToJsonElement(String(manifest)).jsonArray) {
      val configName = entry.jsonObject["Config"]?.jsonPrimitive?.content ?: continue
      val configBytes = files[configName] ?: throw EngineError(400, "no $configName in the archive")
      val config = (kotlinx.serialization.json.Json.parseToJsonElement(String(configBytes)).jsonObject["config"] as? JsonObject) ?: JsonObject(emptyMap())
      val tags = strings(entry.jsonObject["RepoTags"])?.map { normalizeReference(it) } ?: emptyList()
      val id = "sha256:" + sha256(configBytes)
      // No layer is unpacked: the image has no folder, so its containers start without its files,
      // and its size counts every file in the archive.
      addImage(Image(id, tags.toMutableList(), "", Instant.now(), files.values.sumOf { it.size.toLong() }, config, listOf(historyEntry(id, "loaded", 0))))
      tags.forEach { out.writeJson(mapOf("stream" to "Loaded image: $it\n")) }
      if (tags.isEmpty()) out.writeJson(mapOf("stream" to "Loaded image ID: $id\n"))
      emit("image", "load", id)
    }
    out.close()
  }

  /** The files of a tar archive, gzip-compressed or not (a client sends a build context either way). */
  private fun readTar(input: InputStream): Map<String, ByteArray> = buildMap {
    val buffered = java.io.BufferedInputStream(input).apply { mark(2) }
    val gzip = buffered.read() == 0x1f && buffered.read() == 0x8b
    buffered.reset()
    TarArchiveInputStream(if (gzip) GzipCompressorInputStream(buffered) else buffered).use { tar ->
      while (true) {
        val entry = tar.nextEntry ?: break
        if (!entry.isDirectory) put(entry.name.removePrefix("./"), tar.readBytes())
      }
    }
  }

  /**
   * Builds from the context's Dockerfile (legacy builder): FROM names a known image or one that is pulled, COPY and ADD sources
   * must be in the context; CMD, ENTRYPOINT, ENV, LABEL and WORKDIR go into the image's configuration. `$NAME` takes the ARG and
   * ENV values (RUN, CMD and ENTRYPOINT leave it to the shell). Each RUN runs as a local process in the build's own folder, its
   * output in the build's stream; a failing one fails the build with its exit code. The image keeps the folder, and its id
   * depends on the context, the instructions and the arguments.
   */
  private fun build(x: Exchange) {
    val context = readTar(x.body)
    val dockerfileName = x.param("dockerfile") ?: "Dockerfile"
    val folder = Files.createTempDirectory(root.createDirectories(), "build")
    val out = x.stream()
    try {
      val dockerfile = context[dockerfileName.removePrefix("./")] ?: throw EngineError(400, "Cannot locate specified Dockerfile: $dockerfileName")
      val buildArgs = x.param("buildargs")?.let { kotlinx.serialization.json.Json.parseToJsonElement(it).jsonObject.mapValues { e -> e.value.jsonPrimitive.content } } ?: emptyMap()
      // Every build arg is in scope from the start, declared by ARG or not, where the engine uses
      // only declared ones and warns of the rest.
      val args = buildArgs.toMutableMap()
      val made = StringBuilder()
      // A line ending in `\` goes on in the next one.
      val instructions = String(dockerfile).lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        .fold(listOf<String>()) { lines, line -> if (lines.lastOrNull()?.endsWith("\\") == true) lines.dropLast(1) + (lines.last().dropLast(1) + line) else lines + line }
      var base: Image? = null
      val config = mutableMapOf<String, Any?>()
      val env = mutableListOf<String>()
      val labels = mutableMapOf<String, String>()
      x.param("labels")?.let { labels += kotlinx.serialization.json.Json.parseToJsonElement(it).jsonObject.mapValues { e -> e.value.jsonPrimitive.content } }
      val history = mutableListOf<Map<String, Any?>>()
      instructions.forEachIndexed { index, line ->
        out.writeJson(mapOf("stream" to "Step ${index + 1}/${instructions.size} : $line\n"))
        val keyword = line.substringBefore(' ').uppercase()
        val values = args + env.associate { it.substringBefore('=') to it.substringAfter('=') }
        // Only $NAME and ${NAME} are replaced: ${NAME:-x} leaves ":-x}" behind and a backslash
        // does not escape the dollar, unlike the engine.
        val argument = line.substringAfter(' ', "").trim().let { text ->
          if (keyword in setOf("RUN", "CMD", "ENTRYPOINT")) text else text.replace(Regex("\\$\\{?(\\w+)}?")) { m -> values[m.groupValues[1]].orEmpty() }
        }
        made.append("$keyword $argument\n")
        // The branch of instructions that do nothing leaves RUN under this JVM's user and /bin/sh,
        // and the image with no exposed ports, volumes, stop signal or healthcheck, where the
        // engine applies them.
        when (keyword) {
          "FROM" -> {
            val baseName = argument.substringBefore(' ')
            // scratch is pulled like any name into a made-up image with Cmd sh, where the engine
            // starts from nothing; an AS name is dropped.
            base = findImage(baseName) ?: pullImage(normalizeReference(baseName),
                                                    basicAuth(jsonHeader(x, "x-registry-config")?.get(baseName.substringBefore('/')) as? JsonObject), lazyOf(out))
            // A later FROM adds to the configuration, environment, folder and history of the
            // stages before it, where in the engine each stage starts afresh.
            base.config.forEach { (k, v) -> config[k] = v }
            env += strings(config["Env"]) ?: emptyList()
            base.folder?.let { copyTree(it, folder) }
            made.append(base.id)
          }
          "COPY", "ADD" -> argument.split(' ').filter { !it.startsWith("--") }.dropLast(1).forEach { source ->
            if (context.keys.none { it == source.removePrefix("./") || it.startsWith(source.removePrefix("./").trimEnd('/') + "/") } && source != ".") {
              // Wildcards are not expanded: *.jar must be a file's name in the context, or the
              // step fails.
              throw EngineError(400, "COPY failed: file not found in build context: $source")
            }
            // ADD works as COPY, fetching no URL and unpacking no tar, and options such as --from
            // are dropped, so COPY --from=stage copies out of the context.
            copyIntoBuild(context, source, argument.substringAfterLast(' '), folder.resolve(config["WorkingDir"]?.toString()?.removePrefix("/") ?: ""), folder)
          }
          "CMD", "ENTRYPOINT" -> config[if (keyword == "CMD") "Cmd" else "Entrypoint"] = execForm(argument)
          "ENV" -> env += if ('=' in argument.substringBefore(' ')) argument.split(Regex("\\s+")) else listOf(argument.replaceFirst(' ', '='))
          "LABEL" -> argument.split(Regex("\\s+(?=[^=\\s]+=)")).forEach { labels[it.substringBefore('=').trim('"')] = it.substringAfter('=').trim('"') }
          "WORKDIR" -> config["WorkingDir"] = argument.also { folder.resolve(it.removePrefix("/")).createDirectories() }
          "RUN" -> {
            val command = execForm(argument)
            val workDir = folder.resolve(config["WorkingDir"]?.toString()?.removePrefix("/") ?: "").createDirectories()
            val process = start(ProcessBuilder(command).directory(workDir.toFile()).redirectErrorStream(true), args.map { "${it.key}=${it.value}" } + env)
            process.outputStream.close()
            process.inputStream.bufferedReader().forEachLine { out.writeJson(mapOf("stream" to "$it\n")) }
            val code = process.waitFor()
            if (code != 0) throw BuildStepFailed(code, "The command '${command.joinToString(" ")}' returned a non-zero code: $code")
          }
          "ARG" -> if ('=' in argument) args.putIfAbsent(argument.substringBefore('='), argument.substringAfter('=').trim('"'))
          "EXPOSE", "USER", "VOLUME", "SHELL", "STOPSIGNAL", "HEALTHCHECK", "ONBUILD", "MAINTAINER" -> Unit
          else -> throw EngineError(400, "dockerfile parse error line ${index + 1}: unknown instruction: $keyword")
        }
        history += historyEntry("", line, 0)
      }
      if (base == null) throw EngineError(400, "No build stage in the Dockerfile")
      config["Env"] = env
      config["Labels"] = labels
      // The id hashes the inputs, not the resulting config as the engine's does, so the same
      // context, instructions and args give the same id whatever a RUN produced.
      val id = "sha256:" + sha256(context.toSortedMap().flatMap { (k, v) -> k.toByteArray().toList() + v.toList() }.toByteArray() + "$made$args".toByteArray())
      val tags = x.query["t"].orEmpty().map { normalizeReference(it) }
      val kept = root.resolve("images").resolve(id.removePrefix("sha256:")).also { it.toFile().deleteRecursively(); it.parent.createDirectories() }
      Files.move(folder, kept)
      addImage(Image(id, tags.toMutableList(), base.id, Instant.now(), base.size + context.values.sumOf { it.size.toLong() }, config,
                     history.reversed() + base.history, kept))
      out.writeJson(mapOf("aux" to mapOf("ID" to id)))
      out.writeJson(mapOf("stream" to "Successfully built ${id.removePrefix("sha256:").take(12)}\n"))
      tags.forEach {
        out.writeJson(mapOf("stream" to "Successfully tagged $it\n"))
        emit("image", "tag", id, mapOf("name" to it))
      }
    }
    catch (e: EngineError) {
      out.writeJson(mapOf("errorDetail" to mapOf("message" to e.message), "error" to e.message))
    }
    catch (e: BuildStepFailed) {
      out.writeJson(mapOf("errorDetail" to mapOf("code" to e.code, "message" to e.message), "error" to e.message))
    }
    finally {
      folder.toFile().deleteRecursively()
    }
    out.close()
  }

  private class BuildStepFailed(val code: Int, message: String) : Exception(message)

  /** What a COPY puts in the build's folder, so that a later RUN finds it: [source] of the context at [destination] (from [workDir]). */
  private fun copyIntoBuild(context: Map<String, ByteArray>, source: String, destination: String, workDir: Path, folder: Path) {
    val target = if (destination.startsWith("/")) folder.resolve(destination.removePrefix("/")) else workDir.resolve(destination)
    val prefix = source.removePrefix("./").trimEnd('/').let { if (it == "." || it.isEmpty()) "" else "$it/" }
    for ((name, bytes) in context) {
      val file = when {
        name == prefix.trimEnd('/') -> if (destination.endsWith("/") || target.isDirectory()) target.resolve(name.substringAfterLast('/')) else target
        name.startsWith(prefix) -> target.resolve(name.removePrefix(prefix))
        else -> continue
      }.normalize()
      if (!file.startsWith(folder)) continue
      file.parent.createDirectories()
      Files.write(file, bytes)
    }
  }

  /** Copies the files of [from] into [to], links as links. */
  private fun copyTree(from: Path, to: Path) = Files.walk(from).use { paths ->
    paths.forEach { path ->
      val target = to.resolve(from.relativize(path).toString())
      if (Files.isDirectory(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) target.createDirectories()
      else Files.copy(path, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES,
                      java.nio.file.LinkOption.NOFOLLOW_LINKS)
    }
  }

  private fun execForm(argument: String): List<String> =
    if (argument.startsWith("[")) kotlinx.serialization.json.Json.parseToJsonElement(argument).jsonArray.map { it.jsonPrimitive.content }
    else listOf("/bin/sh", "-c", argument)

  // Networks and volumes

  private fun networkByName(name: String) = networks.values.firstOrNull { it["Name"] == name }?.get("Id")

  private fun networkJson(n: Map<String, Any?>) =
    n + mapOf("Containers" to containers.values.filter { n["Name"] in it.networks }.associate { it.id to mapOf("Name" to it.name) })

  private fun network(idOrName: String) =
    networks[idOrName] ?: networks.values.firstOrNull { it["Name"] == idOrName } ?: throw EngineError(404, "network $idOrName not found")

  private fun createNetwork(x: Exchange) {
    val body = x.bodyJson()
    val name = body["Name"]?.jsonPrimitive?.content ?: throw EngineError(400, "Name is required")
    if (networks.values.any { it["Name"] == name }) throw EngineError(409, "network with name $name already exists")
    val id = digest("network:$name:${System.nanoTime()}")
    networks[id] = mapOf("Name" to name, "Id" to id, "Created" to Instant.now().toString(), "Scope" to "local",
                         "Driver" to (body["Driver"]?.jsonPrimitive?.content ?: "bridge"), "EnableIPv6" to false, "Internal" to false,
                         "Attachable" to false, "Labels" to (body["Labels"] ?: emptyMap<String, String>()))
    emit("network", "create", id, mapOf("name" to name))
    x.json(201, mapOf("Id" to id, "Warning" to ""))
  }

  private fun networkCall(x: Exchange, idOrName: String, call: String?) {
    val n = network(idOrName)
    val name = n["Name"].toString()
    val id = n["Id"].toString()
    when {
      call == null && x.method == "DELETE" -> {
        if (name in setOf("bridge", "host", "none")) throw EngineError(403, "$name is a pre-defined network and cannot be removed")
        networks.remove(id)
        emit("network", "destroy", id, mapOf("name" to name))
        x.respond(204)
      }
      call == null -> x.json(200, networkJson(n))
      call == "connect" || call == "disconnect" -> {
        val c = container(x.bodyJson()["Container"]?.jsonPrimitive?.content ?: throw EngineError(400, "Container is required"))
        if (call == "connect") c.networks += name else c.networks -= name
        emit("network", call, id, mapOf("name" to name, "container" to c.id))
        x.respond(200)
      }
      else -> throw EngineError(404, "page not found")
    }
  }

  private fun createVolume(body: JsonObject): Map<String, Any?> {
    val name = body["Name"]?.jsonPrimitive?.contentOrNull ?: digest("volume:${System.nanoTime()}")
    return volumes.getOrPut(name) {
      val folder = root.resolve("volumes").resolve(name).createDirectories()
      emit("volume", "create", name, mapOf("driver" to "local"))
      mapOf("Name" to name, "Driver" to "local", "Mountpoint" to folder.toString(), "Labels" to (body["Labels"] ?: emptyMap<String, String>()),
            "Scope" to "local", "CreatedAt" to Instant.now().toString(), "Options" to emptyMap<String, String>())
    }
  }

  /** The name of the volume whose folder is [mountpoint], null for a host folder. */
  private fun volumeNamed(mountpoint: String): String? = volumes.values.firstOrNull { it["Mountpoint"] == mountpoint }?.get("Name") as String?

  private fun volumeCall(x: Exchange, name: String) {
    val volume = volumes[name] ?: throw EngineError(404, "get $name: no such volume")
    if (x.method == "DELETE") {
      containers.values.filter { c -> mounts(c).any { volumeNamed(it.second) == name } }.takeIf { it.isNotEmpty() }?.let { users ->
        throw EngineError(409, "remove $name: volume is in use - [${users.joinToString(", ") { it.id }}]")
      }
      volumes.remove(name)
      Path.of(volume["Mountpoint"].toString()).toFile().deleteRecursively()
      emit("volume", "destroy", name)
      x.respond(204)
    }
    else x.json(200, volume)
  }

  // Helpers

  private fun strings(element: Any?): List<String>? = when (element) {
    is JsonArray -> element.map { it.jsonPrimitive.content }
    is JsonPrimitive -> element.contentOrNull?.let { listOf(it) }
    is String -> listOf(element)
    is List<*> -> element.map { it.toString() }
    is JsonNull, null -> null
    else -> null
  }

  /** The values of a list call's filter [name]; a client sends them as an array or as a map to `true`. */
  private fun filterValues(filters: String?, name: String): List<String>? =
    when (val values = filters?.let { kotlinx.serialization.json.Json.parseToJsonElement(it).jsonObject[name] }) {
      is JsonObject -> values.filterValues { it.jsonPrimitive.booleanOrNull != false }.keys.toList()
      else -> strings(values)
    }

  /** The `label` filter of a list call: each `key` or `key=value` must be among the labels. */
  private fun matchesLabels(labels: Any?, filters: String?): Boolean {
    val wanted = filterValues(filters, "label") ?: return true
    val present = when (labels) {
      is JsonObject -> labels.mapValues { it.value.jsonPrimitive.content }
      is Map<*, *> -> labels.entries.associate { it.key.toString() to it.value.toString() }
      else -> emptyMap()
    }
    return wanted.all { w -> if ('=' in w) present[w.substringBefore('=')] == w.substringAfter('=') else w in present }
  }

  /** A header of base64 JSON, as a client sends credentials (`X-Registry-Auth`, `X-Registry-Config`). */
  private fun jsonHeader(x: Exchange, name: String): JsonObject? =
    x.headers[name]?.takeIf { it.isNotEmpty() }?.let { Json.parseToJsonElement(String(Base64.getDecoder().decode(it.replace('-', '+').replace('_', '/')))).jsonObject }

  /** The basic auth of a client's credentials, null without a user name. */
  private fun basicAuth(credentials: JsonObject?): String? = credentials?.get("username")?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotEmpty() }?.let {
    "Basic " + Base64.getEncoder().encodeToString("$it:${credentials["password"]?.jsonPrimitive?.contentOrNull.orEmpty()}".toByteArray())
  }

  private fun digest(text: String) = sha256(text.toByteArray())

  private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

  companion object {
    private const val MANIFEST_TYPE = "application/vnd.docker.distribution.manifest.v2+json"

    /**
     * Stricter than the engine's grammar: a__b, a--b, upper case in the registry host and a tag
     * with a digest (name:tag@sha256:...) are refused, though the engine takes them.
     */
    private val REFERENCE = Regex("^([a-z0-9.-]+(:[0-9]+)?/)?[a-z0-9]+([._-][a-z0-9]+)*(/[a-z0-9]+([._-][a-z0-9]+)*)*(:[A-Za-z0-9_][A-Za-z0-9_.-]{0,127}|@sha256:[a-f0-9]{64})$")

    /**
     * Starts the engine on the given port (default 2375), and on the unix socket at the path given next, until the process is
     * stopped; point a client at tcp://127.0.0.1:<port> or unix://<path>.
     */
    @JvmStatic
    fun main(args: Array<String>) {
      val engine = StandInDockerEngine(args.firstOrNull()?.toInt() ?: 2375).start()
      args.getOrNull(1)?.let { engine.listen(Path.of(it)) }
      Runtime.getRuntime().addShutdownHook(thread(start = false) { engine.close() })
      println("Stand-in Docker engine listening on ${engine.url}")
      Thread.currentThread().join()
    }
  }
}
