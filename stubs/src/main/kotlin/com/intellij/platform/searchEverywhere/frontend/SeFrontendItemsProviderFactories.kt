// Stand-in for the IDE host's Search Everywhere frontend: kinds of provider factories, and its message bundle.
package com.intellij.platform.searchEverywhere.frontend

import com.intellij.DynamicBundle

/** A factory whose providers run on the frontend only. */
interface SeFrontendOnlyItemsProviderFactory

/** A factory whose items are shown in a tab of their own only. */
interface SeSeparateTabOnlyItemsProviderFactory

object SearchEverywhereFrontendBundle {
  val bundle: DynamicBundle = DynamicBundle(SearchEverywhereFrontendBundle::class.java, "messages.searchEverywhereFrontendBundle")
}
