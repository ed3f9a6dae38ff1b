// Stand-in for the IDE host's PersistentStateComponent with @State and @Storage: a service whose state the host reads from its storage file when it creates the service, and writes back when the application or project closes.
package com.intellij.openapi.components

interface PersistentStateComponent<T : Any> {
  fun getState(): T?

  fun loadState(state: T)
}

@Retention(AnnotationRetention.RUNTIME)
annotation class State(val name: String, val storages: Array<Storage> = [], val category: SettingsCategory = SettingsCategory.OTHER,
                       val exportable: Boolean = false)

/** A file in the host's options folder (application) or in the project's `.idea` folder. */
@Retention(AnnotationRetention.RUNTIME)
annotation class Storage(val value: String = "", val roamingType: RoamingType = RoamingType.DEFAULT)

/** Whether a storage file follows the person to other machines. */
enum class RoamingType { DEFAULT, DISABLED }

/** The group of settings a service's state belongs to. */
enum class SettingsCategory { TOOLS, OTHER }
