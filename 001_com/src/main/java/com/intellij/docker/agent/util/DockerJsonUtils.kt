/*
 * Shared Jackson mappers and extension functions for turning values into JSON text and parsing
 * JSON back into objects or trees. Every helper uses a lazily built default mapper unless the
 * caller passes another one, such as json5Mapper for relaxed JSON5-style input. Both mappers
 * ignore unknown properties when reading and write map entries sorted by key, so serialized maps
 * come out in the same order every time.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.json.JsonReadFeature
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import org.jetbrains.annotations.ApiStatus
import java.io.File

/**
 * Built on first use. The run block still yields the mapper because configure returns the mapper
 * it was called on.
 */
private val defaultMapper: ObjectMapper by lazy {
  val mapper: ObjectMapper = ObjectMapper().registerKotlinModule()
  mapper.registerModule(JsonArraySortingModule()).run {
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true)
  }
}

fun <T : Any> T.toJson(mapper: ObjectMapper = defaultMapper): String = mapper.writeValueAsString(this)

/**
 * The reified type is captured in a TypeReference, so generic targets such as List<Foo> keep their
 * element type.
 */
inline fun <reified T : Any> String.mapJsonTo(): T = mapJsonTo(jacksonTypeRef<T>())

fun <T : Any> String.mapJsonTo(
  type: TypeReference<T>,
  mapper: ObjectMapper = defaultMapper,
): T {
  return mapper.readValue(this, type)
}

fun File.readJsonTree(mapper: ObjectMapper = defaultMapper): JsonNode = mapper.readTree(this)

fun String.readJsonTree(mapper: ObjectMapper = defaultMapper): JsonNode = mapper.readTree(this)

/**
 * Accepts lenient input: unquoted or single-quoted names, trailing commas, Java-style comments,
 * NaN and Infinity, and numbers written like .5.
 */
fun createJson5Mapper(): ObjectMapper {
  val factory: JsonFactory = JsonFactory.builder().run {
    enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
    enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
    enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
    enable(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER)
    enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
    enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
    enable(JsonReadFeature.ALLOW_LEADING_DECIMAL_POINT_FOR_NUMBERS)
    build()
  }
  val mapper = ObjectMapper(factory).run {
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true)
    registerModule(JsonArraySortingModule())
  }
  return mapper.registerKotlinModule()
}


val json5Mapper: ObjectMapper by lazy { createJson5Mapper() }
