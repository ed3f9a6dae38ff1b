/*
 * Describes the options of `docker run` as commons-cli options, with one abstract factory per
 * option, so a subclass decides each handler and the target type. It also supplies concrete
 * handlers that fill a docker-java CreateContainerCmd. Parsing runs from CliParserBase.doParse
 * through createHandlers into each handler, which parses its values and writes them onto the
 * target. Many handlers write into the host or log configuration that DockerRunCliParser's
 * companion helpers find or create. The file handlers read the context folder, so it must be set
 * before parsing if relative file paths are to resolve against it.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.AccessMode
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.api.model.DeviceRequest
import com.github.dockerjava.api.model.Link
import com.github.dockerjava.api.model.LogConfig
import com.github.dockerjava.api.model.Mount
import com.github.dockerjava.api.model.MountType
import com.github.dockerjava.api.model.Ulimit
import com.github.dockerjava.api.model.Volume
import com.intellij.docker.agent.cli.model.DockerRunCliParser.Companion.findOrCreateHostConfig
import com.intellij.docker.agent.cli.model.DockerRunCliParser.Companion.getOrCreateLogConfig
import com.intellij.docker.agent.fix.FixedBindParserBase
import com.intellij.docker.agent.settings.DockerPortSpec
import java.io.File
import java.util.function.BiConsumer
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus

/**
 * The options of `docker run` (and `docker create`), each with the handler a subclass gives it.
 */
@ApiStatus.Internal
abstract class DockerRunCliParserBase<T> : CliParserBase<T>() {
  /**
   * Null makes relative file paths resolve against the process's current directory.
   */
  private var contextFolder: File? = null

  /** The folder that relative `--env-file` and `--label-file` paths are read from. */
  fun setContextFolder(folder: File?) {
    contextFolder = folder
  }

