// Stand-in for the IDE host's Project.guessProjectDir: the folder the project was opened on.
package com.intellij.openapi.project

import com.intellij.host.HostFileSystem
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

fun Project.guessProjectDir(): VirtualFile? = basePath?.let { HostFileSystem.findFile(Path.of(it)) }
