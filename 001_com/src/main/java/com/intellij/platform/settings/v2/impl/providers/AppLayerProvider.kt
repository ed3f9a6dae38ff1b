/*
 * Forwards application-kind settings requests to the application-level AppLayerService. Both the
 * service lookup and requestData go through its getInstance, so the provider holds no state of its
 * own.
 */
package com.intellij.platform.settings.v2.impl.providers

import com.intellij.platform.settings.v2.LayerData
import com.intellij.platform.settings.v2.SettingsContext
import com.intellij.platform.settings.v2.SettingsContextKind
import com.intellij.platform.settings.v2.SettingsContextKindRange

internal class AppLayerProvider : BaseLayerProvider() {
  /**
   * Both ends of the range are APPLICATION, so only that context kind is covered.
   */
  override val contextKindRange: SettingsContextKindRange = SettingsContextKindRange(SettingsContextKind.APPLICATION, SettingsContextKind.APPLICATION)
  override fun service(context: SettingsContext): BaseLayerService {
    return AppLayerService.getInstance()
  }
  override suspend fun requestData(scopeContext: SettingsContext): List<LayerData> {
    return AppLayerService.getInstance().requestData(scopeContext)
  }
}
