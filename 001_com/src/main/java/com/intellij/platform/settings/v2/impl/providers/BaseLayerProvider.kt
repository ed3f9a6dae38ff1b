package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SaveResult
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsKey
import com.intellij.platform.settings.v2.SettingsValue
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** A [LayerProvider] whose layers a [BaseLayerService] reads and writes. */
internal abstract class BaseLayerProvider : LayerProvider {
  /** The service that stores the layers of [context], or null when none does (e.g. its project is closed). */
  abstract fun service(context: SettingsContext): BaseLayerService?

  override fun storageContext(context: SettingsContext): SettingsContext =
    service(context)?.storageContext(context) ?: context.realContext

  override fun acceptsKey(key: SettingsKey<*>): Boolean = true

  override fun availableLocalities(context: SettingsContext): Set<LayerLocality> =
    service(context)?.availableLocalities(context) ?: emptySet()

  /** With no service left to store them, the slices are dropped. */
  override suspend fun writeData(
    storageContext: SettingsContext,
    locality: LayerLocality,
    slices: Map<SettingsContext, SettingsValue.MapValue>,
  ): SaveResult = service(storageContext)?.writeData(storageContext, locality, slices) ?: SaveResult.DROPPED
}

private val LOG = logger<BaseLayerProvider>()

/** The registered provider of [providerClass], or null when it is not registered. */
internal fun layerProvider(providerClass: Class<out LayerProvider>): LayerProvider? =
  LayerProvider.EP_NAME.extensionList.firstOrNull { providerClass.isInstance(it) }

/** The results of [request] for every project of [projects]; a project that fails is logged and left out. */
internal suspend fun <T> collectFromProjects(projects: List<Project>, request: suspend (Project) -> List<T>): List<T> =
  collectIsolatedInParallel(projects, { project: Project, e: Throwable -> LOG.error("Failed to load settings of project '${project.name}'", e) }, request)

/** Runs [request] for every item at once; an item that fails is reported to [onError] and adds nothing. */
internal suspend fun <I, T> collectIsolatedInParallel(
  items: List<I>,
  onError: (I, Throwable) -> Unit,
  request: suspend (I) -> List<T>,
): List<T> = coroutineScope {
  items.map { item ->
    async {
      try {
        request(item)
      }
      catch (e: Exception) {
        rethrowControlFlowException(e)
        onError(item, e)
        emptyList()
      }
    }
  }.awaitAll().flatten()
}
