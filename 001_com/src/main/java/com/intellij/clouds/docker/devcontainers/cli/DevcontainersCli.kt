/*
 * Holds the shared option name and the fallback workspace directory in the container.
 */
package com.intellij.clouds.docker.devcontainers.cli

internal const val OPTION_DEFAULT_REMOTE_DIR_LONG: String = "default-remote-dir"

internal const val LEGACY_DEFAULT_REMOTE_DIR: String = "/IdeaProjects"
