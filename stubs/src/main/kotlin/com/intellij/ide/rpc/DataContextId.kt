// Stand-in for the IDE host's DataContextId: a data context that crosses between frontend and backend.
package com.intellij.ide.rpc

import kotlinx.serialization.Serializable

@Serializable
data class DataContextId(val id: String)
