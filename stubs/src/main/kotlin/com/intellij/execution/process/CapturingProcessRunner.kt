// Stand-in for the IDE host's CapturingProcessRunner: starts a handler's process and collects its output until it ends.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CountDownLatch

class CapturingProcessRunner(private val handler: BaseProcessHandler<*>) {
  fun runProcess(): ProcessOutput {
    val stdout = StringBuffer()
    val stderr = StringBuffer()
    val ended = CountDownLatch(1)
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        (if (ProcessOutputType.isStderr(outputType)) stderr else stdout).append(event.text)
      }

      override fun processTerminated(event: ProcessEvent) = ended.countDown()
    })
    handler.startNotify()
    ended.await()
    return ProcessOutput(stdout.toString(), stderr.toString(), handler.exitCode!!, false, false)
  }
}
