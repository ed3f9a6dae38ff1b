// Stand-in for the IDE host's PathMappingSettings: how local paths map to paths where a program runs.
package com.intellij.util

class PathMappingSettings(val pathMappings: List<PathMapping> = emptyList()) {
  class PathMapping(val localRoot: String?, val remoteRoot: String)
}
