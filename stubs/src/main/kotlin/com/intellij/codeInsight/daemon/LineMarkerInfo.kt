// Stand-in for the IDE host's LineMarkerInfo: the icon an element gets in the gutter, its tooltip and the actions its popup
// menu offers.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import java.awt.event.MouseEvent
import javax.swing.Icon

fun interface GutterIconNavigationHandler<T : PsiElement> {
  fun navigate(e: MouseEvent, element: T)
}

open class LineMarkerInfo<T : PsiElement>(
  val element: T,
  range: TextRange,
  val icon: Icon,
  private val tooltipProvider: Function<in T, String>?,
  navigationHandler: GutterIconNavigationHandler<T>?,
  alignment: GutterIconRenderer.Alignment,
  accessibleNameProvider: () -> String,
) {
  val lineMarkerTooltip: String? get() = tooltipProvider?.`fun`(element)

  open fun createGutterRenderer(): GutterIconRenderer? = LineMarkerGutterIconRenderer(this)

  open class LineMarkerGutterIconRenderer<T : PsiElement>(val lineMarkerInfo: LineMarkerInfo<T>) : GutterIconRenderer() {
    override fun getIcon(): Icon = lineMarkerInfo.icon

    override fun getTooltipText(): String? = lineMarkerInfo.lineMarkerTooltip

    /** The actions of the icon's popup menu; null where it has none. */
    open fun getPopupMenuActions(): ActionGroup? = null

    override fun equals(other: Any?): Boolean = other is LineMarkerGutterIconRenderer<*> && other.lineMarkerInfo === lineMarkerInfo

    override fun hashCode(): Int = System.identityHashCode(lineMarkerInfo)
  }
}
