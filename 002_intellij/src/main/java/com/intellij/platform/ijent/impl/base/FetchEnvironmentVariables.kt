/*
 * Requests environment variables from IJent over gRPC in a given mode and returns them as a map.
 * The mode selects which request field is set. gRPC and dispatcher failures become IJent
 * unavailability or runtime errors, and a server-reported error becomes
 * EnvironmentVariablesException. Each raw byte line is split into a name and a value, and on
 * Windows the resulting map is case-insensitive.
 */
package com.intellij.platform.ijent.impl.base

import com.google.protobuf.Empty
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesException
import com.intellij.platform.eel.EelExecApi.EnvironmentVariablesOptions
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.ijent.IjentLogger
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.impl.proto.GetEnvVariablesResponse
import com.intellij.platform.ijent.impl.proto.getEnvVariablesRequest
import com.intellij.util.containers.CollectionFactory
import io.grpc.Status
import io.grpc.StatusException
import java.nio.charset.StandardCharsets
import java.util.concurrent.RejectedExecutionException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.job

/**
 * Returns environment variables from the IJent.
 * If the [GrpcIjentExecApiDelegate.descriptor] is Windows, the returned map is case-insensitive.
 */
@OptIn(InternalCoroutinesApi::class)
internal suspend fun GrpcIjentExecApiDelegate.fetchEnvironmentVariables(
  mode: EnvironmentVariablesOptions.Mode,
): Map<String, String> = try {
  val request = getEnvVariablesRequest {
    when (mode) {
      // DEFAULT must be resolved to a concrete mode before this call; reaching it throws
      // IllegalStateException, which then goes through the outer catch.
      EnvironmentVariablesOptions.Mode.DEFAULT -> error("unreachable")
      EnvironmentVariablesOptions.Mode.MINIMAL -> minimal = Empty.getDefaultInstance()
      EnvironmentVariablesOptions.Mode.LOGIN_NON_INTERACTIVE -> nonInteractive = Empty.getDefaultInstance()
      // Both interactive variants send the same interactive request field.
      EnvironmentVariablesOptions.Mode.LOGIN_INTERACTIVE, EnvironmentVariablesOptions.Mode.LOGIN_INTERACTIVE_VIA_SHELL ->
        interactive = Empty.getDefaultInstance()
    }
  }
  val response: GetEnvVariablesResponse = try {
    ijentStub.getEnvVariables(request)
  }
  catch (err: StatusException) {
    throw when (err.status.code) {
      // When the connection is unavailable and the scope's job is no longer active, its
      // cancellation cause is unwrapped and rethrown; otherwise a generic communication failure is
      // thrown.
      Status.Code.UNAVAILABLE ->
        coroutineScope.s.coroutineContext.job.takeIf { !it.isActive }?.getCancellationException()
          ?.let { IjentUnavailableException.unwrapFromCancellationExceptions(it) }
        ?: IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
      else -> RuntimeException("Unexpected error during communication with IJent", err)
    }
  }
  catch (err: RejectedExecutionException) {
    // The exception may be thrown if the dispatcher was stopped.
    throw IjentUnavailableException.CommunicationFailure("Connection to IJent suddenly terminated", err)
  }

  when (response.resultCase) {
    GetEnvVariablesResponse.ResultCase.SUCCESS -> {
      val variablesList = response.success.variablesList
      // Lines are split at the first '=', so values may contain '=': "A=b=c" gives name "A" and
      // value "b=c". Empty lines are dropped, and associate keeps the last value for a duplicate
      // name.
      val envs = variablesList.mapNotNull { line ->
        val splitIdx = line.indexOf('='.code.toByte())
        when {
          line.isEmpty() -> null
          splitIdx < 0 -> {
            IjentLogger.ENV_VAR_LOG.warn("Received env variable line without '=' symbol")
            IjentLogger.ENV_VAR_LOG.trace { "The line is: ${line.toByteArray().escape()}" }
            null
          }
          else -> {
            val name = line.substring(0, splitIdx).toString(StandardCharsets.UTF_8)
            val value = line.substring(splitIdx + 1, line.size()).toString(StandardCharsets.UTF_8)
            name to value
          }
        }
      }.associate { it }
      when (descriptor.osFamily) {
        EelOsFamily.Posix -> envs
        EelOsFamily.Windows -> CollectionFactory.createCaseInsensitiveStringMap(envs)
      }
    }
    GetEnvVariablesResponse.ResultCase.ERROR -> throw EnvironmentVariablesException(response.error)
    GetEnvVariablesResponse.ResultCase.RESULT_NOT_SET -> error("Received an empty response for environment variables request")
  }
}
catch (err: Throwable) {
  // Every failure from the body, including the exceptions built above, goes through
  // unwrapFromCancellationExceptions before leaving this function.
  throw IjentUnavailableException.unwrapFromCancellationExceptions(err)
}
