package com.intellij.clouds.docker.gateway.git

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage

/** The user last logged in as at each repository URL (without its user), offered the next time. */
@Service(Service.Level.APP)
@State(name = "DevcontainersRecentHttpsConnections", storages = [Storage("devcontainers.xml")])
internal class RecentHttpsConnectionsService : PersistentStateComponent<RecentHttpsConnectionsService.State> {
  class State {
    var urlToUser: MutableMap<String, String> = HashMap()
  }

  private var state = State()

  override fun getState(): State = state

  override fun loadState(state: State) {
    this.state = state
  }
}
