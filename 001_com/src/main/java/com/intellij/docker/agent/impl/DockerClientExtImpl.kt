/*
 * Wraps a docker-java client that is built from a client config, using a supplied HTTP client or,
 * if none is given, an Apache one. The companion builds that config from the agent config. It
 * starts from default settings and overrides the host, TLS verification, certificate path and API
 * version. It then checks that a host is set and, for tcp hosts with local-directory SSL, that the
 * certificate files exist. The object mapper is copied once at construction and again on every
 * get, so no caller can change the settings of the held instance. Closing delegates to the docker
 * client.
 */
package com.intellij.docker.agent.impl

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.command.DockerCmdExecFactory
import com.github.dockerjava.core.DefaultDockerClientConfig
import com.github.dockerjava.core.DockerClientConfig
import com.github.dockerjava.core.DockerClientImpl
import com.github.dockerjava.core.LocalDirectorySSLConfig
import com.github.dockerjava.core.RemoteApiVersion
import com.github.dockerjava.core.util.CertificateUtils
import com.github.dockerjava.httpclient5.ApacheDockerHttpClient
import com.github.dockerjava.transport.DockerHttpClient
import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.DockerAgentConfig.Companion.getDockerHost
import com.intellij.docker.agent.DockerAgentConfig.Companion.isTlsVerifyEnabled
import com.intellij.docker.agent.DockerAgentContext
import com.intellij.docker.agent.fix.HackedDefaultDockerCmdExecFactory
import com.intellij.docker.agent.i18n.DockerAgentBundle
import java.io.IOException
import java.net.URI
import java.time.Duration

internal class DockerClientExtImpl(config: DockerClientConfig, httpClient: DockerHttpClient?) : DockerAgentContext.DockerClientExt {
  /**
   * The mapper is copied so that later changes to the config's own mapper do not reach this
   * instance.
   */
  private val myObjectMapper: ObjectMapper = config.objectMapper.copy()
  private val myDockerClient: DockerClient

  init {
    // A null client falls back to an Apache client built from the same config's host and SSL
    // settings.
    val client = httpClient ?: createApacheHttpClient(config)
    myDockerClient = createDockerClient(config, client)
  }

  override fun getObjectMapper(): ObjectMapper {
    return myObjectMapper.copy()
  }

  override fun getDockerClient(): DockerClient {
    return myDockerClient
  }

  @Throws(IOException::class)
  override fun close() {
    myDockerClient.close()
  }

  companion object {
    private fun createDockerClient(dockerClientConfig: DockerClientConfig, dockerHttpClient: DockerHttpClient): DockerClient {
      val dockerClientImpl = DockerClientImpl.getInstance(dockerClientConfig, dockerHttpClient)
      // The factory gets the config's own mapper, not the private copy, and shares the HTTP client
      // with the default client.
      val factory: DockerCmdExecFactory = HackedDefaultDockerCmdExecFactory.createFactory(dockerHttpClient, dockerClientConfig.objectMapper)
      // Attach the new DockerCmdExecFactory on top of the DockerClient created from default settings
      return (dockerClientImpl as DockerClientImpl).withDockerCmdExecFactory(factory)
    }

    /**
     * Only the connection timeout is set here, at 10 seconds.
     */
    private fun createApacheHttpClient(config: DockerClientConfig): DockerHttpClient {
      return ApacheDockerHttpClient.Builder()
        .dockerHost(config.dockerHost)
        .sslConfig(config.sslConfig)
        .connectionTimeout(Duration.ofSeconds(10))
        .build()
    }


    /**
     * Throws ApiTaskException when the host has no scheme or when validation rejects the built
     * config.
     */
    @JvmStatic
    @Throws(ApiTaskException::class)
    fun DockerAgentConfig.buildClientConfig(remoteApiVersion: RemoteApiVersion): DefaultDockerClientConfig {
      // The default builder reads environment and system settings. A NullPointerException while
      // doing so is handled the same way as the commented IllegalArgumentException, by falling
      // back to an empty builder.
      val builder: DefaultDockerClientConfig.Builder = try {
        DefaultDockerClientConfig.createDefaultConfigBuilder()
      }
      catch (e: NullPointerException) {
        DefaultDockerClientConfig.Builder()
      }
      catch (e: IllegalArgumentException) {
        // the default config can't be created, use an empty one
        DefaultDockerClientConfig.Builder()
      }
      val dockerHost = getDockerHost()

      // A host such as "/var/run/docker.sock" has no scheme and is rejected. A string that
      // URI.create cannot parse throws IllegalArgumentException out of this method.
      val uri = URI.create(dockerHost)
      if (uri.scheme == null) {
        throw ApiTaskException(DockerAgentBundle.message("DockerAgentImpl.docker.scheme.is.not.specified"))
      }

      val config = builder
        .withDockerHost(dockerHost)
        .withDockerTlsVerify(isTlsVerifyEnabled())
        .withDockerCertPath(this.certificatesPath)
        .withApiVersion(remoteApiVersion)
        .build()

      validateConfig(config)
      return config
    }

    @Throws(ApiTaskException::class)
    private fun validateConfig(config: DockerClientConfig) {
      // A config whose host is still null is rejected before any SSL check.
      val targetUri = config.dockerHost ?:
        throw ApiTaskException(DockerAgentBundle.message("DockerAgentImpl.docker.host.is.not.specified"))
      val sslConfig = config.sslConfig
      // Only tcp hosts with directory-based SSL are checked, so unix hosts and other SSL configs
      // pass as they are.
      if ("tcp" == targetUri.scheme && sslConfig is LocalDirectorySSLConfig) {
        val certificatesPath = sslConfig.dockerCertPath ?:
          throw ApiTaskException(DockerAgentBundle.message("DockerAgentImpl.certificates.path.is.not.specified"))
        // The directory must already contain the certificate files that CertificateUtils expects.
        if (!CertificateUtils.verifyCertificatesExist(certificatesPath)) {
          throw ApiTaskException(DockerAgentBundle.message("DockerAgentImpl.cant.locate.certificate.files", certificatesPath))
        }
      }
    }
  }
}