  abstract fun name(option: Option): SingleValueHandler<T>
  abstract fun hostname(option: Option): SingleValueHandler<T>
  abstract fun user(option: Option): SingleValueHandler<T>
  abstract fun memory(option: Option): MemoryOptionHandler<T>
  abstract fun memorySwap(option: Option): MemoryOptionHandler<T>
  abstract fun memorySwappiness(option: Option): MemoryOptionHandler<T>
  abstract fun shmSize(option: Option): MemoryOptionHandler<T>
  abstract fun mount(option: Option): MountOptionHandler<T>
  /**
   * A factory taking a nullable Option can return a handler with no option, and handle() returns
   * at once for such a handler.
   */
  abstract fun tmpfs(option: Option?): SingleValueHandler<T>
  abstract fun kernelMemory(option: Option): MemoryOptionHandler<T>
  abstract fun memoryReservation(option: Option): MemoryOptionHandler<T>
  abstract fun cpusetCpus(option: Option): SingleValueHandler<T>
  abstract fun cpuShares(option: Option): IntegerOptionHandler<T>
  abstract fun cpuPeriod(option: Option): LongOptionHandler<T>
  abstract fun cpuQuota(option: Option): LongOptionHandler<T>
  abstract fun cpusetMems(option: Option): SingleValueHandler<T>
  abstract fun cpus(option: Option): DoubleOptionHandler<T>
  abstract fun blkioWeight(option: Option): IntegerOptionHandler<T>
  abstract fun oomKillDisable(option: Option): BooleanOptionHandler<T>
  abstract fun attach(option: Option): AttachOptionHandler<T>
  abstract fun detach(option: Option): BooleanOptionHandler<T>
  abstract fun tty(option: Option): BooleanOptionHandler<T>
  abstract fun interactive(option: Option): BooleanOptionHandler<T>
  abstract fun env(option: Option): ListHandler<T>
  /**
   * The file handlers are inner classes because they read this instance's context folder, and they
   * are typed by this parser's T.
   */
  abstract fun envFile(option: Option): EnvFileListHandler
  abstract fun entrypoint(option: Option): SingleValueHandler<T>
  abstract fun workingDir(option: Option): SingleValueHandler<T>
  abstract fun expose(option: Option): ListHandler<T>
  abstract fun addHost(option: Option): StringListHandler<T>
  abstract fun label(option: Option): LabelListHandler<T>
  abstract fun labelFile(option: Option): LabelFileListHandler
  abstract fun securityOpt(option: Option): ListHandler<T>
  abstract fun volume(option: Option): ListHandler<T>
  /**
   * Star-projected: the subclass picks the link element type, as LinkHandler does with Link.
   */
  abstract fun link(option: Option): LinkOptionHandler<T, *>
  abstract fun lxcConf(option: Option): ListHandler<T>
  abstract fun logDriver(option: Option): SingleValueHandler<T>
  abstract fun logOpt(option: Option): ListHandler<T>
  abstract fun macAddress(option: Option): SingleValueHandler<T>
  abstract fun publish(option: Option): PortBindingOptionHandler<T>
  abstract fun publishAll(option: Option): BooleanOptionHandler<T>
  abstract fun privileged(option: Option): BooleanOptionHandler<T>
  abstract fun readOnlyRootfs(option: Option): BooleanOptionHandler<T>
  abstract fun healthCmd(option: Option?): SingleValueHandler<T>
  abstract fun noHealthcheck(option: Option?): BooleanOptionHandler<T>
  abstract fun healthInterval(option: Option?): DurationHandler<T>
  abstract fun healthRetries(option: Option?): IntegerOptionHandler<T>
  abstract fun healthStartPeriod(option: Option?): DurationHandler<T>
  abstract fun healthTimeout(option: Option?): DurationHandler<T>
  abstract fun dns(option: Option): StringListHandler<T>
  abstract fun dnsSearch(option: Option): StringListHandler<T>
  abstract fun volumesFrom(option: Option): MappedListHandler<T, *>
  abstract fun cidfile(option: Option): SingleValueHandler<T>
  abstract fun platform(option: Option): SingleValueHandler<T>
  abstract fun capAdd(option: Option): ListHandler<T>
  abstract fun capDrop(option: Option): ListHandler<T>
  abstract fun cpuRealtimeRuntime(option: Option?): LongOptionHandler<T>
  abstract fun restart(option: Option): SingleValueHandler<T>
  abstract fun network(option: Option): SingleValueHandler<T>
  abstract fun networkAlias(option: Option): ListHandler<T>
  abstract fun ip(option: Option): SingleValueHandler<T>
  abstract fun ip6(option: Option): SingleValueHandler<T>
  abstract fun device(option: Option): MappedListHandler<T, *>
  abstract fun runtime(option: Option): SingleValueHandler<T>
  abstract fun rm(option: Option): BooleanOptionHandler<T>
  abstract fun ipc(option: Option): IPCOptionHandler<T>
  abstract fun ulimit(option: Option): UlimitOptionHandler<T>
  abstract fun deviceCgroupRuleHandler(option: Option): SingleValueHandler<T>
  abstract fun groupAdd(option: Option): StringListHandler<T>
  abstract fun cgroupParent(option: Option): SingleValueHandler<T>
  abstract fun cgroupns(option: Option): SingleValueHandler<T>
  abstract fun sysctl(option: Option): SingleValueHandler<T>
  abstract fun gpus(option: Option): GpuDeviceRequestHandler<T>
  abstract fun init(option: Option): BooleanOptionHandler<T>
  abstract fun userns(option: Option): SingleValueHandler<T>

