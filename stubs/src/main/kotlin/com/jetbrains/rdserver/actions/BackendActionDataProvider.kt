// Stand-in for the backend's action data providers (extension point `com.intellij.backendActionDataProvider`): data added to the context of an action a client performs on the backend.
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot

interface BackendActionDataProvider {
  fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot)
}
