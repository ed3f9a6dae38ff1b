/*
 * Builds StatManyRequest messages, which hold an ordered list of Path values, from a Kotlin block.
 * statManyRequest and copy wrap a protobuf builder in a Dsl, run the caller's block against it,
 * then call _build once to produce the immutable message. The paths property and its extension
 * operators all read and write that one builder.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.DslProxy

/**
 * For example, statManyRequest { paths += p1; paths += listOf(p2, p3) } gives paths p1, p2, p3 in
 * that order. The hyphenated JVM name keeps Java callers away from it.
 */
@kotlin.jvm.JvmName("-initializestatManyRequest")
public inline fun statManyRequest(block: StatManyRequestKt.Dsl.() -> Unit): StatManyRequest =
  StatManyRequestKt.Dsl._create(StatManyRequest.newBuilder()).apply { block() }._build()
public object StatManyRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StatManyRequest.Builder,
  ) {
    public companion object {
      /**
       * PublishedApi lets the public inline functions call this internal factory once they are
       * inlined into caller code.
       */
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: StatManyRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): StatManyRequest = _builder.build()

    /**
     * Marker type for the paths list.
     */
    public class PathsProxy private constructor() : DslProxy()

    /**
     * Each read wraps the builder's current list; changes go through the extension functions
     * below.
     */
    public val paths: com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPathsList()
      )
    /**
     * @param value The paths to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPaths")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.add(value: com.intellij.platform.ijent.impl.proto.Path) {
      _builder.addPaths(value)
    }
    /**
     * @param value The paths to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPaths")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.plusAssign(value: com.intellij.platform.ijent.impl.proto.Path) {
      add(value)
    }
    /**
     * @param values The paths to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPaths")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.addAll(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      // Appends in iteration order after the existing entries.
      _builder.addAllPaths(values)
    }
    /**
     * @param values The paths to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPaths")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.plusAssign(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The paths to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPaths")
    public operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.set(index: kotlin.Int, value: com.intellij.platform.ijent.impl.proto.Path) {
      // index must already exist; this replaces one entry and does not grow the list.
      _builder.setPaths(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPaths")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, PathsProxy>.clear() {
      _builder.clearPaths()
    }
  }
}

/**
 * The builder starts with all of this message's paths, so the block edits a copy and the receiver
 * is left unchanged.
 */
public inline fun com.intellij.platform.ijent.impl.proto.StatManyRequest.copy(block: StatManyRequestKt.Dsl.() -> Unit): com.intellij.platform.ijent.impl.proto.StatManyRequest =
  StatManyRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
