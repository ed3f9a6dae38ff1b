/*
 * Stores the logger factory that SLF4J will use; it must be called before SLF4J first instantiates
 * the provider.
 */
@file:ApiStatus.Internal
@file:JvmName("SLF4JServiceProviderImplKt")

package com.intellij.clouds.docker.devcontainers.cli.logging

import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory

fun initializeLogging(loggerFactory: ILoggerFactory) {
  SLF4JServiceProviderImpl.globalLoggerFactory = loggerFactory
}
