/*
 * Supplies the compose-file schema to the YAML meta-model, with one root field for each document
 * version. getRoot reads the document's version, parses it, and builds the field tree once per
 * version string, caching it in a concurrent map. The builder DSL declares the top-level groups
 * and the keys of a single service. It also declares sections gated by fromVersions and x-
 * extension keys that accept any value. Keys of the top-level groups, and of a service's
 * depends_on and networks mappings, are ReferenceFields that resolve to top-level declarations.
 */
package com.intellij.docker.composeFile.model

import com.intellij.docker.composeFile.ComposeFileKeyReference
import com.intellij.docker.composeFile.ComposeFileReferenceResolver
import com.intellij.docker.composeFile.dsl.Markers
import com.intellij.docker.composeFile.dsl.YamlModelBuilder
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.BOOLEAN_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.BYTE_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.DICTIONARY_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.INTEGER_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.NUMBER_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.STRING_TYPE
import com.intellij.docker.composeFile.dsl.YamlModelBuilder.Companion.UNSTRUCTURED_TYPE
import com.intellij.docker.composeFile.model.ComposeFileModel.Companion.extractVersion
import com.intellij.openapi.util.Version
import com.intellij.psi.PsiReference
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.yaml.meta.model.Field
import org.jetbrains.yaml.meta.model.ModelAccess
import org.jetbrains.yaml.meta.model.YamlMetaType
import org.jetbrains.yaml.psi.YAMLDocument
import org.jetbrains.yaml.psi.YAMLKeyValue

/**
 * The compose file schema. A document's `version` picks the keys of its format (2.x or 3.x); without one, the
 * Compose Specification applies, which has the keys of both.
 */
internal class ComposeMeta : ModelAccess {
  /**
   * computeIfAbsent builds each root at most once per key, even when callers run at the same time.
   */
  private val roots = ConcurrentHashMap<String, Field>()

  override fun getRoot(document: YAMLDocument): Field {
    // A missing version, or one that parseVersion returns null for, falls into the entry keyed by
    // the empty string.
    val version = document.extractVersion()?.let { Version.parseVersion(it) }
    // The key is the parsed version's text, so spellings that parse to the same version share one
    // root.
    return roots.computeIfAbsent(version?.toString() ?: "") { Field(ROOT, buildRoot(version)) }
  }

  /** A key that names a declaration of a top-level group refers to it. */
  private class ReferenceField(type: YamlMetaType, private val resolver: ComposeFileReferenceResolver) : Field(ANY_NAME, type) {
    /**
     * The reference carries the group's resolver, so a key under a service's depends_on resolves
     * against services.
     */
    override fun getReferenceFromKey(keyValue: YAMLKeyValue): PsiReference = ComposeFileKeyReference(keyValue, resolver)
  }

  /**
   * Any non-empty key name matches. Each becomes a declaration of the given type whose key refers
   * into the resolver's group.
   */
  private fun YamlModelBuilder.declarations(resolver: ComposeFileReferenceResolver, type: YamlMetaType) =
    field(ReferenceField(type, resolver).withNamePattern(ANY_NAME_PATTERN.toPattern()))

  /**
   * Keys that start with x- followed by at least one character accept values of any structure at
   * this level.
   */
  private fun YamlModelBuilder.extensions() = EXTENSION_PATTERN(EXTENSION, UNSTRUCTURED_TYPE())

