// Stand-in for the IDE host's environment API (eel): a process that can be seen as a java.lang.Process.
package com.intellij.platform.eel.impl

import com.intellij.platform.eel.EelProcess

interface ToJvmConvertableProcess : EelProcess {
  fun convertToJVMProcess(): Process

  override fun convertToJavaProcess(): Process = convertToJVMProcess()
}
