/*
 * Maps gRPC failures from IJent calls and flows to IJent exceptions, regroups a stream of byte
 * buffers into size-bounded protobuf byte strings, converts paths and times to proto messages,
 * picks a log level, performs the create-symbolic-link call, and escapes bytes for display. The
 * single-call mapping in wrapGrpcErrors is the base: grpcErrorToThrow reuses it by throwing inside
 * it, the flow wrappers reuse grpcErrorToThrow, and createSymbolicLinkImpl runs its request inside
 * it. regroupIntoByteString owns a coroutine in the receiver scope that keeps feeding the returned
 * channel until input is closed and every buffered byte has been delivered.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.ByteString
import com.google.protobuf.UnsafeByteOperations
import com.google.protobuf.kotlin.isNotEmpty
import com.intellij.platform.eel.EelResult
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.fs.EelFileSystemPosixApi
import com.intellij.platform.eel.impl.base.fs.EelFsResultImpl
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.ijent.IjentLog
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.CreateSymbolicLinkResponse
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.Path
import com.intellij.platform.ijent.impl.proto.TimeFromEpoch
import com.intellij.platform.ijent.impl.proto.createSymbolicLinkRequest
import com.intellij.platform.ijent.impl.proto.path
import com.intellij.platform.ijent.impl.proto.timeFromEpoch
import io.grpc.Status
import io.grpc.StatusException
import java.nio.ByteBuffer
import java.util.concurrent.RejectedExecutionException
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import org.jetbrains.annotations.VisibleForTesting

@OptIn(ExperimentalContracts::class)
inline fun <T> wrapGrpcErrors(connectionScope: IjentScope, body: () -> T): T {
  // The exactly-once contract lets callers assign vals inside body, since the compiler knows it
  // runs a single time.
  contract {
    callsInPlace(body, kotlin.contracts.InvocationKind.EXACTLY_ONCE)
  }
  return wrapGrpcErrors(connectionScope.s, body)
}

@OptIn(ExperimentalContracts::class, InternalCoroutinesApi::class)
inline fun <T> wrapGrpcErrors(connectionScope: CoroutineScope, body: () -> T): T {
  contract {
    callsInPlace(body, kotlin.contracts.InvocationKind.EXACTLY_ONCE)
  }
  try {
    return body()
  }
  catch (err: StatusException) {
    // Every status code except UNAVAILABLE becomes a generic RuntimeException that keeps err as
    // its cause.
    throw when (err.status.code) {
      Status.Code.OK,
      Status.Code.CANCELLED,
      Status.Code.UNKNOWN,
      Status.Code.INVALID_ARGUMENT,
      Status.Code.DEADLINE_EXCEEDED,
      Status.Code.NOT_FOUND,
      Status.Code.ALREADY_EXISTS,
      Status.Code.PERMISSION_DENIED,
      Status.Code.RESOURCE_EXHAUSTED,
      Status.Code.FAILED_PRECONDITION,
      Status.Code.ABORTED,
      Status.Code.OUT_OF_RANGE,
      Status.Code.UNIMPLEMENTED,
      Status.Code.INTERNAL,
      Status.Code.DATA_LOSS,
      Status.Code.UNAUTHENTICATED,
        -> RuntimeException("Unexpected error during communication with IJent", err)

      // If the connection scope has already been cancelled, its cause explains the failure better.
      Status.Code.UNAVAILABLE -> connectionScope.coroutineContext.job.takeIf { !it.isActive }?.getCancellationException()
                                   ?.let { IjentUnavailableException.unwrapFromCancellationExceptions(it) }
                                 ?: IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
    }
  }
  catch (err: RejectedExecutionException) {
    // A rejected execution is reported the same way as UNAVAILABLE when the connection scope is
    // still active.
    throw IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
  }
}

/**
 * What [wrapGrpcErrors] would throw for [err].
 */
fun grpcErrorToThrow(scope: IjentScope, err: Exception): Throwable =
  try {
    // The body only rethrows err, so the result is exactly the mapped exception; an exception that
    // is neither a StatusException nor a RejectedExecutionException passes through unchanged.
    wrapGrpcErrors(scope) { throw err }
  }
  catch (mapped: Throwable) {
    mapped
  }

/**
 * The failures of [flow] mapped as [wrapGrpcErrors] maps those of a single call.
 */
