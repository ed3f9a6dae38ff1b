package com.intellij.docker.agent.terminal.pipe

import org.jetbrains.annotations.ApiStatus
import org.slf4j.LoggerFactory

/** Whether the output of the Docker programs is copied to the log: when its debug level is on. */
@ApiStatus.Internal
fun isVerboseLoggingEnabled(): Boolean = LoggerFactory.getLogger("#com.intellij.docker").isDebugEnabled
