// Stand-in for the IDE host's environment API (eel): the environment a project's folder lies in.
package com.intellij.platform.eel.provider

import com.intellij.host.HostProject
import com.intellij.openapi.project.Project
import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.ijent.community.impl.nio.IjentNioFileSystem

/** The agent's environment for a folder on its routed file system; this machine's for any other. */
val Project.eelDescriptor: EelDescriptor
  get() = ((this as? HostProject)?.folder?.fileSystem as? IjentNioFileSystem)?.descriptor ?: LocalEelDescriptor

@JvmName("eelDescriptorOf")
fun Project.getEelDescriptor(): EelDescriptor = eelDescriptor

/** The machine a registered resolver has for the project's environment; this machine where none does. */
fun Project.getEelMachine(): com.intellij.platform.eel.EelMachine = getResolvedEelMachine(eelDescriptor) ?: LocalEelMachine
