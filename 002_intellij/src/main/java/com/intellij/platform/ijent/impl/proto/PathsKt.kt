/*
 * Wraps the protobuf builder of Paths in a Kotlin Dsl whose only field, the repeated path, appears
 * as a DslList. Every mutation goes through extensions on that DslList type, each forwarding to
 * the builder's addPath, addAllPath, setPath or clearPath. The Dsl is made by _create around an
 * existing builder and finished with _build, which returns an immutable Paths.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.DslProxy

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
object PathsKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.Paths.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.Paths.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the builder's current state, and PublishedApi lets public inline callers reach
     * this internal method.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.Paths = _builder.build()

    /**
     * Has no instances and only marks the DslList type, so these extensions apply to this list.
     */
    class PathProxy private constructor() : DslProxy()

    /**
     * Each read makes a fresh wrapper around the builder's path list.
     */
    val path: com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>
      @kotlin.jvm.JvmSynthetic
      @JvmName("getPath")
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPathList()
      )
    /**
     * @param value The path to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPath")
    fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.add(value: com.intellij.platform.ijent.impl.proto.Path) {
      _builder.addPath(value)
    }
    /**
     * @param value The path to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPath")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.plusAssign(value: com.intellij.platform.ijent.impl.proto.Path) {
      // Forwards to add, so `path += p` appends p at the end of the list.
      add(value)
    }
    /**
     * @param values The elements to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPath")
    fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.addAll(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      _builder.addAllPath(values)
    }
    /**
     * @param values The elements to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPath")
    @Suppress("NOTHING_TO_INLINE")
    inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.plusAssign(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The path to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPath")
    operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.set(index: kotlin.Int, value: com.intellij.platform.ijent.impl.proto.Path) {
      // index must lie in 0 until the current size, and the entry at that index is replaced while
      // the count stays the same.
      _builder.setPath(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPath")
    fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathProxy>.clear() {
      _builder.clearPath()
    }
  }
}
