// Stand-in for the thin client's project session and its protocol model.
package com.jetbrains.rdclient.client

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.IdeRootModel

class FrontendProjectSession(val model: IdeRootModel)

private val session = FrontendProjectSession(IdeRootModel())

val Project.frontendProjectSession: FrontendProjectSession get() = session

val FrontendProjectSession.protocolModel: IdeRootModel get() = model