fun <T> canonicalizingGrpcFailures(flow: Flow<T>, scope: CoroutineScope): Flow<T> =
  flow.catch { err -> throw if (err is Exception) grpcErrorToThrow(IjentScope(scope), err) else err }

fun <T> canonicalizingGrpcFailures(flow: Flow<T>, scope: IjentScope): Flow<T> =
  canonicalizingGrpcFailures(flow, scope.s)

/**
 * The default chunk limit is 768 * 1024 = 786432 bytes.
 */
fun CoroutineScope.regroupIntoByteString(
  inputChannel: ReceiveChannel<ByteBuffer>,
  onEachIncoming: (ByteBuffer) -> Unit,
): ReceiveChannel<ByteString> =
  regroupIntoByteString(inputChannel, onEachIncoming, 768 * 1024)

/**
 * Reads buffers from [inputChannel] and sends them to the returned channel as byte strings of at most [limit] bytes.
 */
@VisibleForTesting
fun CoroutineScope.regroupIntoByteString(
  inputChannel: ReceiveChannel<ByteBuffer>,
  onEachIncoming: (ByteBuffer) -> Unit,
  limit: Int,
): ReceiveChannel<ByteString> {
  // A channel built with no capacity argument is a rendezvous channel, so onSend only succeeds
  // once a consumer takes the chunk.
  val resultChannel = Channel<ByteString>()

  val job = launch {
    var toSendAsap: ByteString = ByteString.EMPTY // No longer than limit.

    // Received data that did not fit into toSendAsap.
    var toSendLater: ByteString = ByteString.EMPTY

    var errorFromInput: Throwable? = null
    var inputClosed = false

    while (true) {
      // The first element is read as the received input (null when nothing was received) and the
      // second as whether toSendAsap was delivered.
      val (dataFromInput, succeededToSend) = select<Pair<ChannelResult<ByteBuffer>?, Boolean>> {
        // Input is not read while enough data is already buffered.
        if (!inputClosed && toSendAsap.size() + toSendLater.size() < limit) {
          // Receiving with catching yields a closed result instead of throwing when the input is
          // closed or failed.
          inputChannel.onReceiveCatching(RegroupInputReceived())
        }
        if (toSendAsap.isNotEmpty()) {
          resultChannel.onSend(toSendAsap, RegroupChunkSent())
        }
      }

      if (succeededToSend) {
        // The whole of toSendAsap was handed over, so cutting off that many bytes leaves it empty.
        val sentSize = min(toSendAsap.size(), limit)
        toSendAsap = toSendAsap.substring(sentSize)
      }

      if (dataFromInput != null) {
        if (dataFromInput.isSuccess) {
          val buf = dataFromInput.getOrThrow()
          if (buf.remaining() > 0) {
            onEachIncoming(buf)
            // The buffer is wrapped, not copied, so its bytes must stay unchanged after it has
            // been put into inputChannel.
            toSendLater = toSendLater.concat(UnsafeByteOperations.unsafeWrap(buf))
          }
        }
        else {
          // A channel closed without a cause gives null here, so the result channel is later
          // closed normally.
          errorFromInput = dataFromInput.exceptionOrNull()
          inputClosed = true
        }
      }

      // Refills toSendAsap up to limit and keeps the rest for later; with limit 4, one pending
      // byte plus six new bytes give a 4-byte chunk and 3 bytes left in toSendLater.
      toSendAsap = toSendAsap.concat(toSendLater)
      val amountForToSendAsap = min(limit, toSendAsap.size())
      toSendLater = toSendAsap.substring(amountForToSendAsap)
      toSendAsap = toSendAsap.substring(0, amountForToSendAsap)

      // Finishes only once input is closed and nothing remains buffered, passing on the input's
      // error, if any.
      if (inputClosed && !toSendAsap.isNotEmpty() && !toSendLater.isNotEmpty()) {
        resultChannel.close(errorFromInput)
        break
      }
    }
  }
  // Propagates cancellation or a failure inside the loop, such as an exception from
  // onEachIncoming, to the consumer; after a normal finish the channel is already closed and this
  // close has no effect.
  job.invokeOnCompletion {
    resultChannel.close(it)
  }

  return resultChannel
}

