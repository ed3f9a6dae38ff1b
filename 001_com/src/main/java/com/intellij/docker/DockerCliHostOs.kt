/*
 * Host operating systems a Docker CLI download can target, each with its feed name.
 */
package com.intellij.docker

enum class DockerCliHostOs(val feedName: String) {
  MACOS("macos"),
  LINUX("linux"),
  WINDOWS("windows")
}
