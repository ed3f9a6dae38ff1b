/*
 * Wraps an external CLI API so that entrypoints are leased and reused rather than consumed once. A
 * background coroutine drains the remote entrypoint's invocations and passes each one to the
 * processor of the current lease, or to STANDBY when there is none. createExternalCli reuses an
 * idle entry with the same prefix and name, or builds a new one. Rent installs a pending owner,
 * and consumeInvocations fills it with the caller's processor.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelExecApi
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.sendWholeText
import com.intellij.platform.ijent.IjentScope

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow

private class CachedExternalCliEntrypoint(
  coroutineScope: CoroutineScope,
  eelExternalCliApi: EelExternalCliApi,
  options: EelExecApi.ExternalCliOptions,
  cleanup: (CachedExternalCliEntrypoint) -> Unit,
) {
  /** A `null` value means that there's no owner yet */
  val currentOwner: MutableStateFlow<Deferred<suspend (EelExecApi.ExternalCliProcess) -> Int>?> = MutableStateFlow(null)

  val delegateDeferred: Deferred<EelExecApi.ExternalCliEntrypoint> = coroutineScope.async {
    eelExternalCliApi.createExternalCli(options)
  }

  /**
   * The ATOMIC start lets the body begin even when the scope is already cancelled, so the finally
   * block and its cleanup still run.
   */
  val runningJob = coroutineScope.async(start = CoroutineStart.ATOMIC) {
    try {
      val entrypoint = delegateDeferred.await()
      entrypoint.consumeInvocations { process ->
        val invoker = currentOwner.value?.await() /* may suspend */ ?: STANDBY
        // An owner that is rented but not yet completed makes await suspend, so invocations wait
        // for the processor instead of falling through to STANDBY.
        invoker(process)
      }
    }
    finally {
      cleanup(this@CachedExternalCliEntrypoint)
    }
  }

  suspend fun rent(release: () -> Unit): EelExecApi.ExternalCliEntrypoint {
    val delegate = delegateDeferred.await()

    // Rejects a second rent until the first lessee's consumeInvocations has returned and reset the
    // owner.
    check(currentOwner.value == null) { "Already rented" }
    val newOwner = CompletableDeferred<suspend (EelExecApi.ExternalCliProcess) -> Int>()
    currentOwner.value = newOwner

    return object : EelExecApi.ExternalCliEntrypoint {
      override val path: EelPath
        get() = delegate.path

      override suspend fun consumeInvocations(processor: suspend (EelExecApi.ExternalCliProcess) -> Int): Nothing {
        LOG.debug("Consuming invocations for rented external cli entrypoint $path")

        // consumeInvocations can be called only once
        check(newOwner.complete(processor)) { "consumeInvocations must be called exactly once" }

        try {
          runningJob.await()
        }
        finally {
          currentOwner.value = null
          // An entry whose background job has ended is never put back on the idle list, which
          // keeps dead entries out of reuse.
          if (runningJob.isActive) release()
        }
      }
    }
  }
}

/** Answers an invocation that arrives while no one has rented the entrypoint. */
private val STANDBY: suspend (EelExecApi.ExternalCliProcess) -> Int = { process ->
  process.stderr.sendWholeText("No one consumes invocations of ${process.executableName} now\n")
  1
}

/**
 * Keeps external CLI entrypoints alive between uses: an entrypoint whose consumer ends is kept for the next
 * [createExternalCli] with the same options instead of being deleted on the remote side.
 */
internal class ExternalCliCacheDecorator(
  private val coroutineScope: IjentScope,
  private val delegate: EelExternalCliApi,
) : EelExternalCliApi {
  private val idle = HashMap<Pair<String, String?>, MutableList<CachedExternalCliEntrypoint>>()

  override suspend fun createExternalCli(options: EelExecApi.ExternalCliOptions): EelExecApi.ExternalCliEntrypoint {
    val key = options.filePrefix to options.exactName
    // Takes the most recently released entry for this key; a missing or empty list yields null, so
    // a new entry is built.
    val entry = synchronized(idle) { idle[key]?.removeLastOrNull() }
                ?: CachedExternalCliEntrypoint(coroutineScope.s, delegate, options) { dead -> synchronized(idle) { idle[key]?.remove(dead) } }
    return entry.rent { synchronized(idle) { idle.getOrPut(key, ::mutableListOf).add(entry) } }
  }
}
