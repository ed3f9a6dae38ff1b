// Stand-in for the IDE host's PathMappingSettings: how local paths map to paths where a program runs (the type alone is named).
package com.intellij.util

class PathMappingSettings
