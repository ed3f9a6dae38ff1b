/*
 * Connects `docker build` command-line options to the setters of a docker-java BuildImageCmd. The
 * base parser's doParse runs the parse, and each override here gives it one handler for one
 * option. A supported option's handler calls the matching BuildImageCmd setter. An option
 * docker-java cannot express gets a handler whose lambda throws UnsupportedOperationException.
 * parse is the entry point and rethrows parser failures as ApiTaskException.
 */
package com.intellij.docker.agent.cli.model

import com.github.dockerjava.api.command.BuildImageCmd
import com.intellij.docker.agent.ApiTaskException
import org.apache.commons.cli.Option
import org.apache.commons.cli.ParseException
import org.jetbrains.annotations.ApiStatus

/**
 * Applies `docker build` command line options to a docker-java [BuildImageCmd].
 */
@ApiStatus.Internal
class DockerBuildCliParser : DockerBuildCliParserBase<BuildImageCmd>() {

  /**
   * Both arguments may be null and go unchanged to doParse. ParseException and
   * IllegalOptionException are rewrapped so callers catch only ApiTaskException.
   * UnsupportedOperationException from an unsupported option's handler is not caught here, so it
   * is not wrapped.
   */
  @Throws(ApiTaskException::class)
  fun parse(cmd: BuildImageCmd?, optionsLine: Array<String>?) {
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

  override fun buildArgs(option: Option): LabelListHandler<BuildImageCmd> = object : LabelListHandler<BuildImageCmd>(option) {
    // BuildImageCmd accepts build args one at a time.
    override fun applyLabels(cmd: BuildImageCmd, labels: Map<String, String>) {
      // A map such as {VERSION=1, MODE=dev} gives two withBuildArg calls, one per entry, in the
      // map's iteration order.
      labels.forEach { (key, value) -> cmd.withBuildArg(key, value) }
    }
  }

  /**
   * The handler for this option and the other unsupported ones gets no setter. Its lambda ignores
   * both parameters and throws UnsupportedOperationException when it runs.
   */
  override fun secrets(option: Option): ListHandler<BuildImageCmd> =
    StringListHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'secret' argument does not supported in docker-java") }

  override fun progress(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'progress' argument does not supported in docker-java") }
  }

  override fun ssh(option: Option): ListHandler<BuildImageCmd> =
    StringListHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'ssh' argument does not supported in docker-java") }

  override fun cacheFrom(option: Option): CommaSeparatedListHandler<BuildImageCmd> {
    // A null list stays null through the safe call. toSet drops repeated entries, so a list [a, b,
    // a] is sent as {a, b}.
    return CommaSeparatedListHandler(option) { cmd, strings -> cmd.withCacheFrom(strings?.toSet()) }
  }

  override fun cpuShares(option: Option): EachValueHandler<BuildImageCmd> {
    // This override declares the narrower return type EachValueHandler. The siblings built the
    // same way declare SingleValueHandler.
    return EachValueHandler(option) { cmd, value -> cmd.withCpushares(value) }
  }

  override fun cpusetCpus(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler<BuildImageCmd>(option) { cmd, value -> cmd.withCpusetcpus(value) }
  }

  override fun forceRm(option: Option): BooleanOptionHandler<BuildImageCmd> {
    // Each boolean option uses the same shape. BooleanOptionHandlerImpl supplies the value, and
    // the lambda passes it to the single matching setter.
    return BooleanOptionHandlerImpl<BuildImageCmd>(option) { cmd, value -> cmd.withForcerm(value) }
  }

  override fun label(option: Option): LabelListHandler<BuildImageCmd> {
    // Unlike the build-args handler, this one also gets getLabels, so it can read the labels the
    // command already holds.
    return LabelListHandlerImpl<BuildImageCmd>(option, this::getLabels) { cmd, labels -> cmd.withLabels(labels) }
  }

  /**
   * This throws ClassCastException if given anything but a BuildImageCmd. It returns null when the
   * command's labels are null.
   */
  private fun getLabels(obj: Any): Map<String, String>? = (obj as BuildImageCmd).labels

  override fun memory(option: Option): MemoryOptionHandler<BuildImageCmd> {
    // memory, memorySwap and shmSize share MemoryOptionHandler. They differ only in which setter
    // receives the value.
    return MemoryOptionHandler(option) { cmd, value -> cmd.withMemory(value) }
  }

  override fun memorySwap(option: Option): MemoryOptionHandler<BuildImageCmd> {
    return MemoryOptionHandler(option) { cmd, value -> cmd.withMemswap(value) }
  }

  override fun shmSize(option: Option): MemoryOptionHandler<BuildImageCmd> {
    return MemoryOptionHandler(option) { cmd, value -> cmd.withShmsize(value) }
  }

  override fun network(option: Option): SingleValueHandler<BuildImageCmd> {
    // The network option is stored through withNetworkMode.
    return EachValueHandler<BuildImageCmd>(option) { cmd, value -> cmd.withNetworkMode(value) }
  }

  override fun noCache(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl<BuildImageCmd>(option) { cmd, value -> cmd.withNoCache(value) }
  }

  override fun pull(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl<BuildImageCmd>(option) { cmd, value -> cmd.withPull(value) }
  }

  override fun quiet(option: Option): BooleanOptionHandler<BuildImageCmd> {
    return BooleanOptionHandlerImpl<BuildImageCmd>(option) { cmd, value -> cmd.withQuiet(value) }
  }

  override fun rm(option: Option): BooleanOptionHandler<BuildImageCmd> {
    // The rm option is stored through withRemove.
    return BooleanOptionHandlerImpl<BuildImageCmd>(option) { cmd, value -> cmd.withRemove(value) }
  }

  override fun target(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler<BuildImageCmd>(option) { cmd, value -> cmd.withTarget(value) }
  }

  override fun platform(option: Option): SingleValueHandler<BuildImageCmd> {
    return EachValueHandler<BuildImageCmd>(option) { cmd, value -> cmd.withPlatform(value) }
  }

  /**
   * allow, output, build-context, squash, security-opt and isolation all map to handlers whose
   * lambda throws UnsupportedOperationException with the option's name in the message.
   */
  override fun allow(option: Option): SingleValueHandler<BuildImageCmd> =
    EachValueHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'allow' argument does not supported in docker-java") }

  override fun output(option: Option): ListHandler<BuildImageCmd> =
    StringListHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'output' argument does not supported in docker-java") }

  override fun buildContext(option: Option): SingleValueHandler<BuildImageCmd> =
    EachValueHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'build-context' argument does not supported in docker-java") }

  override fun squash(option: Option): BooleanOptionHandler<BuildImageCmd> =
    BooleanOptionHandlerImpl<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'squash' argument does not supported in docker-java") }

  override fun securityOpt(option: Option): ListHandler<BuildImageCmd> =
    StringListHandler<BuildImageCmd>(option) { _, _ -> throw UnsupportedOperationException("'security-opt' argument does not supported in docker-java") }

  override fun isolation(option: Option): SingleValueHandler<BuildImageCmd> = EachValueHandler<BuildImageCmd>(option) { _, _ ->
    throw UnsupportedOperationException("'isolation' argument does not supported in docker-java")
  }
}
