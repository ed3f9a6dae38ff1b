// Stand-in for the IDE host's ByteSequence: the first bytes of a file.
package com.intellij.openapi.util.io

class ByteSequence(val bytes: ByteArray)
