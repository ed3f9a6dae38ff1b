/*
 * Declares the `docker build` option set once, as commons-cli options built with the run parser's
 * value and flag helpers. Each option's effect is left to a subclass, which returns the handler
 * for it. On each parse, doParse in the base class calls createHandlers, registers every handler's
 * option, and then passes the parsed command line to the handlers in list order.
 */
package com.intellij.docker.agent.cli.model

import com.intellij.docker.agent.cli.model.DockerRunCliParserBase.Companion.flag
import com.intellij.docker.agent.cli.model.DockerRunCliParserBase.Companion.value
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus

/**
 * The options of `docker build`, each with the handler a subclass gives it.
 */
@ApiStatus.Internal
abstract class DockerBuildCliParserBase<T> : CliParserBase<T>() {
  /**
   * Build args use label handling, so `--build-arg KEY=VALUE` splits at the first '=' and a bare
   * `KEY` gets an empty value.
   */
  abstract fun buildArgs(option: Option): LabelListHandler<T>
  abstract fun secrets(option: Option): ListHandler<T>
  abstract fun progress(option: Option): SingleValueHandler<T>
  abstract fun ssh(option: Option): ListHandler<T>
  abstract fun cacheFrom(option: Option): CommaSeparatedListHandler<T>
  abstract fun cpuShares(option: Option): EachValueHandler<T>
  abstract fun cpusetCpus(option: Option): SingleValueHandler<T>
  abstract fun forceRm(option: Option): BooleanOptionHandler<T>
  abstract fun label(option: Option): LabelListHandler<T>
  abstract fun memory(option: Option): MemoryOptionHandler<T>
  abstract fun memorySwap(option: Option): MemoryOptionHandler<T>
  abstract fun shmSize(option: Option): MemoryOptionHandler<T>
  abstract fun network(option: Option): SingleValueHandler<T>
  abstract fun noCache(option: Option): BooleanOptionHandler<T>
  abstract fun pull(option: Option): BooleanOptionHandler<T>
  abstract fun quiet(option: Option): BooleanOptionHandler<T>
  abstract fun rm(option: Option): BooleanOptionHandler<T>
  abstract fun target(option: Option): SingleValueHandler<T>
  abstract fun platform(option: Option): SingleValueHandler<T>
  abstract fun allow(option: Option): SingleValueHandler<T>
  abstract fun output(option: Option): ListHandler<T>
  abstract fun buildContext(option: Option): SingleValueHandler<T>
  abstract fun squash(option: Option): BooleanOptionHandler<T>
  abstract fun securityOpt(option: Option): ListHandler<T>
  abstract fun isolation(option: Option): SingleValueHandler<T>

  /**
   * Handlers are applied to the target in this list order, so where two write the same field the
   * later one wins. Only `-c`, `-m`, `-q` and `-o` have short names. A value option takes one
   * argument each time it is given, so the values of a repeated `--build-arg` reach its handler
   * together. Flags take none and always read as true.
   */
  override fun createHandlers(): List<OptionHandler<T>> = listOf(
    buildArgs(value(null, "build-arg")), secrets(value(null, "secret")), progress(value(null, "progress")), ssh(value(null, "ssh")),
    cacheFrom(value(null, "cache-from")), cpuShares(value("c", "cpu-shares")), cpusetCpus(value(null, "cpuset-cpus")),
    forceRm(flag(null, "force-rm")), label(value(null, "label")), memory(value("m", "memory")), memorySwap(value(null, "memory-swap")),
    shmSize(value(null, "shm-size")), network(value(null, "network")), noCache(flag(null, "no-cache")), pull(flag(null, "pull")),
    quiet(flag("q", "quiet")), rm(flag(null, "rm")), target(value(null, "target")), platform(value(null, "platform")),
    allow(value(null, "allow")), output(value("o", "output")), buildContext(value(null, "build-context")), squash(flag(null, "squash")),
    securityOpt(value(null, "security-opt")), isolation(value(null, "isolation")),
  )
}
