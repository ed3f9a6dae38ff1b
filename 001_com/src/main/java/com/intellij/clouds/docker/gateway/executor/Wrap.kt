package com.intellij.clouds.docker.gateway.executor

import com.jetbrains.gateway.ssh.deploy.HostCommandExecutor
import org.jetbrains.annotations.ApiStatus

/** The executor as the deploy's host inputs take it: the deploy runs its commands through this executor itself. */
@ApiStatus.Internal
fun DockerCommandExecutor.wrap(): HostCommandExecutor = this
