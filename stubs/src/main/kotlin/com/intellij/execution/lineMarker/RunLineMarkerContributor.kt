// Stand-in for the IDE host's RunLineMarkerContributor (extension `runLineMarkerContributor`): the run icon an element gets in the
// gutter, its tooltip and the actions a click on it offers.
package com.intellij.execution.lineMarker

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.psi.PsiElement
import com.intellij.util.Function
import javax.swing.Icon

abstract class RunLineMarkerContributor {
  abstract fun getInfo(element: PsiElement): Info?

  open class Info(val icon: Icon?, val tooltipProvider: Function<in PsiElement, String>?, vararg val actions: AnAction)
}
