package com.intellij.docker.agent

import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.HttpTimeout
import org.jetbrains.annotations.ApiStatus

/**
 * HTTP clients that go through the proxy the JVM is configured with (its default proxy selector), with per-request timeouts.
 */
@ApiStatus.Internal
object ProxyAwareHttpClientFactory {
  fun newClientUsingProxyIfPossible(): HttpClient = HttpClient(Java) {
    install(HttpTimeout)
  }
}
