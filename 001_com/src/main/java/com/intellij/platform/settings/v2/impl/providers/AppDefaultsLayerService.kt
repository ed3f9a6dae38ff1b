/*
 * Supplies the application defaults as a read-only layer, loaded as JSON from the class path. read
 * fetches the bytes on the IO dispatcher and decodes them, and write always fails. requestData
 * answers only for an AppSettingsContext and then hands it to the inherited load. Tests can swap
 * in another class loader through a volatile field, which a disposable resets.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.Disposer
import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.LayerProvider
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsValue
import com.intellij.platform.settings.v2.impl.AppSettingsContext
import com.intellij.platform.settings.v2.impl.JsonSettingsCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.TestOnly

/** Immutable app-wide settings defaults, read from a resource on the class path.
 *  A missing resource gives an empty map. */
@Service(Service.Level.APP)
internal class AppDefaultsLayerService(scope: CoroutineScope) : BaseLayerService(scope) {
  override val providerClass: Class<out LayerProvider> = AppDefaultsLayerProvider::class.java

  override val localities: List<LayerLocality> = listOf(LayerLocality.TEAM)

  override suspend fun read(storageContext: SettingsContext, locality: LayerLocality): SettingsValue.MapValue {
    val bytes = withContext(Dispatchers.IO) {
      // A resource that is not found gives a null stream, so bytes stays null. use closes the
      // stream after all bytes are read.
      resourceLoader.getResourceAsStream(RESOURCE_PATH)?.use { it.readAllBytes() }
    }
    return if (bytes == null) {
      SettingsValue.MapValue(emptyMap())
    }
    else {
      // decodeToString reads the bytes as UTF-8 before the JSON is decoded.
      JsonSettingsCodec.decode(bytes.decodeToString())
    }
  }

  /**
   * error throws IllegalStateException for every call.
   */
  override suspend fun write(storageContext: SettingsContext, locality: LayerLocality, data: SettingsValue.MapValue) =
    error("The application defaults layer takes no write")

  override fun availableLocalities(context: SettingsContext): Set<LayerLocality> = emptySet()

  override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> {
    // Any other real context gets an empty list, so this layer adds nothing outside the
    // application scope.
    if (scopeContext.realContext is AppSettingsContext) return load(AppSettingsContext)
    return emptyList()
  }

  companion object {
    /** Class path resource holding the shipped defaults */
    const val RESOURCE_PATH: String = "settings/app.settings.default.json"

    fun getInstance(): AppDefaultsLayerService {
      val serviceClass = AppDefaultsLayerService::class.java
      // getService may return null. The exception message names the class, its class loader and
      // the current client id.
      return ApplicationManager.getApplication().getService(serviceClass)
             ?: throw RuntimeException("Cannot find service ${serviceClass.name} (classloader=${serviceClass.classLoader}, client=${ClientId.currentOrNull})")
    }
  }

  /**
   * This is resolved on every access, so a test override applies from the next read on.
   */
  private val resourceLoader: ClassLoader
    get() = testResourceLoader ?: AppDefaultsLayerService::class.java.classLoader

  @Volatile
  private var testResourceLoader: ClassLoader? = null

  @TestOnly
  fun setResourceLoaderForTests(loader: ClassLoader, disposable: Disposable) {
    // Only one override may be active at a time. A second call before disposal throws
    // IllegalStateException.
    check(testResourceLoader == null) { "Another test already overrides the defaults resource" }
    testResourceLoader = loader
    // Disposing the given disposable clears the override, so reads go back to this class's own
    // loader.
    Disposer.register(disposable) { testResourceLoader = null }
  }
}
