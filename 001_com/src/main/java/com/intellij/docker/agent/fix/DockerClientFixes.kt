package com.intellij.docker.agent.fix

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import com.github.dockerjava.api.model.Bind
import com.github.dockerjava.core.DefaultDockerCmdExecFactory
import com.github.dockerjava.core.DockerClientConfig
import com.github.dockerjava.transport.DockerHttpClient
import org.jetbrains.annotations.ApiStatus

/**
 * The engine client's command factory over the given HTTP client and mapper.
 */
@ApiStatus.Internal
object HackedDefaultDockerCmdExecFactory {
  fun createFactory(httpClient: DockerHttpClient, mapper: ObjectMapper): DefaultDockerCmdExecFactory = DefaultDockerCmdExecFactory(httpClient, mapper)
}

/**
 * A client configuration whose mapper reads bind mounts with a Windows drive in their source (`C:/src:/dst:ro`) whole.
 */
@ApiStatus.Internal
class DockerClientConfigWithFixedObjectMapper(private val config: DockerClientConfig) : DockerClientConfig by config {
  private val mapper: ObjectMapper = config.objectMapper.copy().registerModule(SimpleModule().addDeserializer(Bind::class.java, object : StdDeserializer<Bind>(Bind::class.java) {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Bind {
      val parts = FixedBindParserBase.fixedSplitToList(p.valueAsString)
      // The source alone may hold a drive colon; the rest is parsed as the client does.
      val rest = Bind.parse((listOf("/") + parts.drop(1)).joinToString(":"))
      return Bind(parts[0], rest.volume, rest.accessMode, rest.secMode, rest.noCopy, rest.propagationMode)
    }
  }))

  override fun getObjectMapper(): ObjectMapper = mapper
}