/**
 * The proto path carries the EelPath's string form.
 */
fun EelPath.asProtoPath(): Path =
  path { path = this@asProtoPath.toString() }

fun asProtoDuration(timeSinceEpoch: EelFileSystemApi.TimeSinceEpoch): TimeFromEpoch =
  timeFromEpoch {
    seconds = timeSinceEpoch.seconds.toLong()
    nanos = timeSinceEpoch.nanoseconds.toInt()
  }

/**
 * The most verbose enabled level wins; trace is checked before debug, and INFO is the fallback.
 */
fun getIjentLogLevel(category: String): IjentSession.LogLevel {
  val logger = IjentLog.getInstance(category)
  return when {
    logger.isTraceEnabled -> IjentSession.LogLevel.TRACE
    logger.isDebugEnabled -> IjentSession.LogLevel.DEBUG
    else -> IjentSession.LogLevel.INFO
  }
}

suspend fun createSymbolicLinkImpl(
  target: EelFileSystemPosixApi.SymbolicLinkTarget,
  linkPath: EelPath,
  coroutineScope: IjentScope,
  ijentStub: IjentGrpcGrpcKt.IjentGrpcCoroutineStub,
): EelResult<Unit, EelFileSystemPosixApi.CreateSymbolicLinkError> {
  return IjentUnavailableException.unwrapFromCancellationExceptions {
    wrapGrpcErrors(coroutineScope) {
      ijentStub.createSymbolicLink(
        createSymbolicLinkRequest {
          // A relative target is sent as its components joined with "/", so ["..", "lib", "a.so"]
          // becomes "../lib/a.so".
          this.target = when (target) {
            is EelFileSystemPosixApi.SymbolicLinkTarget.Absolute -> target.path.asProtoPath()
            is EelFileSystemPosixApi.SymbolicLinkTarget.Relative ->
              path { this.path = target.reference.joinToString("/") }
          }
          this.link = linkPath.asProtoPath()
        }
      )
    }.run {
      // Every error is attributed to linkPath with an empty message, except ERROR_OTHER, which
      // carries the text from the response.
      when (resultCase) {
        CreateSymbolicLinkResponse.ResultCase.SUCCESS ->
          EelFsResultImpl.Ok(Unit)
        CreateSymbolicLinkResponse.ResultCase.ERROR_DOES_NOT_EXIST ->
          EelFsResultImpl.Error(EelFsResultImpl.DoesNotExist(linkPath, ""))
        CreateSymbolicLinkResponse.ResultCase.ERROR_ALREADY_EXISTS ->
          EelFsResultImpl.Error(EelFsResultImpl.AlreadyExists(linkPath, ""))
        CreateSymbolicLinkResponse.ResultCase.ERROR_NOT_DIRECTORY ->
          EelFsResultImpl.Error(EelFsResultImpl.NotDirectory(linkPath, ""))
        CreateSymbolicLinkResponse.ResultCase.ERROR_PERMISSION_DENIED ->
          EelFsResultImpl.Error(EelFsResultImpl.PermissionDenied(linkPath, ""))
        CreateSymbolicLinkResponse.ResultCase.ERROR_OTHER ->
          EelFsResultImpl.Error(EelFsResultImpl.Other(linkPath, this.errorOther))
        // A response with no result set throws IllegalStateException whose message is the
        // response's string form.
        CreateSymbolicLinkResponse.ResultCase.RESULT_NOT_SET, null ->
          error(toString())
      }
    }
  }
}

/**
 * By default the range runs from offset to the end of the array.
 */
fun ByteArray.escape(offset: Int = 0, length: Int = size - offset): String =
  ByteBuffer.wrap(this, offset, length).escape()

/**
 * Reads by absolute index from position up to limit, so the buffer's position is left untouched.
 */
fun ByteBuffer.escape(): String = (position()..<limit())
  .joinToString("") {
    val i = get(it).toInt()
    // Turns the signed byte into 0..255, so -1 becomes 255.
    val byte = if (i < 0) i + 256 else i
    // Printable ASCII is kept as is, and any other byte becomes two hex digits, so 10 gives "\x0a"
    // and 255 gives "\xff".
    if (byte in 0x20..<0x7f) byte.toChar().toString()
    else "\\x" + byte.toString(16).padStart(2, '0')
  }