  /**
   * Short names are `-h` for hostname, `-u` user, `-m` memory, `-c` cpu-shares, `-a` attach, `-d`,
   * `-t`, `-i`, `-e` env, `-w` workdir, `-l` label, `-v` volume, and `-p` versus `-P`, told apart
   * by case. Handlers apply in this order, so a later handler writing the same field overrides an
   * earlier one.
   */
  override fun createHandlers(): List<OptionHandler<T>> = listOf(
    name(value(null, "name")), hostname(value("h", "hostname")), user(value("u", "user")), memory(value("m", "memory")),
    memorySwap(value(null, "memory-swap")), memorySwappiness(value(null, "memory-swappiness")), shmSize(value(null, "shm-size")),
    mount(value(null, "mount")), tmpfs(value(null, "tmpfs")), kernelMemory(value(null, "kernel-memory")),
    memoryReservation(value(null, "memory-reservation")), cpusetCpus(value(null, "cpuset-cpus")), cpuShares(value("c", "cpu-shares")),
    cpuPeriod(value(null, "cpu-period")), cpuQuota(value(null, "cpu-quota")), cpusetMems(value(null, "cpuset-mems")), cpus(value(null, "cpus")),
    blkioWeight(value(null, "blkio-weight")), oomKillDisable(flag(null, "oom-kill-disable")), attach(value("a", "attach")),
    detach(flag("d", "detach")), tty(flag("t", "tty")), interactive(flag("i", "interactive")), env(value("e", "env")),
    envFile(value(null, "env-file")), entrypoint(value(null, "entrypoint")), workingDir(value("w", "workdir")), expose(value(null, "expose")),
    addHost(value(null, "add-host")), label(value("l", "label")), labelFile(value(null, "label-file")), securityOpt(value(null, "security-opt")),
    volume(value("v", "volume")), link(value(null, "link")), lxcConf(value(null, "lxc-conf")), logDriver(value(null, "log-driver")),
    logOpt(value(null, "log-opt")), macAddress(value(null, "mac-address")), publish(value("p", "publish")), publishAll(flag("P", "publish-all")),
    privileged(flag(null, "privileged")), readOnlyRootfs(flag(null, "read-only")), healthCmd(value(null, "health-cmd")),
    noHealthcheck(flag(null, "no-healthcheck")), healthInterval(value(null, "health-interval")), healthRetries(value(null, "health-retries")),
    healthStartPeriod(value(null, "health-start-period")), healthTimeout(value(null, "health-timeout")), dns(value(null, "dns")),
    dnsSearch(value(null, "dns-search")), volumesFrom(value(null, "volumes-from")), cidfile(value(null, "cidfile")), platform(value(null, "platform")),
    capAdd(value(null, "cap-add")), capDrop(value(null, "cap-drop")), cpuRealtimeRuntime(value(null, "cpu-rt-runtime")),
    restart(value(null, "restart")), network(value(null, "network")), networkAlias(value(null, "network-alias")), ip(value(null, "ip")),
    ip6(value(null, "ip6")), device(value(null, "device")), runtime(value(null, "runtime")), rm(flag(null, "rm")), ipc(value(null, "ipc")),
    ulimit(value(null, "ulimit")), deviceCgroupRuleHandler(value(null, "device-cgroup-rule")), groupAdd(value(null, "group-add")),
    cgroupParent(value(null, "cgroup-parent")), cgroupns(value(null, "cgroupns")), sysctl(value(null, "sysctl")), gpus(value(null, "gpus")),
    init(flag(null, "init")), userns(value(null, "userns")),
  )

  /** Values that name files, read relative to the context folder. */
  abstract inner class FileListHandler(option: Option) : ListHandler<T>(option) {
    // Values are checked and handled in order. The first missing file ends the parse, and files
    // before it have already been handled.
    override fun handleValues(values: Array<String>) = values.forEach { value ->
      val file = File(value).let { if (it.isAbsolute) it else File(contextFolder ?: File("."), value) }
      // A directory or missing path fails, wrapped with a FileNotFoundException that carries the
      // resolved path.
      if (!file.isFile) throw IllegalOptionException(option, value, java.io.FileNotFoundException(file.path))
      // The raw value goes along with the resolved file, so a subclass can report what the user
      // typed.
      handleFile(value, file)
    }

    protected abstract fun handleFile(optionValue: String, file: File)
  }

  abstract inner class EnvFileListHandler(option: Option) : FileListHandler(option) {
    override fun handleFile(optionValue: String, file: File) = handleEnvFile(optionValue, file)

    abstract fun handleEnvFile(optionValue: String, file: File)
  }

