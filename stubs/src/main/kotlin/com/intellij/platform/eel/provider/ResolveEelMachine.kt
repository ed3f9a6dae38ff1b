// Stand-in for the IDE host's environment API (eel): the machine a descriptor's environment runs on.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

/** This host knows one kind of machine: one that a descriptor names. */
suspend fun EelDescriptor.resolveEelMachine(): EelMachine = object : EelMachine {}
