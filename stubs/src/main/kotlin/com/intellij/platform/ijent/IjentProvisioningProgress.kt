// Stand-in for the IDE host's agent provisioning progress: the coroutine context element that a deployment reports its steps to.
package com.intellij.platform.ijent

import kotlin.coroutines.CoroutineContext

interface IjentProvisioningProgress : CoroutineContext.Element {
  override val key: CoroutineContext.Key<*> get() = Key

  companion object Key : CoroutineContext.Key<IjentProvisioningProgress>
}
