package com.intellij.platform.vcs.frontend.split

import com.intellij.ide.DataProvider
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor

/**
 * Offers the marker's renderer, editor and range to the actions of its popup.
 */
internal class GutterMarkDataProvider(
  private val renderer: FrontendVcsGutterMarkRenderer,
  private val editor: Editor,
  private val range: VcsLineRange,
) : DataProvider {
  override fun getData(dataId: String): Any? = when (dataId) {
    CommonDataKeys.EDITOR.name -> editor
    FrontendVcsGutterMarkRenderer.KEY.toString() -> renderer
    VcsLineRange::class.java.name -> range
    else -> null
  }
}
