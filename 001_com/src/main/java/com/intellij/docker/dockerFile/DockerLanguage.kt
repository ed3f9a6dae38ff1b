/*
 * Single language object that the Dockerfile file type and PSI files share.
 */
package com.intellij.docker.dockerFile

import com.intellij.lang.Language

object DockerLanguage : Language("Dockerfile")
