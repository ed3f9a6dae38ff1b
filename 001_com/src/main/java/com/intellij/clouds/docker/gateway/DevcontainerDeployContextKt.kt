/*
 * Extension accessors that sort a devcontainer deploy context by the kind of strategy it holds.
 * They also expose the server and the Gateway strategy, and fail fast where that strategy is
 * required.
 */
@file:JvmName("DevcontainerDeployContextKt")
@file:ApiStatus.Internal

package com.intellij.clouds.docker.gateway

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.remoteServer.configuration.RemoteServer
import org.jetbrains.annotations.ApiStatus

/**
 * Throws through strategy when no server has been applied yet.
 */
val DevcontainerDeployContext.effectiveConfig: RemoteServer<DockerCloudConfiguration>
  get() = strategy.server

fun DevcontainerDeployContext.isNativeMode(): Boolean = strategyOrNull is DevcontainerOpenStrategy.Native

fun DevcontainerDeployContext.isGatewayMode(): Boolean = strategyOrNull is DevcontainerOpenStrategy.Gateway

// --- Gateway strategy accessors ---

internal val DevcontainerDeployContext.gatewayStrategyOrNull: DevcontainerOpenStrategy.Gateway?
  get() = strategyOrNull as? DevcontainerOpenStrategy.Gateway

/**
 * Fails with an error in native mode or before any server is known.
 */
val DevcontainerDeployContext.gatewayStrategy: DevcontainerOpenStrategy.Gateway
  get() = gatewayStrategyOrNull ?: error("Gateway strategy is required for non-native devcontainer flow")
