// Stand-in for the IDE host's RemoteSdkEditorContainer: what holds a credentials editor.
package com.intellij.remote.ui

import com.intellij.openapi.Disposable

interface RemoteSdkEditorContainer {
  fun updateSize()

  fun getDisposable(): Disposable
}
