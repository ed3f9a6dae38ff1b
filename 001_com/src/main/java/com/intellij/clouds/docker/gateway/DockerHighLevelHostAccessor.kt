package com.intellij.clouds.docker.gateway

import com.intellij.clouds.docker.gateway.executor.DevcontainerCommandExecutor
import com.jetbrains.gateway.ssh.HighLevelHostAccessor
import org.jetbrains.annotations.ApiStatus

/** The deployed worker's access to a dev container ([wrapper], made by the deploy), with the [executor] its commands run through. */
@ApiStatus.Internal
class DockerHighLevelHostAccessor(val executor: DevcontainerCommandExecutor, wrapper: HighLevelHostAccessor) : HighLevelHostAccessor by wrapper
