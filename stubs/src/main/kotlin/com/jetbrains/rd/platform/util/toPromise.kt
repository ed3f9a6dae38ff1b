// Stand-in for the remote-development bridge from tasks to promises: a task's result, cancelled when the lifetime ends.
package com.jetbrains.rd.platform.util

import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.util.lifetime.Lifetime
import org.jetbrains.concurrency.Promise

fun <T> RdTask<T>.toPromise(lifetime: Lifetime): Promise<T> {
  lifetime.onTermination { result.cancel(false) }
  return Promise(result)
}