  /**
   * The parsed version, or null, is handed to the builder; the fromVersions blocks below are
   * evaluated against it.
   */
  private fun buildRoot(version: Version?) = YamlModelBuilder(null, ROOT, version).apply {
    "version"(ComposeStrictStringType())
    "name"(STRING_TYPE())
    "services"(Markers.TopLevelServicesGroup::class.java) {
      // The two marker classes let the editor recognize the services group and each service
      // declared in it.
      declarations(ComposeFileReferenceResolver.SERVICES, ANY_NAME.metaClass(Markers.SingleComposeService::class.java) { service() })
    }
    "networks" {
      declarations(ComposeFileReferenceResolver.NETWORKS, ANY_NAME.metaClass {
        "driver"(STRING_TYPE())
        "driver_opts".with(DICTIONARY_TYPE)
        "external".withTypes { +BOOLEAN_TYPE(); +UNSTRUCTURED_TYPE() }
        "internal"(BOOLEAN_TYPE())
        "attachable"(BOOLEAN_TYPE())
        "ipam"(UNSTRUCTURED_TYPE())
        "labels".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("labels"); +STRING_TYPE() }
        "name"(STRING_TYPE())
        extensions()
      })
    }
    "volumes" {
      declarations(ComposeFileReferenceResolver.VOLUMES, ANY_NAME.metaClass {
        "driver"(STRING_TYPE())
        "driver_opts".with(DICTIONARY_TYPE)
        "external".withTypes { +BOOLEAN_TYPE(); +UNSTRUCTURED_TYPE() }
        "labels".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("labels"); +STRING_TYPE() }
        "name"(STRING_TYPE())
        extensions()
      })
    }
    // secrets is declared only inside a fromVersions block on 3.1, and configs on 3.3; both use
    // the shared file declaration shape.
    fromVersions(Version(3, 1)) {
      "secrets" { declarations(ComposeFileReferenceResolver.SECRETS, fileDeclaration()) }
    }
    fromVersions(Version(3, 3)) {
      "configs" { declarations(ComposeFileReferenceResolver.CONFIGS, fileDeclaration()) }
    }
    // Extension keys are allowed at the root as well as inside declarations and services.
    extensions()
  }.build()

  /**
   * Shape shared by secrets and configs declarations: a source file or environment variable, or an
   * external one.
   */
  private fun YamlModelBuilder.fileDeclaration() = ANY_NAME.metaClass {
    "file"(STRING_TYPE())
    "environment"(STRING_TYPE())
    "external".withTypes { +BOOLEAN_TYPE(); +UNSTRUCTURED_TYPE() }
    "name"(STRING_TYPE())
    extensions()
  }

  private fun YamlModelBuilder.service() {
    // The mapping type is built first, so build can be either a plain string path or this mapping.
    val buildClass = "build".metaClass {
      "context"(STRING_TYPE())
      "dockerfile"(STRING_TYPE())
      "args".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("args"); +STRING_TYPE() }
      "labels".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("labels"); +STRING_TYPE() }
      "cache_from"(STRING_TYPE())
      "network"(STRING_TYPE())
      "shm_size"(BYTE_TYPE())
      "target"(STRING_TYPE())
    }
    "build".withTypes { +STRING_TYPE(); +buildClass }
    "image"(STRING_TYPE())
    "container_name"(STRING_TYPE())
    "command"(STRING_TYPE())
    "entrypoint"(STRING_TYPE())
    "working_dir"(STRING_TYPE())
    "user"(STRING_TYPE())
    "hostname"(STRING_TYPE())
    "domainname"(STRING_TYPE())
    "platform"(STRING_TYPE())
    "stop_signal"(STRING_TYPE())
    "stop_grace_period"(STRING_TYPE())
    "restart".withEnum("no", "always", "on-failure", "unless-stopped")
    "pull_policy".withEnum("always", "never", "missing", "build", "if_not_present")
    // depends_on is either a list of service names or a mapping keyed by service name with a
    // condition; those keys refer to services.
    val dependencyClass = "depends_on".metaClass {
      declarations(ComposeFileReferenceResolver.SERVICES, ANY_NAME.metaClass {
        "condition".withEnum("service_started", "service_healthy", "service_completed_successfully")
        "restart"(BOOLEAN_TYPE())
        "required"(BOOLEAN_TYPE())
      })
    }
    "depends_on".withTypes { +STRING_TYPE(); +dependencyClass }
    "links"(STRING_TYPE())
    "environment".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("environment"); +STRING_TYPE() }
    "env_file"(STRING_TYPE())
    "labels".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("labels"); +STRING_TYPE() }
    "ports"(STRING_TYPE(), INTEGER_TYPE(true), UNSTRUCTURED_TYPE())
    "expose"(STRING_TYPE(), INTEGER_TYPE(true))
    "volumes"(STRING_TYPE(), UNSTRUCTURED_TYPE())
    "volumes_from"(STRING_TYPE())
    // A service's networks is either a list of names or a mapping whose keys refer to top-level
    // networks.
    val serviceNetworksClass = "networks".metaClass {
      declarations(ComposeFileReferenceResolver.NETWORKS, ANY_NAME.metaClass {
        "aliases"(STRING_TYPE())
        "ipv4_address"(STRING_TYPE())
        "ipv6_address"(STRING_TYPE())
        "priority"(INTEGER_TYPE(false))
      })
    }
    "networks".withTypes { +STRING_TYPE(); +serviceNetworksClass }
    "network_mode"(NetworkMode())
    "extra_hosts"(STRING_TYPE(), DICTIONARY_TYPE("extra_hosts"))
    "dns"(STRING_TYPE())
    "dns_search"(STRING_TYPE())
    "healthcheck" {
      "test"(STRING_TYPE())
      "interval"(STRING_TYPE())
      "timeout"(STRING_TYPE())
      "retries"(INTEGER_TYPE(false))
      "start_period"(STRING_TYPE())
      "disable"(BOOLEAN_TYPE())
    }
    "logging" {
      "driver"(STRING_TYPE())
      "options".with(DICTIONARY_TYPE)
    }
    "privileged"(BOOLEAN_TYPE())
    "read_only"(BOOLEAN_TYPE())
    "init"(BOOLEAN_TYPE())
    "tty"(BOOLEAN_TYPE())
    "stdin_open"(BOOLEAN_TYPE())
    "cap_add"(STRING_TYPE())
    "cap_drop"(STRING_TYPE())
    "ulimits"(UNSTRUCTURED_TYPE())
    "sysctls".withTypes { +DICTIONARY_TYPE("sysctls"); +STRING_TYPE() }
    "tmpfs"(STRING_TYPE())
    "shm_size"(BYTE_TYPE())
    "profiles"(STRING_TYPE())
    "secrets"(STRING_TYPE(), UNSTRUCTURED_TYPE())
    "configs"(STRING_TYPE(), UNSTRUCTURED_TYPE())
    // These resource keys and extends are declared inside a fromVersions block on 2.0.
    fromVersions(Version(2, 0)) {
      "cpu_shares"(INTEGER_TYPE(false))
      "cpuset"(STRING_TYPE())
      "mem_limit"(BYTE_TYPE())
      "mem_reservation"(BYTE_TYPE())
      "memswap_limit"(BYTE_TYPE())
      "mem_swappiness"(LimitedIntegerType(0, 100))
      "oom_score_adj"(LimitedIntegerType(-1000, 1000))
      "extends" {
        "service"(STRING_TYPE())
        "file"(STRING_TYPE())
      }
    }
    // cpus and cpu_percent are declared inside a fromVersions block on 2.2.
    fromVersions(Version(2, 2)) {
      "cpus"(NUMBER_TYPE(true))
      "cpu_percent"(LimitedIntegerType(0, 100))
    }
    // deploy is declared inside a fromVersions block on 3.0; its resources use the same shape for
    // limits and reservations.
    fromVersions(Version(3, 0)) {
      "deploy" {
        "mode".withEnum("replicated", "global")
        "replicas"(INTEGER_TYPE(false))
        "labels".withTypes { +DICTIONARY_WITH_ALLOWED_EMPTY_VALUE_TYPE("labels"); +STRING_TYPE() }
        "resources" {
          "limits" { resources() }
          "reservations" { resources() }
        }
        "restart_policy" {
          "condition".withEnum("none", "on-failure", "any")
          "delay"(STRING_TYPE())
          "max_attempts"(INTEGER_TYPE(false))
          "window"(STRING_TYPE())
        }
        "placement"(UNSTRUCTURED_TYPE())
        "update_config"(UNSTRUCTURED_TYPE())
        "rollback_config"(UNSTRUCTURED_TYPE())
        "endpoint_mode".withEnum("vip", "dnsrr")
      }
    }
    // Extension keys are also accepted inside each service.
    extensions()
  }

  /**
   * Key set shared by deploy.resources.limits and deploy.resources.reservations.
   */
  private fun YamlModelBuilder.resources() {
    "cpus"(NUMBER_TYPE(true))
    "memory"(BYTE_TYPE())
    "pids"(INTEGER_TYPE(false))
    "devices"(UNSTRUCTURED_TYPE())
  }

  private companion object {
    const val ROOT = "docker-compose"
    /**
     * Placeholder field names for pattern-matched keys; the patterns below decide which real keys
     * match.
     */
    const val ANY_NAME = "<name>"
    const val EXTENSION = "x-<extension>"
    /**
     * .+ requires at least one character, so an empty key does not match.
     */
    val ANY_NAME_PATTERN = Regex(".+")
    val EXTENSION_PATTERN = Regex("x-.+")
  }
}
