package com.intellij.repository.search.ultimate.api

import org.jetbrains.idea.artifact.search.v1.App

/** Finds Maven/Gradle coordinates: groups and artifacts by prefix, the versions of an artifact, Gradle plugins, free-text search. */
interface ArtifactSearchClient {
  suspend fun getGroups(groupId: String, artifactId: String): List<String>

  suspend fun getArtifacts(groupId: String, artifactId: String): List<String>

  suspend fun getVersions(groupId: String, artifactId: String, versionPrefix: String): List<String>

  suspend fun getPlugins(pluginId: String): List<GradlePluginMetadata>

  suspend fun search(query: String, context: App.QueryContext): List<ArtifactMetadata>
}

data class ArtifactMetadata(val groupId: String, val artifactId: String, val versions: List<String>)

data class GradlePluginMetadata(val pluginId: String, val versions: List<String>)
