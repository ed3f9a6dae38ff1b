// Stand-in for the IDE host's EnumeratorStringDescriptor: how a string is stored; the host stand-in keeps gists in memory.
package com.intellij.util.io

class EnumeratorStringDescriptor private constructor() {
  companion object {
    @JvmField val INSTANCE: EnumeratorStringDescriptor = EnumeratorStringDescriptor()
  }
}
