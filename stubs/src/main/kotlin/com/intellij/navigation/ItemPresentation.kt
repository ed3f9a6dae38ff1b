// Stand-in for the IDE host's ItemPresentation: the text, place and icon a view shows for an item.
package com.intellij.navigation

import javax.swing.Icon

interface ItemPresentation {
  fun getPresentableText(): String?

  fun getLocationString(): String? = null

  fun getIcon(unused: Boolean): Icon?
}
