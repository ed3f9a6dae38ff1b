package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.ProtoDslMarker

/**
 * Builds a new WalkDirectoryBatch by running the block against a fresh builder; the message is
 * built once, after the block returns.
 */
@JvmName("-initializewalkDirectoryBatch")
inline fun walkDirectoryBatch(block: WalkDirectoryBatchKt.Dsl.() -> Unit): WalkDirectoryBatch =
  WalkDirectoryBatchKt.Dsl._create(WalkDirectoryBatch.newBuilder()).apply { block() }._build()

/**
 * Kotlin DSL wrapper around WalkDirectoryBatch.Builder; every property and function writes
 * straight through to that one builder.
 */
object WalkDirectoryBatchKt {
  // The marker stops an inner DSL block from implicitly reaching this receiver's members.
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: WalkDirectoryBatch.Builder
  ) {
    /**
     * The constructor is private, so instances come only from _create; it is published so the
     * inline entry points can call it.
     */
    companion object {
      @JvmSynthetic
      @PublishedApi
      internal fun _create(builder: WalkDirectoryBatch.Builder): Dsl = Dsl(builder)
    }

    @JvmSynthetic
    @PublishedApi
    internal fun _build(): WalkDirectoryBatch = _builder.build()

    /**
     * Reading an unset message field returns the default instance, not null; use hasDirectoryPath
     * or directoryPathOrNull to tell them apart.
     */
    var directoryPath: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getDirectoryPath")
      get() = _builder.getDirectoryPath()
      @JvmName("setDirectoryPath")
      set(value) {
        _builder.setDirectoryPath(value)
      }

    @JvmName("clearDirectoryPath")
    fun clearDirectoryPath() {
      _builder.clearDirectoryPath()
    }

    /**
     * @return Whether the directoryPath field is set.
     */
    @JvmName("hasDirectoryPath")
    fun hasDirectoryPath(): Boolean {
      return _builder.hasDirectoryPath()
    }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    class EntriesProxy private constructor() : DslProxy()
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     */
     val entries: DslList<WalkDirectoryBatchEntry, EntriesProxy>
      /**
       * Wraps the builder's current list view; additions go through the extension functions below,
       * which write to the builder.
       */
      @kotlin.jvm.JvmSynthetic
      get() = DslList(_builder.getEntriesList())
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     *
     * @param value The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addEntries")
    fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.add(value: WalkDirectoryBatchEntry) {
      _builder.addEntries(value)
    }
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     *
     * @param value The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignEntries")
    inline operator fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.plusAssign(value: WalkDirectoryBatchEntry) {
      // The operator form just delegates to add, so both spellings behave identically.
      add(value)
    }
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     *
     * @param values The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("addAllEntries")
    fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.addAll(values: Iterable<WalkDirectoryBatchEntry>) {
      _builder.addAllEntries(values)
    }
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     *
     * @param values The entries to add.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("plusAssignAllEntries")
    inline operator fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.plusAssign(values: Iterable<WalkDirectoryBatchEntry>) {
      addAll(values)
    }
    /**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     *
     * @param index The index to set the value at.
     * @param value The entries to set.
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("setEntries")
    operator fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.set(index: Int, value: WalkDirectoryBatchEntry) {
      // The index must already exist in the list; this replaces an element rather than growing the
      // list.
      _builder.setEntries(index, value)
    }/**
     * <pre>
     * Directory entries of one batch.
     * </pre>
     */
    @kotlin.jvm.JvmSynthetic
    @JvmName("clearEntries")
    fun DslList<WalkDirectoryBatchEntry, EntriesProxy>.clear() {
      // Removes every entry while keeping directoryPath as it is.
      _builder.clearEntries()
    }

  }
}
