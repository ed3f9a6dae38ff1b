// Stand-in for the IDE host's VirtualFileId: a file that crosses between frontend and backend, by its URL.
package com.intellij.ide.vfs

import kotlinx.serialization.Serializable

@Serializable
data class VirtualFileId(val url: String)
