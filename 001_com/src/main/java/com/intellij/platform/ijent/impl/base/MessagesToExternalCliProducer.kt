/*
 * Builds the outgoing message stream for an external CLI session. An attach message carrying the
 * launch pid goes first. Stdout and stderr chunks are then relayed concurrently until the process
 * exit code arrives. Both channels are drained, and the exit code is sent last.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.intellij.platform.ijent.impl.proto.ExternalCliLaunch
import com.intellij.platform.ijent.impl.proto.MessageToExternalCli
import com.intellij.platform.ijent.impl.proto.messageToExternalCli
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope

internal class MessagesToExternalCliProducer(
  private val exitHandle: CompletableDeferred<Int>,
  private val stdoutChannel: Channel<ByteString>,
  private val stderrChannel: Channel<ByteString>,
  private val launchData: ExternalCliLaunch,
) {
  suspend fun ProducerScope<MessageToExternalCli>.produce() {
    send(messageToExternalCli {
      attach = launchData.pid
    })
    // Each stream gets its own child coroutine so a quiet stdout never holds back stderr chunks,
    // or the reverse.
    val stdout = launch { stdoutChannel.forwardStdout(this@produce) }
    val stderr = launch { stderrChannel.forwardStderr(this@produce) }

    // Output keeps flowing while this suspends; nothing past this point runs until the exit code
    // is completed.
    val exitCode = exitHandle.await()

    // Closing ends the for loops in the forwarders only after chunks already buffered have been
    // received, so late output is still sent.
    stdoutChannel.close()
    stderrChannel.close()
    // Joining before the exit message guarantees every stdout and stderr chunk precedes
    // exitWithCode in the stream.
    stdout.join()
    stderr.join()

    send(messageToExternalCli {
      exitWithCode = exitCode
    })
  }
}

internal suspend fun Channel<ByteString>.forwardStdout(producer: ProducerScope<MessageToExternalCli>) {
  for (chunk in this) producer.send(messageToExternalCli { stdout = chunk })
}

internal suspend fun Channel<ByteString>.forwardStderr(producer: ProducerScope<MessageToExternalCli>) {
  for (chunk in this) producer.send(messageToExternalCli { stderr = chunk })
}
