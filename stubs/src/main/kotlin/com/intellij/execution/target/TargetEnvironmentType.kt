// Stand-in for the IDE host's TargetEnvironmentType: a kind of run target (registered as executionTargetType), its editor, new-target
// wizard, volume options and the request that prepares an environment to run in.
package com.intellij.execution.target

import com.intellij.ide.wizard.AbstractWizardStepEx
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import javax.swing.Icon
import javax.swing.JComponent

abstract class TargetEnvironmentType<C : TargetEnvironmentConfiguration>(val id: String) {
  abstract val displayName: String
  abstract val icon: Icon

  abstract fun createDefaultConfig(): C

  abstract fun createSerializer(config: C): PersistentStateComponent<*>

  abstract fun createConfigurable(project: Project, config: C, defaultLanguage: LanguageRuntimeType<*>?, parentConfigurable: Configurable?): Configurable

  open fun providesNewWizard(project: Project, runtimeType: LanguageRuntimeType<*>?): Boolean = false

  open fun createStepsForNewWizard(project: Project, configToConfigure: C, runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx>? = null

  open fun createStepsForNewWizard(module: Module, configToConfigure: C, runtimeType: LanguageRuntimeType<*>?): List<AbstractWizardStepEx>? = null

  open fun createVolumeContributionUI(): TargetSpecificVolumeContributionUI? = null

  open fun duplicateConfig(config: C): C = duplicateTargetConfiguration(this, config)

  abstract fun createEnvironmentRequest(project: Project?, config: C): TargetEnvironmentRequest

  /** What a run target of this type keeps for one volume, stored as text. */
  interface TargetSpecificVolumeData {
    fun toStorableMap(): Map<String, String>
  }

  /** The options of one volume that this type adds to the volume's editor. */
  interface TargetSpecificVolumeContributionUI {
    fun createComponent(): JComponent
    fun resetFrom(storedData: Map<String, String>)
    fun getConfiguredValue(): TargetSpecificVolumeData
  }

  companion object {
    @JvmField
    val EXTENSION_NAME: ExtensionPointName<TargetEnvironmentType<*>> = ExtensionPointName("com.intellij.executionTargetType")

    /** A new configuration of the type with the state of [config] and its name. */
    @JvmStatic
    fun <C : TargetEnvironmentConfiguration> duplicateTargetConfiguration(type: TargetEnvironmentType<C>, config: C): C {
      @Suppress("UNCHECKED_CAST")
      val state = type.createSerializer(config).getState()
      return type.createDefaultConfig().also { copy ->
        @Suppress("UNCHECKED_CAST")
        (type.createSerializer(copy) as PersistentStateComponent<Any>).loadState(state!!)
        copy.displayName = config.displayName
      }
    }
  }
}
