/*
 * Application-level console settings persisted in docker.xml. The folding flag lives in a plain
 * property, is copied into a fresh State on save and is copied back on load. Every assignment to
 * the flag, including the one in loadState, publishes settingsChanged synchronously to subscribers
 * of TOPIC.
 */
package com.intellij.docker.settings

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.util.messages.Topic

import kotlin.properties.Delegates

import org.jetbrains.annotations.ApiStatus

@State(name = "DockerConsoleSettings", storages = [(Storage("docker.xml"))])
@Service(Service.Level.APP)
@ApiStatus.Internal
class DockerConsoleSettings : PersistentStateComponent<DockerConsoleSettings.State> {
  // The publisher is taken once at construction, and calls on it reach listeners synchronously.
  private val settingsChangePublisher: SettingsChangeListener = ApplicationManager.getApplication().messageBus.syncPublisher(SettingsChangeListener.TOPIC)

  // The observable delegate fires on every set, even when the new value equals the old one.
  var enableFoldingForLogConsole: Boolean by Delegates.observable(true) { _, _, _ ->
    settingsChangePublisher.settingsChanged()
  }

  interface SettingsChangeListener {
    fun settingsChanged()

    companion object {
      // TO_CHILDREN also delivers the event to subscribers on child message buses.
      val TOPIC: Topic<SettingsChangeListener> = Topic(SettingsChangeListener::class.java, Topic.BroadcastDirection.TO_CHILDREN)
    }
  }

  override fun getState(): State {
    val state = State()
    state.enableFoldingForLogConsole = enableFoldingForLogConsole
    return state
  }

  override fun loadState(state: State) {
    enableFoldingForLogConsole = state.enableFoldingForLogConsole
  }

  class State : BaseState() {
    var enableFoldingForLogConsole: Boolean by property(true)
  }

  companion object {
    fun getInstance(): DockerConsoleSettings = service<DockerConsoleSettings>()
  }
}
