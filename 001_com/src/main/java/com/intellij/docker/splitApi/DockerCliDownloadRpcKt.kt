/*
 * Declares the application-level remote topic that carries DockerCliDownloadRequest values,
 * encoded with their generated serializer.
 */
@file:JvmName("DockerCliDownloadRpcKt")

package com.intellij.docker.splitApi

import com.intellij.platform.rpc.topics.ApplicationRemoteTopic
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
val DOCKER_CLI_DOWNLOAD_REQUEST_TOPIC = ApplicationRemoteTopic("docker.cli.download.request", DockerCliDownloadRequest.serializer())
