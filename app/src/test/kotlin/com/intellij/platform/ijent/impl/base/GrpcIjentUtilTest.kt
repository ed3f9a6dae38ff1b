/*
 * Tests two gRPC helpers. wrapGrpcErrors maps a failed call into the agent's exception types,
 * depending on the gRPC status and on whether the given scope is still active.
 * regroupIntoByteString turns a channel of byte buffers into a channel of byte strings of bounded
 * size, passing the input's failure through.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.ijent.IjentUnavailableException
import io.grpc.Status
import io.grpc.StatusException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.ByteBuffer
import kotlin.time.Duration.Companion.seconds

class GrpcIjentUtilTest {
  @Test
  fun `an unavailable agent is told apart from other gRPC failures, and a closed connection's cause is kept`() {
    // The scope stays active through the first two calls and is cancelled before the third.
    val scope = CoroutineScope(Job())
    assertThrows<IjentUnavailableException.CommunicationFailure> { wrapGrpcErrors(scope) { throw StatusException(Status.UNAVAILABLE) } }
    val other = assertThrows<RuntimeException> { wrapGrpcErrors(scope) { throw StatusException(Status.NOT_FOUND) } }
    assertEquals(Status.Code.NOT_FOUND, (other.cause as StatusException).status.code)
    val cause = IjentUnavailableException.CommunicationFailure("the agent exited")
    // The cancellation carries the CommunicationFailure as its cause, and wrapGrpcErrors must
    // rethrow that same instance rather than a new exception from the status.
    scope.cancel(java.util.concurrent.CancellationException("closed").apply { initCause(cause) })
    assertSame(cause, assertThrows<IjentUnavailableException> { wrapGrpcErrors(scope) { throw StatusException(Status.UNAVAILABLE) } })
  }

  @Test
  fun `bytes are regrouped in order into strings no longer than the limit, and the input's failure ends the output`() = runBlocking {
    withTimeout(10.seconds) {
      val input = Channel<ByteBuffer>(Channel.UNLIMITED)
      // Ten bytes arrive in four buffers, one of them empty; with a limit of 4 and merging across
      // buffers, the first string is "abcd", not "ab".
      listOf("ab", "cdefg", "", "hij").forEach { input.send(ByteBuffer.wrap(it.toByteArray())) }
      val failure = IllegalStateException("input failed")
      // Closing with a cause makes the output fail with the same message once all bytes are
      // delivered.
      input.close(failure)
      var seen = 0
      // The callback adds up each input buffer's remaining bytes: 2 + 5 + 0 + 3 = 10.
      val output = regroupIntoByteString(input, { seen += it.remaining() }, 4)
      delay(200)
      val chunks = mutableListOf<String>()
      val error = runCatching { for (chunk in output) chunks += chunk.toStringUtf8() }.exceptionOrNull()
      assertEquals("abcdefghij", chunks.joinToString(""))
      assertTrue(chunks.all { it.length <= 4 }, "$chunks")
      assertEquals("abcd", chunks.first())
      assertEquals(10, seen)
      assertEquals(failure.message, (error as IllegalStateException).message)
    }
  }
}
