/*
 * Stores the application-level settings as one JSON file per locality under the config directory's
 * settings folder, reading and writing them on the IO dispatcher. It answers layer requests and
 * offers write localities only for the application context. It polls each locality's file so that
 * edits made outside the IDE refresh that context.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.impl.AppSettingsContext
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The user's application settings: `settings/app.settings[.<locality>].json` in the configuration directory. */
@Service(Service.Level.APP)
internal class AppLayerService(scope: CoroutineScope) : BaseLayerService(scope) {
  override val providerClass: Class<out LayerProvider> = AppLayerProvider::class.java

  init {
    scope.launch {
      // One watcher runs per locality, and a change to any of the files refreshes the whole
      // application context, not just one layer.
      localities.forEach { locality -> watchConfigFile(configFile(locality)) { refresh(AppSettingsContext) } }
    }
  }

  /**
   * storageContext is ignored because there is a single application unit, so the file depends only
   * on the locality.
   */
  override suspend fun read(storageContext: SettingsContext, locality: LayerLocality): SettingsValue.MapValue =
    withContext(Dispatchers.IO) { JsonConfigFile.read(configFile(locality)) }

  override suspend fun write(storageContext: SettingsContext, locality: LayerLocality, data: SettingsValue.MapValue) {
    withContext(Dispatchers.IO) { JsonConfigFile.write(configFile(locality), data) }
  }

  override fun availableLocalities(context: SettingsContext): Set<LayerLocality> =
    if (context.realContext is AppSettingsContext) localities.toSet() else emptySet()

  override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> =
    if (scopeContext.realContext is AppSettingsContext) load(AppSettingsContext) else emptyList()

  /**
   * For example, TEAM maps to settings/app.settings.json and LOCAL to
   * settings/app.settings.local.json.
   */
  private fun configFile(locality: LayerLocality): Path =
    PathManager.getConfigDir().resolve(CONFIG_DIR).resolve(localityFileName(FILE_NAME, locality))

  companion object {
    const val CONFIG_DIR: String = "settings"
    const val FILE_NAME: String = "app.settings.json"

    fun getInstance(): AppLayerService = service()
  }
}
