/*
 * Host CPU architectures, each with the name matched against a platform's "arch" in the feed.
 */
package com.intellij.docker

enum class DockerCliHostArch(val feedName: String) {
  X64("x64"),
  ARM64("arm64"),
}
