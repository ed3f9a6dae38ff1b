/*
 * Converts a `docker run` option string between the form stored in the configuration and the form
 * used to run, using the project's path macros. Both directions split the string with
 * ParametersListUtil, change single parameters and join them again, so quoting is handled by that
 * utility. Expansion changes every parameter. Collapsing changes only the value that follows a
 * volume flag, and only its host-path part. A small two-state enum carries that choice from one
 * parameter to the next.
 */
@file:ApiStatus.Internal

package com.intellij.docker.remote.run.target.configuration

import com.intellij.openapi.components.PathMacroManager
import com.intellij.openapi.project.Project
import com.intellij.util.execution.ParametersListUtil
import org.jetbrains.annotations.ApiStatus

private val VOLUME_OPTS: List<String> = listOf("--volume", "-v")

/**
 * With no project there are no macros, so the string is returned as it is. Otherwise each
 * parameter, whether flag or value, goes through expandPath.
 */
fun String.expandPathsInRunCliOptions(project: Project?): String {
  if (project == null) return this

  val thisParametersList = ParametersListUtil.parse(this)
  val macroManager = PathMacroManager.getInstance(project)
  val processedParametersList = thisParametersList.map { macroManager.expandPath(it) }
  return ParametersListUtil.join(processedParametersList)
}

fun String.collapsePathsInRunCliOptions(project: Project): String {
  val thisParametersList = ParametersListUtil.parse(this)
  // The value following a volume option is collapsed as a volume mapping, everything else as is
  var transformation: ValueTransformation = ValueTransformation.AS_IS
  val processedParametersList = thisParametersList.map { parameter ->
    if (VOLUME_OPTS.contains(parameter)) {
      transformation = ValueTransformation.TRANSFORM_VOLUME_OPTION
      parameter
    }
    else {
      val transformed = transformation.collapse(parameter, project)
      // Resets the state after one value, so only the parameter right after a volume flag is
      // treated as a mapping. A flag followed by another flag leaves the state set.
      transformation = ValueTransformation.AS_IS
      transformed
    }
  }
  return ParametersListUtil.join(processedParametersList)
}

private enum class ValueTransformation {
  AS_IS {
    override fun collapse(value: String, project: Project): String = value
    override fun expand(value: String, project: Project): String = value
  },
  TRANSFORM_VOLUME_OPTION {
    override fun collapse(value: String, project: Project): String = collapseVolumeOptionValue(value, project)
    override fun expand(value: String, project: Project): String = expandVolumeOptionValue(value, project)
  };

  abstract fun collapse(value: String, project: Project): String
  abstract fun expand(value: String, project: Project): String
}

/**
 * For "/home/u/proj:/app:ro", the first colon gives host path "/home/u/proj". That path is
 * collapsed and ":/app:ro" is appended unchanged. For "C:\p:/app", the search starts at index 2,
 * skipping the drive colon.
 */
private fun collapseVolumeOptionValue(value: String, project: Project): String {
  // We don't know if OS on Docker host is Windows. Try to guess by drive letter.
  val hostPath: String
  val delimiterColonIndex: Int

  if (value.startsWith("/") || value.startsWith("\\\\")) {
    // Linux path or network path under Windows
    delimiterColonIndex = value.indexOf(':', startIndex = 0)
    // The value starts with '/' or '\', so index 0 cannot be a colon. This check therefore only
    // catches a value with no colon, which has no container part.
    if (delimiterColonIndex <= 0) {
      return value
    }

    hostPath = value.substring(0, delimiterColonIndex)
  }
  else if (value.length > 2 && value[1] == ':') {
    delimiterColonIndex = value.indexOf(':', startIndex = 2)
    if (delimiterColonIndex < 0) {
      return value
    }

    hostPath = value.substring(0, delimiterColonIndex)
  }
  else {
    // Values shaped like neither a rooted path nor a drive-letter path, such as a named volume
    // "data:/app", are left unchanged.
    return value
  }

  val collapsedHostPath = PathMacroManager.getInstance(project).collapsePath(hostPath)
  val volumeInContainer = value.substring(delimiterColonIndex)
  return collapsedHostPath + volumeInContainer
}

private fun expandVolumeOptionValue(value: String, project: Project): String {
  return PathMacroManager.getInstance(project).collapsePathNonNull(value)
}