  abstract inner class LabelFileListHandler(option: Option) : FileListHandler(option) {
    override fun handleFile(optionValue: String, file: File) = handleLabelsFile(optionValue, file)

    abstract fun handleLabelsFile(optionValue: String, file: File)
  }

  /** `--attach stdin|stdout|stderr`. */
  open class AttachOptionHandler<T>(
    option: Option?,
    private val stdin: BiConsumer<T, Boolean>,
    private val stdout: BiConsumer<T, Boolean>,
    private val stderr: BiConsumer<T, Boolean>,
  ) : SingleValueHandler<T>(option) {
    /**
     * Case-insensitive. Each value sets only its own stream, so `-a stdout -a stderr` attaches
     * both and leaves stdin as it was.
     */
    override fun handleEachValue(value: String) = when (value.lowercase()) {
      "stdin" -> stdin.accept(cmd, true)
      "stdout" -> stdout.accept(cmd, true)
      "stderr" -> stderr.accept(cmd, true)
      else -> throw IllegalOptionException(option, value)
    }
  }

  /** `--mount type=bind,source=/a,target=/b,readonly`. */
  open class MountOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, List<Mount>>) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) = consumer.accept(cmd, values.map { parse(it) })

    private fun parse(value: String): Mount {
      // The type is volume unless a `type=` field sets another.
      val mount = Mount().withType(MountType.VOLUME)
      for (field in value.split(',')) {
        val key = field.substringBefore('=').trim()
        // A field without '=' is read as "true", so `readonly` alone equals `readonly=true`.
        val fieldValue = field.substringAfter('=', "true").trim()
        when (key) {
          "type" -> mount.withType(MountType.entries.firstOrNull { it.name.equals(fieldValue, ignoreCase = true) } ?: throw IllegalOptionException(option, value))
          "source", "src" -> mount.withSource(fieldValue)
          "target", "destination", "dst" -> mount.withTarget(fieldValue)
          "readonly", "ro" -> mount.withReadOnly(fieldValue.toBooleanStrictOrNull() ?: throw IllegalOptionException(option, value))
          "consistency", "bind-propagation", "volume-driver", "volume-label", "volume-nocopy", "volume-opt", "tmpfs-size", "tmpfs-mode" -> Unit
          else -> throw IllegalOptionException(option, value)
        }
      }
      // A target is required; a source may be absent.
      if (mount.target == null) throw IllegalOptionException(option, value)
      return mount
    }
  }

  /** `-p [ip:][hostPort:]containerPort[/protocol]`, with port ranges. */
  open class PortBindingOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, List<DockerPortSpec>>) : ListHandler<T>(option) {
    /**
     * Each value goes through DockerPortSpec; a single bad value fails the whole option, with the
     * library error kept as the cause.
     */
    override fun handleValues(values: Array<String>) = consumer.accept(cmd, values.map {
      try {
        DockerPortSpec.fromString(it)
      }
      catch (e: IllegalArgumentException) {
        throw IllegalOptionException(option, it, e)
      }
    })
  }

  /** `--ipc`: none, private, shareable, host, or container:NAME. */
  open class IPCOptionHandler<T>(option: Option?, private val consumer: BiConsumer<T, String>) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) {
      // The empty string is accepted with the named modes. `container:` needs a name after the
      // colon, so `container:` alone fails and `container:db` passes.
      if (value !in setOf("", "none", "private", "shareable", "host") && !(value.startsWith("container:") && value.length > "container:".length)) {
        throw IllegalOptionException(option, value)
      }
      consumer.accept(cmd, value)
    }
  }

  /** `--ulimit name=soft[:hard]`. */
  abstract class UlimitOptionHandler<T>(option: Option?) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) = applyUlimits(values.map { value ->
      val name = value.substringBefore('=')
      // Every limit must be an integer: `nofile=1024:2048` gives [1024, 2048] and `nofile=1024`
      // gives [1024]. A value without '=' leaves an empty string, which fails toLongOrNull.
      val limits = value.substringAfter('=', "").split(':').map { it.toLongOrNull() ?: throw IllegalOptionException(option, value) }
      // An empty name, or more than two limits as in `core=1:2:3`, is rejected.
      if (name.isEmpty() || limits.size !in 1..2) throw IllegalOptionException(option, value)
      // With one limit, first and last are the same element, so soft equals hard: `nofile=1024`
      // gives 1024/1024.
      Ulimit(name, limits.first(), limits.last())
    })

    protected abstract fun applyUlimits(ulimits: List<Ulimit>)
  }

  /** `--gpus all`, `--gpus 2`, or `--gpus device=0,1`. */
  abstract class GpuDeviceRequestHandler<T>(option: Option?) : SingleValueHandler<T>(option) {
    override fun handleEachValue(value: String) {
      // Every request asks for the `gpu` capability.
      val request = DeviceRequest().withCapabilities(listOf(listOf("gpu")))
      // Quotes left around the value, as in `"device=0,1"`, are dropped first.
      val spec = value.trim('"')
      when {
        // `all` maps to count -1. A plain number is tried before the prefixes, so `2` gives count
        // 2, and `device=0,1` gives the ids [0, 1].
        spec == "all" -> request.withCount(-1)
        spec.toIntOrNull() != null -> request.withCount(spec.toInt())
        spec.startsWith("device=") -> request.withDeviceIds(spec.removePrefix("device=").split(','))
        // `count=all` also gives -1. Any other non-integer count, such as `count=x`, is rejected.
        spec.startsWith("count=") -> request.withCount(spec.removePrefix("count=").let { if (it == "all") -1 else it.toIntOrNull() ?: throw IllegalOptionException(option, value) })
        else -> throw IllegalOptionException(option, value)
      }
      // Each value builds its own request, so a repeated `--gpus` yields several requests.
      applyDeviceRequest(request)
    }

    protected abstract fun applyDeviceRequest(request: DeviceRequest)
  }

  /** `--link name[:alias]`. */
  abstract class LinkOptionHandler<T, L>(option: Option?, private val consumer: BiConsumer<T, List<L>>) : ListHandler<T>(option) {
    override fun handleValues(values: Array<String>) = consumer.accept(cmd, values.map {
      try {
        parseLink(it)
      }
      catch (e: IllegalArgumentException) {
        throw IllegalOptionException(option, it, e)
      }
    })

    protected abstract fun parseLink(value: String): L
  }

  class LinkHandler(option: Option?, consumer: BiConsumer<CreateContainerCmd, List<Link>>) : LinkOptionHandler<CreateContainerCmd, Link>(option, consumer) {
    /**
     * `db:database` links container db under alias database. A bare `db` uses db as its own alias.
     */
    override fun parseLink(value: String): Link = Link(value.substringBefore(':'), value.substringAfter(':', value.substringBefore(':')))
  }

  /** `-v [host-path:]container-path[:ro|rw]`; a host path may hold a Windows drive. A bare container path is an anonymous volume. */
  class VolumeHandler(option: Option?) : ListHandler<CreateContainerCmd>(option) {
    override fun handleValues(values: Array<String>) {
      val binds = mutableListOf<Bind>()
      val volumes = mutableListOf<Volume>()
      for (value in values) {
        val parts = FixedBindParserBase.fixedSplitToList(value)
        when (parts.size) {
          1 -> volumes += Volume(parts[0])
          // The access mode is ro only if the third part's comma list holds `ro`, e.g. `ro,z`; any
          // other mode, or none, binds read-write.
          2, 3 -> binds += Bind(parts[0], Volume(parts[1]), if (parts.getOrNull(2)?.split(',')?.contains("ro") == true) AccessMode.ro else AccessMode.rw)
          else -> throw IllegalOptionException(option, value)
        }
      }
      // Only non-empty lists are set, so values that are all binds leave the command's volumes as
      // they were.
      if (volumes.isNotEmpty()) cmd.withVolumes(volumes)
      if (binds.isNotEmpty()) findOrCreateHostConfig(cmd).withBinds(binds)
    }
  }

  class LogDriverHandler(option: Option?) : SingleValueHandler<CreateContainerCmd>(option) {
    override fun handleEachValue(value: String) {
      // The value must equal a LoggingType's type string exactly, e.g. `json-file`; the match is
      // case-sensitive.
      getOrCreateLogConfig(cmd).setType(LogConfig.LoggingType.entries.firstOrNull { it.type == value } ?: throw IllegalOptionException(option, value))
    }
  }

  class LogOptHandler(option: Option?) : ListHandler<CreateContainerCmd>(option) {
    override fun handleValues(values: Array<String>) {
      val config = getOrCreateLogConfig(cmd)
      // New options are merged over the existing ones, and a repeated key keeps its last value.
      // `max-size=10m` splits at the first '=' into key max-size and value 10m.
      config.setConfig((config.config ?: emptyMap()) + values.associate {
        if ('=' !in it) throw IllegalOptionException(option, it)
        it.substringBefore('=') to it.substringAfter('=')
      })
    }
  }

  class NetworkHandler(option: Option?) : SingleValueHandler<CreateContainerCmd>(option) {
    override fun handleEachValue(value: String) {
      // Each value overwrites the network mode, so the last one given wins.
      findOrCreateHostConfig(cmd).withNetworkMode(value)
    }
  }

  class RmHandler(option: Option?) : BooleanOptionHandler<CreateContainerCmd>(option) {
    override fun handleBooleanValue(value: Boolean) {
      findOrCreateHostConfig(cmd).withAutoRemove(value)
    }
  }

  class InitHandler(option: Option?) : BooleanOptionHandler<CreateContainerCmd>(option) {
    override fun handleBooleanValue(value: Boolean) {
      findOrCreateHostConfig(cmd).withInit(value)
    }
  }

  /** `-d`: the output is not attached. */
  class DetachHandler(option: Option?) : BooleanOptionHandler<CreateContainerCmd>(option) {
    /**
     * Flags are declared without an argument, so value is true whenever `-d` is given, which turns
     * attaching of stdout and stderr off.
     */
    override fun handleBooleanValue(value: Boolean) {
      cmd.withAttachStdout(!value).withAttachStderr(!value)
    }
  }

  /** `-i`: stdin is kept open and attached. */
  class InteractiveHandler(option: Option?) : BooleanOptionHandler<CreateContainerCmd>(option) {
    override fun handleBooleanValue(value: Boolean) {
      // `-i` sets three fields together: stdin open, stdin attached and stdin once.
      cmd.withStdinOpen(value).withAttachStdin(value).withStdInOnce(value)
    }
  }

  class UlimitHandler(option: Option?) : UlimitOptionHandler<CreateContainerCmd>(option) {
    override fun applyUlimits(ulimits: List<Ulimit>) {
      // Sets the list parsed from all `--ulimit` values of this parse onto the host config.
      findOrCreateHostConfig(cmd).withUlimits(ulimits)
    }
  }

  class GpusHandler(option: Option?) : GpuDeviceRequestHandler<CreateContainerCmd>(option) {
    override fun applyDeviceRequest(request: DeviceRequest) {
      val hostConfig = findOrCreateHostConfig(cmd)
      // The new request is appended, so requests already on the host config are kept.
      hostConfig.withDeviceRequests((hostConfig.deviceRequests ?: emptyList()) + request)
    }
  }

  companion object {
    /** An option that takes a value, given once or more. */
    internal fun value(short: String?, long: String): Option = Option.builder(short).longOpt(long).hasArg().build()

    /**
     * Declared without an argument, so a BooleanOptionHandler sees no values and reads the flag as
     * true.
     */
    internal fun flag(short: String?, long: String): Option = Option.builder(short).longOpt(long).build()
  }
}
