package com.intellij.docker.ui.utils

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.openapi.progress.ProgressIndicator
import org.jetbrains.annotations.ApiStatus

/** A progress indicator whose texts are printed to this pipe as they are set. */
@ApiStatus.Internal
fun DockerTerminalPipe.WithTty.asProgressIndicator(): ProgressIndicator = object : ProgressIndicator() {
  override var text: String?
    get() = super.text
    set(value) {
      super.text = value
      value?.let { printInfo(it) }
    }
}
