/*
 * Serves SLF4J a logger factory supplied from outside, with basic marker and MDC support. The
 * logger factory is copied from the companion's globalLoggerFactory when the provider is
 * constructed, so that field must be set first. The marker factory and MDC adapter exist only
 * after initialize(), so their getters throw until it runs.
 */
package com.intellij.clouds.docker.devcontainers.cli.logging

import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory
import org.slf4j.IMarkerFactory
import org.slf4j.helpers.BasicMDCAdapter
import org.slf4j.helpers.BasicMarkerFactory
import org.slf4j.spi.MDCAdapter
import org.slf4j.spi.SLF4JServiceProvider

@ApiStatus.Internal
class SLF4JServiceProviderImpl : SLF4JServiceProvider {
  private var REQUESTED_API_VERSION: String = "2.0.99"
  /**
   * If globalLoggerFactory is still unset here, construction fails with
   * UninitializedPropertyAccessException.
   */
  private val loggerFactory: ILoggerFactory = globalLoggerFactory
  private lateinit var markerFactory: IMarkerFactory
  private lateinit var mdcAdapter: MDCAdapter

  override fun getLoggerFactory(): ILoggerFactory = loggerFactory

  override fun getMarkerFactory(): IMarkerFactory = markerFactory

  override fun getMDCAdapter(): MDCAdapter = mdcAdapter

  override fun getRequestedApiVersion(): String = REQUESTED_API_VERSION

  override fun initialize() {
    this.markerFactory = BasicMarkerFactory()
    this.mdcAdapter = BasicMDCAdapter()
  }

  companion object {
    /**
     * Read when this provider is instantiated, so it has to be set before that.
     */
    internal lateinit var globalLoggerFactory: ILoggerFactory
  }
}
