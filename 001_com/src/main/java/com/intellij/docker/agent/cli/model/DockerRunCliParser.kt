/*
 * Turns docker run style command-line options into settings on a docker-java CreateContainerCmd.
 * Each override pairs one Option with a handler and a lambda or method reference that writes the
 * parsed value into the command. The handlers are then driven by doParse in the base class.
 * Host-level settings go through findOrCreateHostConfig and health-check settings through
 * findOrCreateHealthcheck. Both lazily attach one shared object to the command, so later options
 * add to the same instance instead of replacing it. The two parse entry points differ only in
 * whether the caller supplies the command, and both report failures solely as ApiTaskException.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.Device
import com.github.dockerjava.api.model.ExposedPort
import com.github.dockerjava.api.model.HealthCheck
import com.github.dockerjava.api.model.HostConfig
import com.github.dockerjava.api.model.InternetProtocol
import com.github.dockerjava.api.model.Link
import com.github.dockerjava.api.model.LogConfig
import com.github.dockerjava.api.model.LxcConf
import com.github.dockerjava.api.model.Ports
import com.github.dockerjava.api.model.RestartPolicy
import com.github.dockerjava.api.model.VolumesFrom
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.ValueTransfer
import com.intellij.docker.agent.cli.model.handler.CapabilityHandler
import com.intellij.docker.agent.impl.CreateContainerCmdConfig
import com.intellij.docker.agent.settings.DockerPortSpec
import com.intellij.docker.agent.util.nullize
import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException
import org.jetbrains.annotations.ApiStatus
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.function.BiConsumer
import java.util.function.BiFunction
import kotlin.streams.asSequence

@ApiStatus.Internal
class DockerRunCliParser : DockerRunCliParserBase<CreateContainerCmd>() {

  /**
   * Fills a caller-supplied command in place. Handlers that ran before a failure have already
   * changed it, so on an ApiTaskException the command may be partly configured.
   */
  @Throws(ApiTaskException::class)
  fun parse(cmd: CreateContainerCmd, optionsLine: Array<String>) {
    try {
      doParse(cmd, optionsLine, false)
    }
    catch (e: ParseException) {
      throw ApiTaskException(e)
    }
    catch (e: IllegalOptionException) {
      throw ApiTaskException(e)
    }
  }

  /**
   * Builds a fresh CreateContainerCmdConfig and returns it only when parsing completes. On failure
   * the exception is rethrown and the half-filled command is never handed out.
   */
  @Throws(ApiTaskException::class)
  fun parse(optionsLine: Array<String>): CreateContainerCmd {
    try {
      val command = CreateContainerCmdConfig()
      doParse(command, optionsLine, false)
      return command
    }
    catch (e: ParseException) {
      throw ApiTaskException(e)
    }
    catch (e: IllegalOptionException) {
      throw ApiTaskException(e)
    }
  }

  override fun name(option: Option): SingleValueHandler<CreateContainerCmd> = EachValueHandler(option, CreateContainerCmd::withName)

  override fun hostname(option: Option): SingleValueHandler<CreateContainerCmd> = EachValueHandler(option, CreateContainerCmd::withHostName)

  override fun user(option: Option): SingleValueHandler<CreateContainerCmd> = EachValueHandler(option, CreateContainerCmd::withUser)

  override fun memory(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withMemory(value) }
  }

  override fun memorySwap(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withMemorySwap(value) }
  }

  override fun memorySwappiness(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withMemorySwappiness(value) }
  }

  override fun shmSize(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, size -> findOrCreateHostConfig(cmd).withShmSize(size) }
  }

  /**
   * Whatever mounts the handler supplies are set on the host config with withMounts as one list.
   */
  override fun mount(option: Option): MountOptionHandler<CreateContainerCmd> {
    return MountOptionHandler(option) { cmd, mounts ->
      findOrCreateHostConfig(cmd).withMounts(mounts)
    }
  }

  /**
   * Each value becomes one path-to-options entry in the host config's tmpfs map, merged with
   * entries from earlier values. Examples: "/run" gives ("/run", ""), "/run:rw,size=64m" gives
   * ("/run", "rw,size=64m"), and "/a:b:c" is rejected. Repeating a path keeps only the last
   * options, because map plus pair replaces the key.
   */
  override fun tmpfs(option: Option?): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, text ->
      val host = findOrCreateHostConfig(cmd)
      val tmpFs = host.tmpFs ?: emptyMap()
      // The colon count is checked first, so anything with two or more colons throws before the
      // split branches are reached.
      val pair = if (text.count { it == ':' } > 1) {
        throw IllegalOptionException("'--tmpfs' has too many colons")
      } else if (!text.contains(":")) {
        Pair(text, "")
      }
      else {
        Pair(text.substringBefore(':'), text.substringAfter(':'))
      }
      host.withTmpFs(tmpFs + pair)
    }
  }

  override fun kernelMemory(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, size -> findOrCreateHostConfig(cmd).withKernelMemory(size) }
  }

  override fun memoryReservation(option: Option): MemoryOptionHandler<CreateContainerCmd> {
    return MemoryOptionHandler(option) { cmd, size -> findOrCreateHostConfig(cmd).withMemoryReservation(size) }
  }

  override fun cpusetCpus(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withCpusetCpus(value)
    }
  }

  override fun cpuShares(option: Option): IntegerOptionHandler<CreateContainerCmd> {
    return IntegerOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withCpuShares(value) }
  }

  override fun cpuPeriod(option: Option): LongOptionHandler<CreateContainerCmd> {
    return LongOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withCpuPeriod(value) }
  }

  override fun cpuQuota(option: Option): LongOptionHandler<CreateContainerCmd> {
    return LongOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withCpuQuota(value) }
  }

  override fun cpusetMems(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withCpusetMems(value) }
  }

  /**
   * Expresses a fractional CPU count as quota over a fixed period and writes both fields. For 1.5
   * the period is 100000 and the quota is 150000. toInt truncates, so 0.000005 gives 0.5, which
   * becomes quota 0. A negative value is rejected before anything is written.
   */
  override fun cpus(option: Option): DoubleOptionHandler<CreateContainerCmd> {
    return DoubleOptionHandler(option) { cmd, value: Double ->
      if (value < 0) throw IllegalOptionException("'--cpus' value should not be negative")
      val DEFAULT_PERIOD = 100000
      findOrCreateHostConfig(cmd)
        .withCpuPeriod(DEFAULT_PERIOD.toLong())
        .withCpuQuota((value * DEFAULT_PERIOD).toInt().toLong())
    }
  }

  override fun blkioWeight(option: Option): IntegerOptionHandler<CreateContainerCmd> {
    return IntegerOptionHandler(option) { cmd, value -> findOrCreateHostConfig(cmd).withBlkioWeight(value) }
  }

  override fun oomKillDisable(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withOomKillDisable(value)
    }
  }

  override fun attach(option: Option): AttachOptionHandler<CreateContainerCmd> {
    return AttachOptionHandler(option,
                               CreateContainerCmd::withAttachStdin,
                               CreateContainerCmd::withAttachStdout,
                               CreateContainerCmd::withAttachStderr)
  }

  override fun detach(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return DetachHandler(option)
  }

  override fun tty(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option, CreateContainerCmd::withTty)
  }

  override fun interactive(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return InteractiveHandler(option)
  }

  /**
   * Each --env value is first passed through appendSystemValueIfFound. Then all values are handed
   * together to appendToCmdEnvironment, the same path the env-file handler uses.
   */
  override fun env(option: Option): ListHandler<CreateContainerCmd> {
    return MappedListHandler(option,
                             String::class.java,
                             Companion::appendSystemValueIfFound,
                             Companion::appendToCmdEnvironment)
  }

  /**
   * Reads a file of environment lines. Each line is trimmed, and blank lines and lines starting
   * with '#' are dropped. Bare names are filled from the local environment as with --env. An
   * IOException is rethrown as an IllegalOptionException that carries the option, the value and
   * the cause.
   */
  override fun envFile(option: Option): EnvFileListHandler {
    return object : EnvFileListHandler(option) {
      override fun handleEnvFile(optionValue: String, file: File) {
        val envVars = try {
          // use closes the line stream even when mapping throws. The sequence is drained with
          // toList inside the block, because after closing the stream can no longer be read.
          Files.lines(file.toPath()).use { lines ->
            lines
              .asSequence()
              .map(String::trim)
              .filter(String::isNotEmpty)
              .filterNot { it.startsWith("#") }
              .map(Companion::appendSystemValueIfFound)
              .toList()
              .toTypedArray()
          }
        }
        catch (e: IOException) {
          throw IllegalOptionException(option, optionValue, e)
        }
        appendToCmdEnvironment(cmd, envVars)
      }
    }
  }

  override fun entrypoint(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, entrypoint ->
      cmd.withEntrypoint(entrypoint)
    }
  }

  override fun workingDir(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      cmd.withWorkingDir(value)
    }
  }

  override fun expose(option: Option): ListHandler<CreateContainerCmd> {
    return ExposeHandler(option)
  }

  override fun addHost(option: Option): StringListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, values ->
      findOrCreateHostConfig(cmd).withExtraHosts(*values)
    }
  }

  override fun label(option: Option): LabelListHandler<CreateContainerCmd> {
    return LabelListHandlerImpl(option, CreateContainerCmd::getLabels, CreateContainerCmd::withLabels)
  }

  /**
   * Label files merge onto labels already on the command. A key from the file replaces an earlier
   * label with the same key.
   */
  override fun labelFile(option: Option): LabelFileListHandler {
    return object : LabelFileListHandler(option) {
      override fun handleLabelsFile(optionValue: String, file: File) {
        val prevLabels = cmd.labels ?: mapOf()
        val parsedLabels = parseLabels(file.toPath())
        cmd.withLabels(prevLabels + parsedLabels)
      }

      /**
       * Lines without '=' are skipped silently. Other lines are split at the first '=' only, so
       * "a=b=c" gives key "a" and value "b=c". Only the whole line is trimmed, so "key =v" keeps
       * the space in its key and throws. "=v" throws because the key is empty. A key starting with
       * '#' is dropped as a comment. If a key repeats within the file, toMap keeps the last value.
       */
      private fun parseLabels(path: Path): Map<String, String> {
        fun toPair(elements: List<String>) = Pair(elements.getOrElse(0) { "" }, elements.getOrElse(1) { "" })

        try {
          Files.lines(path).use { lines ->
            return lines
              .asSequence()
              .filter { it.contains("=") }
              .map { it.trim().split("=", limit = 2) }
              .map { toPair(it) }
              .filterNot { (k, v) ->
                val isEmptyLine = k.isEmpty() && v.isEmpty()
                val keyIsNotSet = k.isEmpty() && v.isNotEmpty()
                val isComment = k.startsWith("#")
                val hasWhitespace = k.any { it.isWhitespace() }

                if (keyIsNotSet) {
                  throw IllegalOptionException("Failed to read label file '${path.fileName}': key cannot be empty for the value = '$v'")
                }
                if (hasWhitespace) {
                  throw IllegalOptionException("Failed to read label file '${path.fileName}': key '${k.trimEnd()}' contains whitespaces")
                }
                isComment || isEmptyLine
              }
              .toMap()
          }
        } catch (e : IOException) {
          // The rethrown message names the file path but does not carry the IOException.
          throw IllegalOptionException("Failed to read label file at '$path'")
        }
      }
    }
  }

  /**
   * The values are copied into a new ArrayList, which replaces the host config's security options
   * as a whole.
   */
  override fun securityOpt(option: Option): ListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, values ->
      val args = values
      findOrCreateHostConfig(cmd).withSecurityOpts(ArrayList(listOf(*args)))
    }
  }

  override fun volume(option: Option): ListHandler<CreateContainerCmd> {
    return VolumeHandler(option)
  }

  /**
   * All parsed links are handed over as one list, which replaces the host config's links.
   */
  override fun link(option: Option): LinkOptionHandler<CreateContainerCmd, *> {
    val consumer = BiConsumer { cmd: CreateContainerCmd, links: List<Link> ->
      findOrCreateHostConfig(cmd).withLinks(links)
    }
    return LinkHandler(option, consumer)
  }

  /**
   * Each value must contain '=', for example "key = value", which gives LxcConf("key", "value").
   * Each side is trimmed of spaces and control characters. A value without '=' throws with the
   * option and the source text.
   */
  override fun lxcConf(option: Option): ListHandler<CreateContainerCmd> {
    return MappedListHandler(
      option,
      LxcConf::class.java,
      { source ->
        val parts = source.split("=".toRegex(), limit = 2)
        if (parts.size == 2) LxcConf(parts[0].trim { it <= ' ' }, parts[1].trim { it <= ' ' })
        else throw IllegalOptionException(option, source)
      },
      { cmd, lxcConf: Array<LxcConf> ->
        findOrCreateHostConfig(cmd)
          .withLxcConf(lxcConf)
      })
  }

  override fun logDriver(option: Option): SingleValueHandler<CreateContainerCmd> {
    return LogDriverHandler(option)
  }

  override fun logOpt(option: Option): ListHandler<CreateContainerCmd> {
    return LogOptHandler(option)
  }

  override fun macAddress(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      cmd.withMacAddress(value)
    }
  }

  /**
   * Builds a fresh Ports from every spec in this call. Each spec is expanded into exposed-port and
   * binding pairs, using the same protocol mapping as --expose. withPortBindings then replaces any
   * bindings already on the host config.
   */
  override fun publish(option: Option): PortBindingOptionHandler<CreateContainerCmd> {
    return PortBindingOptionHandler(option) { cmd, specs ->
      val ports = Ports()
      for (nextSpec in specs) {
        val bindings = nextSpec
          .toNativeMap(ExposeHandler.newExposedPort) { p0, p1 -> Ports.Binding(p0, p1) }
        for ((port, binding) in bindings) {
          ports.bind(port, binding)
        }
      }
      findOrCreateHostConfig(cmd).withPortBindings(ports)
    }
  }

  override fun publishAll(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withPublishAllPorts(value)
    }
  }

  override fun privileged(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withPrivileged(value)
    }
  }

  override fun readOnlyRootfs(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option) { cmd, enabled ->
      findOrCreateHostConfig(cmd).withReadonlyRootfs(enabled)
    }
  }


  /**
   * The test is stored as ["CMD-SHELL", text], the Docker health-check form that runs the text
   * through the container's shell.
   */
  override fun healthCmd(option: Option?): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, text ->
      val check = findOrCreateHealthcheck(cmd)
      check.withTest(listOf("CMD-SHELL", text))
    }
  }

  /**
   * The boolean value is ignored: whenever this handler fires, the test becomes ["NONE"]. Because
   * it writes the same HealthCheck test field as --health-cmd, whichever of the two is applied
   * last wins.
   */
  override fun noHealthcheck(option: Option?): BooleanOptionHandler<CreateContainerCmd> {
    return BooleanOptionHandlerImpl(option) { cmd, _ ->
      findOrCreateHealthcheck(cmd).withTest(listOf("NONE"))
    }
  }

  override fun healthInterval(option: Option?): DurationHandler<CreateContainerCmd> {
    return DurationHandler(option) { cmd, nanos ->
      findOrCreateHealthcheck(cmd)
        .withInterval(nanos)
    }
  }

  override fun healthRetries(option: Option?): IntegerOptionHandler<CreateContainerCmd> {
    return IntegerOptionHandler(option) { cmd, integer ->
      findOrCreateHealthcheck(cmd)
        .withRetries(integer)
    }
  }

  override fun healthStartPeriod(option: Option?): DurationHandler<CreateContainerCmd> {
    return DurationHandler(option) { cmd, nanos ->
      findOrCreateHealthcheck(cmd)
        .withStartPeriod(nanos)
    }
  }

  override fun healthTimeout(option: Option?): DurationHandler<CreateContainerCmd> {
    return DurationHandler(option) { cmd, nanos ->
      findOrCreateHealthcheck(cmd)
        .withTimeout(nanos)
    }
  }

  /**
   * The DNS server values are passed through as varargs to the host config.
   */
  override fun dns(option: Option): StringListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, value ->
      val args = value
      findOrCreateHostConfig(cmd).withDns(*args)
    }
  }

  override fun dnsSearch(option: Option): StringListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, value ->
      val hostNames = value
      findOrCreateHostConfig(cmd).withDnsSearch(*hostNames)
    }
  }

  override fun volumesFrom(option: Option): MappedListHandler<CreateContainerCmd, *> {
    return MappedListHandler(
      option,
      VolumesFrom::class.java,
      { VolumesFrom.parse(it) },
      { cmd, value -> findOrCreateHostConfig(cmd).withVolumesFrom(*value) }
    )
  }

  override fun cidfile(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withContainerIDFile(value)
    }
  }

  override fun platform(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      cmd.withPlatform(value)
    }
  }

  override fun capAdd(option: Option): ListHandler<CreateContainerCmd> {
    return CapabilityHandler(option) { cmd, cap ->
      findOrCreateHostConfig(cmd).withCapAdd(*cap)
    }
  }

  override fun capDrop(option: Option): ListHandler<CreateContainerCmd> {
    return CapabilityHandler(option) { cmd, cap ->
      findOrCreateHostConfig(cmd).withCapDrop(*cap)
    }
  }

  override fun cpuRealtimeRuntime(option: Option?): LongOptionHandler<CreateContainerCmd> {
    return LongOptionHandler(option) { cmd, microseconds ->
      findOrCreateHostConfig(cmd).withCpuRealtimeRuntime(microseconds)
    }
  }

  override fun restart(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, restart ->
      findOrCreateHostConfig(cmd).withRestartPolicy(RestartPolicy.parse(restart))
    }
  }

  override fun network(option: Option): SingleValueHandler<CreateContainerCmd> {
    return NetworkHandler(option)
  }

  /**
   * Network aliases and the two IP addresses below are set on the command itself, not on the host
   * config.
   */
  override fun networkAlias(option: Option): ListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, aliases -> cmd.withAliases(*aliases) }
  }

  override fun ip(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value -> cmd.withIpv4Address(value) }
  }

  override fun ip6(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value -> cmd.withIpv6Address(value) }
  }

  override fun device(option: Option): MappedListHandler<CreateContainerCmd, Device> {
    return MappedListHandler(
      option,
      Device::class.java,
      { deviceStr -> Device.parse(deviceStr) },
      { cmd, devices -> findOrCreateHostConfig(cmd).withDevices(*devices) }
    )
  }

  override fun runtime(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withRuntime(value)
    }
  }

  override fun rm(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return RmHandler(option)
  }

  override fun ipc(option: Option): IPCOptionHandler<CreateContainerCmd> {
    return IPCOptionHandler(option) { cmd, ipcMode ->
      findOrCreateHostConfig(cmd).withIpcMode(ipcMode)
    }
  }

  override fun ulimit(option: Option): UlimitOptionHandler<CreateContainerCmd> {
    return UlimitHandler(option)
  }

  /**
   * Each value is placed before the rules already present, and null entries are dropped. Applying
   * "a" then "b" yields [b, a].
   */
  override fun deviceCgroupRuleHandler(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      val config = findOrCreateHostConfig(cmd)
      val newRules = listOf(value) + (config.deviceCgroupRules?.filterNotNull() ?: emptyList())
      config.withDeviceCgroupRules(newRules)
    }
  }

  override fun groupAdd(option: Option): StringListHandler<CreateContainerCmd> {
    return StringListHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withGroupAdd(listOf(*value))
    }
  }

  override fun cgroupParent(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withCgroupParent(value)
    }
  }

  override fun cgroupns(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withCgroupnsMode(value)
    }
  }

  /**
   * Each value must be "key=value" and is split at the first '='. "net.core.somaxconn=1024" sets
   * that key to "1024", and "a=b=c" sets "a" to "b=c". An empty value or one without '=' throws.
   */
  override fun sysctl(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, keyValuePair ->
      if (keyValuePair.isNullOrEmpty()) throw IllegalOptionException(option, keyValuePair)
      val parts = keyValuePair.split("=".toRegex(), limit = 2)

      if (parts.size != 2) throw IllegalOptionException(option, keyValuePair)
      val hostConfig = findOrCreateHostConfig(cmd)

      // When the host config has no sysctl map, a new one is attached before the write, so the
      // assignment below always reaches the config. Repeating a key overwrites the earlier value.
      val allSysctls: MutableMap<String, String> = hostConfig.sysctls ?: HashMap<String, String>().also {
        hostConfig.withSysctls(it)
      }

      allSysctls[parts[0]] = parts[1]
    }
  }

  override fun gpus(option: Option): GpuDeviceRequestHandler<CreateContainerCmd> {
    return GpusHandler(option)
  }

  override fun init(option: Option): BooleanOptionHandler<CreateContainerCmd> {
    return InitHandler(option)
  }

  override fun userns(option: Option): SingleValueHandler<CreateContainerCmd> {
    return EachValueHandler(option) { cmd, value ->
      findOrCreateHostConfig(cmd).withUsernsMode(value)
    }
  }

  companion object {
    /**
     * A declaration that already has '=' is returned unchanged. A bare name such as "HOME" is
     * looked up first as an environment variable and then as a JVM system property. If found, it
     * becomes "HOME=<value>"; otherwise the bare name is returned.
     */
    internal fun appendSystemValueIfFound(varDeclaration: String): String {
      if (varDeclaration.contains("=")) return varDeclaration
      val localSystemValue = System.getenv(varDeclaration).nullize() ?: System.getProperty(varDeclaration).nullize()
      return if (localSystemValue != null) "$varDeclaration=$localSystemValue" else varDeclaration
    }

    /**
     * Moves the array into the command's environment through a ValueTransfer built from the
     * command's env getter and withEnv setter.
     */
    internal fun appendToCmdEnvironment(cmd: CreateContainerCmd, env: Array<String>) {
      val transfer: ValueTransfer<Array<String>, Collection<String>, CreateContainerCmd> =
        ValueTransfer.CombiningListTransfer({ it.toList() }, CreateContainerCmd::getEnv, CreateContainerCmd::withEnv)
      transfer.transferFromTo(env, cmd)
    }

    /**
     * withLogConfig is called even when a config already exists, so the returned LogConfig is
     * always the instance attached to the host config. Changes made to it by the caller reach the
     * command.
     */
    internal fun getOrCreateLogConfig(cmd: CreateContainerCmd): LogConfig =
      findOrCreateHostConfig(cmd).let {
        val result = it.logConfig ?: LogConfig()
        it.withLogConfig(result)
        result
      }

    /**
     * The first call attaches a new HealthCheck and later calls return it. This lets interval,
     * retries, timeout, start period and test options add up on a single object.
     */
    private fun findOrCreateHealthcheck(cmd: CreateContainerCmd): HealthCheck =
      cmd.healthcheck ?: HealthCheck().also { cmd.withHealthcheck(it) }

    /**
     * The first call attaches a new HostConfig and later calls return that one. It relies on
     * hostConfig returning the instance given to withHostConfig; otherwise each option would start
     * from an empty config.
     */
    internal fun findOrCreateHostConfig(cmd: CreateContainerCmd): HostConfig =
      cmd.hostConfig ?: HostConfig().also { cmd.withHostConfig(it) }
  }

  /**
   * A single --expose value may produce several ports, so each value maps to an array. The arrays
   * from all values are flattened and set on the command in one call.
   */
  private class ExposeHandler : MappedListHandler<CreateContainerCmd, Array<ExposedPort>> {
    constructor(option: Option) : super(
      option,
      Array<ExposedPort>::class.java,
      { parseFromString(option, it) },
      { cmd, value -> applyToCmd(cmd, value) }
    )

    companion object {
      // Uppercases the protocol and looks it up with InternetProtocol.valueOf, so "tcp" becomes
      // TCP. An unknown protocol name throws IllegalArgumentException. Here that reaches
      // parseFromString's catch, while the publish handler uses the function without such a catch.
      val newExposedPort = BiFunction { protocol: String, port: Int ->
        ExposedPort(port, protocol.uppercase().let { InternetProtocol.valueOf(it) })
      }

      private fun parseFromString(option: Option, text: String): Array<ExposedPort> {
        try {
          return DockerPortSpec.ContainerPortsSpec
            .fromString(text)
            .toNativeList(newExposedPort)
            .toTypedArray()
        }
        catch (e: IllegalArgumentException) {
          throw IllegalOptionException(option, text, e)
        }
      }

      // Every --expose value's ports are joined into one array before withExposedPorts. This is so
      // all of them are set together, rather than one value's ports per call.
      private fun applyToCmd(cmd: CreateContainerCmd, parsedArray: Array<Array<ExposedPort>>) {
        val flattenedPorts = parsedArray
          .flatMap { it.toList() }
          .toTypedArray()
        cmd.withExposedPorts(*flattenedPorts)
      }
    }
  }
}
