// Stand-in for the IDE host's environment API (eel): file system answers known in advance to the calling coroutine.
package com.intellij.platform.eel

import com.intellij.platform.eel.fs.EelFileInfo
import com.intellij.platform.eel.fs.EelFileSystemApi
import com.intellij.platform.eel.path.EelPath
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Put into a coroutine's context by the host; a null answer means "not known here". */
abstract class PrefetchDataElement : AbstractCoroutineContextElement(PrefetchDataElement) {
  class Children(val entries: Map<String, EelFileInfo>)

  sealed interface StatLookup {
    class Hit(val info: EelFileInfo) : StatLookup
    object Absent : StatLookup
  }

  abstract fun getChildNames(path: EelPath): Collection<String>?

  abstract fun getChildren(path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy): Children?

  abstract fun canonicalize(path: EelPath): EelPath?

  abstract fun lookupStat(path: EelPath, symlinkPolicy: EelFileSystemApi.SymlinkPolicy): StatLookup?

  companion object Key : CoroutineContext.Key<PrefetchDataElement> {
    suspend fun current(): PrefetchDataElement? = coroutineContext[Key]
  }
}
