package com.intellij.platform.ijent.impl.proto

/**
 * Opt-in lets this wrapper use protobuf Kotlin helpers reserved for generated code.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object PrefetchDirectoriesRequestKt {
  /**
   * The DSL marker stops an inner builder block from reaching this Dsl's members implicitly.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.Builder
  ) {
    /**
     * Construction goes only through _create, so each Dsl always wraps exactly one builder.
     */
    public companion object {
      /**
       * PublishedApi lets the public inline builder functions call this internal factory.
       */
      @PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Build reads the builder's current state; later edits through the same Dsl would not change a
     * message already built.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.PrefetchDirectoriesRequest = _builder.build()

    /**
     * `repeated .Path roots`
     */
     public val roots: com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>
      /**
       * The DslList wraps the builder's current roots list; writes go through the extension
       * functions below, not the list itself.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getRootsList()
      )
    /**
     * `repeated .Path roots`
     * @param value The roots to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addRoots")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.add(value: com.intellij.platform.ijent.impl.proto.Path) {
      // Appends to the end, so roots keep insertion order and duplicates are kept.
      _builder.addRoots(value)
    }
    /**
     * `repeated .Path roots`
     * @param value The roots to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignRoots")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.plusAssign(value: com.intellij.platform.ijent.impl.proto.Path) {
      // Alias for add so that roots += path appends one element.
      add(value)
    }
    /**
     * `repeated .Path roots`
     * @param values The roots to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllRoots")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.addAll(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      // Appends every element in iteration order; an empty iterable changes nothing.
      _builder.addAllRoots(values)
    }
    /**
     * `repeated .Path roots`
     * @param values The roots to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllRoots")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.plusAssign(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.Path>) {
      // Alias for addAll so that roots += listOf(...) appends all elements.
      addAll(values)
    }
    /**
     * `repeated .Path roots`
     * @param index The index to set the value at.
     * @param value The roots to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setRoots")
    public operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.set(index: kotlin.Int, value: com.intellij.platform.ijent.impl.proto.Path) {
      // Replaces an existing element; the index must already be within the list, it does not grow
      // it.
      _builder.setRoots(index, value)
    }
    /**
     * Removes every root, leaving an empty repeated field.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearRoots")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.Path, RootsProxy>.clear() {
      // After this the list read from roots is empty.
      _builder.clearRoots()
    }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    public class RootsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
