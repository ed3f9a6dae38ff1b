package com.intellij.docker.agent.cli.model.handler

import com.github.dockerjava.api.model.Capability
import com.intellij.docker.agent.cli.model.CliParserBase
import org.apache.commons.cli.Option
import org.jetbrains.annotations.ApiStatus
import java.util.function.BiConsumer

/** `--cap-add`/`--cap-drop` values, with or without the `CAP_` prefix, in any case. */
@ApiStatus.Internal
class CapabilityHandler<T>(option: Option?, consumer: BiConsumer<T, Array<Capability>>) : CliParserBase.MappedListHandler<T, Capability>(
  option, Capability::class.java, { Capability.valueOf(it.uppercase().removePrefix("CAP_")) }, consumer)
