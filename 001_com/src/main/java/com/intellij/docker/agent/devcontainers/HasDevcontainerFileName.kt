package com.intellij.docker.agent.devcontainers

import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

/** Whether the file is named as a dev container's model is: `devcontainer.json` or `.devcontainer.json`. */
@get:ApiStatus.Internal
val Path.hasDevcontainerFileName: Boolean
  get() = fileName?.toString().let { it == "devcontainer.json" || it == ".devcontainer.json" }
