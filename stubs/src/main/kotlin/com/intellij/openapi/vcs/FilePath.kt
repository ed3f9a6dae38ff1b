// Stand-in for the IDE host's FilePath: a path under version control, which may not exist.
package com.intellij.openapi.vcs

interface FilePath {
  val path: String
  val name: String
  val parentPath: FilePath?
}
