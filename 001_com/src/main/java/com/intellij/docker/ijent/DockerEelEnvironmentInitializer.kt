package com.intellij.docker.ijent

import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.i18n.DockerBundle
import com.intellij.platform.eel.EelApi
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.provider.EelEnvironmentInitializer
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.util.progress.ProgressReporter
import com.intellij.platform.util.progress.reportProgress

/** Starts the environment of a Docker descriptor before a project opens on it: the container, then its agent. */
internal class DockerEelEnvironmentInitializer : EelEnvironmentInitializer {
  override suspend fun tryInitialize(descriptor: EelDescriptor): EelApi? {
    if (descriptor !is DockerEelDescriptor) return null
    val machine = descriptor.resolveEelMachine() as DockerEelMachine
    return reportProgress { reporter -> reporter.tryInitialize(machine, descriptor) }
  }
}

internal suspend fun ProgressReporter.tryInitialize(machine: DockerEelMachine, descriptor: DockerEelDescriptor): EelApi {
  safeCatching {
    resolveWaitAndStart(machine, this@tryInitialize)
  }.onFailure {
    // The first start failed: drop the container and start it once more
    machine.invalidateContainer()
    // A second failure is not caught here and propagates out of tryInitialize.
    resolveWaitAndStart(machine, this@tryInitialize)
  }

  // Reached only once one of the two start attempts has succeeded.
  return indeterminateStep(DockerBundle.message("progress.text.eel.deploying.ijent")) {
    machine.toEelApi(descriptor)
  }
}
