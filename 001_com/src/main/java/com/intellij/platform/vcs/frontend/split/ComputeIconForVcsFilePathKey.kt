/*
 * Wraps a provider instance as a one-argument function object, so it can be passed wherever a
 * function from VcsFilePathIconKey to Icon is expected.
 */
package com.intellij.platform.vcs.frontend.split

import javax.swing.Icon
import kotlin.jvm.internal.FunctionReferenceImpl

// see `ThinClientVcsFilePathIconProvider`
private class ComputeIconForVcsFilePathKey(thisRef: ThinClientVcsFilePathIconProvider) :
  (ThinClientVcsFilePathIconProvider.VcsFilePathIconKey) -> Icon,
  FunctionReferenceImpl(1, thisRef, ThinClientVcsFilePathIconProvider::class.java, "computeIcon", "computeIcon(Lcom/intellij/platform/vcs/frontend/split/ThinClientVcsFilePathIconProvider\$VcsFilePathIconKey;)Ljavax/swing/Icon;", 0) {
  /**
   * Casts the receiver given to the constructor back to the provider and forwards the key.
   */
  override fun invoke(key: ThinClientVcsFilePathIconProvider.VcsFilePathIconKey): Icon =
    (receiver as ThinClientVcsFilePathIconProvider).computeIcon(key)
}
