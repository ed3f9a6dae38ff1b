// Stand-in for the IDE host's fail-safe agent file system: each call goes to the environment the descriptor resolves to then.
package com.intellij.platform.ijent.community.impl

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.provider.toEelApi
import kotlinx.coroutines.CoroutineScope

class IjentFailSafeFileSystemApi(val descriptor: EelDescriptor, private val checkIsIjentInitialized: (() -> Boolean)?) {
  /** The file system of the descriptor's environment; refused while its agent is not deployed. */
  suspend fun api(): EelFileSystemApi {
    if (checkIsIjentInitialized?.invoke() == false) throw EelUnavailableException.Conclusive("The agent of $descriptor is not deployed", null)
    return descriptor.toEelApi().fs
  }
}

fun ijentFailSafeFileSystemApi(coroutineScope: CoroutineScope, descriptor: EelDescriptor, checkIsIjentInitialized: (() -> Boolean)?): IjentFailSafeFileSystemApi =
  IjentFailSafeFileSystemApi(descriptor, checkIsIjentInitialized)
