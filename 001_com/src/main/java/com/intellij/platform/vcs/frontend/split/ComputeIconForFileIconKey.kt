/*
 * Wraps a provider instance as a one-argument function object, usable wherever a (FileIconKey) ->
 * Icon is expected.
 */
package com.intellij.platform.vcs.frontend.split

import com.intellij.util.FileIconKey
import javax.swing.Icon
import kotlin.jvm.internal.FunctionReferenceImpl

// bound reference to ThinClientVcsFilePathIconProvider.computeIcon(FileIconKey)
private class ComputeIconForFileIconKey(thisRef: ThinClientVcsFilePathIconProvider) :
  (FileIconKey) -> Icon,
  FunctionReferenceImpl(1, thisRef, ThinClientVcsFilePathIconProvider::class.java, "computeIcon", "computeIcon(Lcom/intellij/util/FileIconKey;)Ljavax/swing/Icon;", 0) {
  /**
   * The stored receiver is the constructor's provider, cast back before the call is forwarded.
   */
  override fun invoke(key: FileIconKey): Icon =
    (receiver as ThinClientVcsFilePathIconProvider).computeIcon(key)
}
