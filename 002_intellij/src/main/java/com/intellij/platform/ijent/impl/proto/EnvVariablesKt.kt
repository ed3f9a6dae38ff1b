package com.intellij.platform.ijent.impl.proto

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object EnvVariablesKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.EnvVariables.Builder
  ) {
    /**
     * The factory is published for the inline DSL entry points, so its signature must stay stable
     * for callers already compiled against it.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.EnvVariables.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.EnvVariables = _builder.build()


     /**
      * An uninstantiable, behaviorless type to represent the field in
      * generics.
      */
     @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
     public class VariablesProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * <code>repeated bytes variables = 1;</code>
      */
     public val variables: com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>
       /**
        * Each read wraps the builder's current list in a new DslList, so the value seen reflects
        * the builder at the time of the get.
        */
       @kotlin.jvm.JvmSynthetic
       get() = com.google.protobuf.kotlin.DslList(
         _builder.getVariablesList()
       )
    /**
     * <code>repeated bytes variables = 1;</code>
     * @param value The variables to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addVariables")
    public fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.add(value: com.google.protobuf.ByteString) {
      // Values are raw bytes, not strings, so no character decoding happens here; list order is
      // kept as added.
      _builder.addVariables(value)
    }
    /**
     * <code>repeated bytes variables = 1;</code>
     * @param value The variables to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignVariables")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.plusAssign(value: com.google.protobuf.ByteString) {
      add(value)
    }
    /**
     * <code>repeated bytes variables = 1;</code>
     * @param values The variables to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllVariables")
    public fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.addAll(values: kotlin.collections.Iterable<com.google.protobuf.ByteString>) {
      // Appends in iteration order after any existing entries; it does not replace what is already
      // in the list.
      _builder.addAllVariables(values)
    }
    /**
     * <code>repeated bytes variables = 1;</code>
     * @param values The variables to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllVariables")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.plusAssign(values: kotlin.collections.Iterable<com.google.protobuf.ByteString>) {
      addAll(values)
    }
    /**
     * <code>repeated bytes variables = 1;</code>
     * @param index The index to set the variables.
     * @param value The variables to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setVariables")
    public operator fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.set(index: kotlin.Int, value: com.google.protobuf.ByteString) {
      // The index must point at an existing entry; setting past the end of the list does not grow
      // it.
      _builder.setVariables(index, value)
    }
    /**
     * <code>repeated bytes variables = 1;</code>
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearVariables")
    public fun com.google.protobuf.kotlin.DslList<com.google.protobuf.ByteString, VariablesProxy>.clear() {
      // Empties the whole list; the extension receiver only selects the field and is not otherwise
      // used.
      _builder.clearVariables()
    }
  }
}
