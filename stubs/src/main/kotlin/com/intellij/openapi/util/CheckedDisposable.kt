// Stand-in for the IDE host's CheckedDisposable: a Disposable that tells whether it was disposed.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

interface CheckedDisposable : Disposable {
  fun isDisposed(): Boolean
}
