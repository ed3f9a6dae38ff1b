/*
 * Builds StatManyResponse messages, each an ordered list of StatManyEntry values, from a Kotlin
 * block. statManyResponse starts from an empty builder and copy from an existing message; both
 * wrap the builder in a Dsl, run the block, and call _build once at the end. Every list operation
 * inside the block, whether add, plusAssign, set or clear, writes to that single builder, so
 * operations apply in the order the block issues them.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.DslProxy

@kotlin.jvm.JvmName("-initializestatManyResponse")
public inline fun statManyResponse(block: StatManyResponseKt.Dsl.() -> Unit): StatManyResponse =
  StatManyResponseKt.Dsl._create(StatManyResponse.newBuilder()).apply { block() }._build()
public object StatManyResponseKt {
  // The constructor is private, so a Dsl only comes from _create and owns the builder it was
  // given.
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StatManyResponse.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: StatManyResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * The inline entry points can reach this internal method only because of PublishedApi, since
     * they expand into caller code.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): StatManyResponse = _builder.build()

    /**
     * Marker type for the entries list.
     */
    public class EntriesProxy private constructor() : DslProxy()

    /**
     * A fresh wrapper over the builder's current entries on every read, so it reflects earlier
     * adds in the same block.
     */
    public val entries: com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getEntriesList()
      )
    /**
     * @param value The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addEntries")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.add(value: com.intellij.platform.ijent.impl.proto.StatManyEntry) {
      _builder.addEntries(value)
    }
    /**
     * @param value The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignEntries")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.plusAssign(value: com.intellij.platform.ijent.impl.proto.StatManyEntry) {
      // entries += e is the same as entries.add(e); both append one entry at the end.
      add(value)
    }
    /**
     * @param values The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllEntries")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.addAll(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.StatManyEntry>) {
      _builder.addAllEntries(values)
    }
    /**
     * @param values The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllEntries")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.plusAssign(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.StatManyEntry>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The entries to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setEntries")
    public operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.set(index: kotlin.Int, value: com.intellij.platform.ijent.impl.proto.StatManyEntry) {
      // Replaces the entry at index, which must be within the current list; with three entries,
      // valid indexes are 0 to 2.
      _builder.setEntries(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearEntries")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.StatManyEntry, EntriesProxy>.clear() {
      // Drops all entries, including those taken over from the source message in copy.
      _builder.clearEntries()
    }
  }
}

public inline fun com.intellij.platform.ijent.impl.proto.StatManyResponse.copy(block: StatManyResponseKt.Dsl.() -> Unit): com.intellij.platform.ijent.impl.proto.StatManyResponse =
  StatManyResponseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
