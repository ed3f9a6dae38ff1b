// Stand-in for the backend's protocol model of a client session: one root model a session, made on first use.
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.IdeRootModel
import java.util.Collections
import java.util.WeakHashMap

private val models = Collections.synchronizedMap(WeakHashMap<ClientProjectSession, IdeRootModel>())

val ClientProjectSession.protocolModel: IdeRootModel get() = models.getOrPut(this) { IdeRootModel() }
