/*
 * Provides Kotlin construction helpers for StatManyEntry, which holds a path, a stat result and a
 * separate target stat result. statManyEntry builds from a fresh builder, and copy builds from an
 * existing message's builder. Both pass that builder to Dsl._create, run the caller's block
 * against it, and then call _build. The top-level OrNull properties take StatManyEntryOrBuilder as
 * receiver, so they work on finished messages and on builders alike. The Dsl's own targetOrNull
 * delegates to them through the wrapped builder.
 */
package com.intellij.platform.ijent.impl.proto

/**
 * The JVM name starts with a dash, which is not a valid Java identifier, so only Kotlin can call
 * this. Fields the block leaves alone stay unset.
 */
@kotlin.jvm.JvmName("-initializestatManyEntry")
public inline fun statManyEntry(block: StatManyEntryKt.Dsl.() -> Unit): StatManyEntry =
  StatManyEntryKt.Dsl._create(StatManyEntry.newBuilder()).apply { block() }._build()
public object StatManyEntryKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StatManyEntry.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: StatManyEntry.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): StatManyEntry = _builder.build()

    public var path: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getPath")
      get() = _builder.getPath()
      @JvmName("setPath")
      set(value) {
        _builder.setPath(value)
      }
    public fun clearPath() {
      _builder.clearPath()
    }
    /**
     * @return Whether the path field is set.
     */
    public fun hasPath(): kotlin.Boolean {
      return _builder.hasPath()
    }

    public var stat: com.intellij.platform.ijent.impl.proto.StatResult
      @JvmName("getStat")
      get() = _builder.getStat()
      @JvmName("setStat")
      set(value) {
        _builder.setStat(value)
      }
    public fun clearStat() {
      _builder.clearStat()
    }
    /**
     * @return Whether the stat field is set.
     */
    public fun hasStat(): kotlin.Boolean {
      return _builder.hasStat()
    }

    /**
     * target is a separate field of the same StatResult type as stat, so setting one does not
     * change the other.
     */
    public var target: com.intellij.platform.ijent.impl.proto.StatResult
      @JvmName("getTarget")
      get() = _builder.getTarget()
      @JvmName("setTarget")
      set(value) {
        _builder.setTarget(value)
      }
    public fun clearTarget() {
      _builder.clearTarget()
    }
    /**
     * @return Whether the target field is set.
     */
    public fun hasTarget(): kotlin.Boolean {
      return _builder.hasTarget()
    }

    /**
     * @return The target, or null if absent.
     */
    val Dsl.targetOrNull: com.intellij.platform.ijent.impl.proto.StatResult?
      get() = _builder.targetOrNull
  }
}

/**
 * Starts from toBuilder, so fields not touched in the block keep their values from the receiver.
 * The receiver message itself stays unchanged.
 */
public inline fun com.intellij.platform.ijent.impl.proto.StatManyEntry.copy(block: StatManyEntryKt.Dsl.() -> Unit): com.intellij.platform.ijent.impl.proto.StatManyEntry =
  StatManyEntryKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns null instead of the default Path when the field is unset, folding the has check and the
 * get into one read.
 */
public val StatManyEntryOrBuilder.pathOrNull: com.intellij.platform.ijent.impl.proto.Path?
  get() = if (hasPath()) getPath() else null

public val StatManyEntryOrBuilder.statOrNull: com.intellij.platform.ijent.impl.proto.StatResult?
  get() = if (hasStat()) getStat() else null

/**
 * Dsl.targetOrNull uses this property by calling it on the wrapped builder.
 */
public val StatManyEntryOrBuilder.targetOrNull: com.intellij.platform.ijent.impl.proto.StatResult?
  get() = if (hasTarget()) getTarget() else null
