// Stand-in for the IDE host's PresentationData: an item's text, place and icon as given.
package com.intellij.ide.projectView

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

open class PresentationData(private val text: String?, private val location: String?, private val icon: Icon?, unusedClosedIcon: Icon?) :
  ItemPresentation {
  override fun getPresentableText(): String? = text

  override fun getLocationString(): String? = location

  override fun getIcon(unused: Boolean): Icon? = icon
}
