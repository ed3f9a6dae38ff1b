package com.intellij.platform.ijent.impl.proto

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object ExternalCliLaunchKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.ExternalCliLaunch.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.ExternalCliLaunch.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.ExternalCliLaunch = _builder.build()

    /**
     * <code>.Pid pid = 1;</code>
     */
    public var pid: com.intellij.platform.ijent.impl.proto.Pid
      /**
       * The explicit JVM name keeps the Java-visible accessor matching the builder's getter, so
       * Java callers see getPid.
       */
      @JvmName("getPid")
      get() = _builder.getPid()
      @JvmName("setPid")
      set(value) {
        // Setting marks the field present, so hasPid returns true afterwards even if the value
        // equals the default instance.
        _builder.setPid(value)
      }

    /**
     * <code>.Pid pid = 1;</code>
     */
    public fun hasPid(): kotlin.Boolean {
      // Presence is tracked separately for message fields; the getter returns a default instance
      // when unset, so check here to tell unset from empty.
      return _builder.hasPid()
    }
    /**
     * <code>.Pid pid = 1;</code>
     */
    public fun clearPid() {
      // After clearing, hasPid is false and the getter falls back to the default instance.
      _builder.clearPid()
    }

    /**
     * <code>.Path workdir = 2;</code>
     */
    public var workdir: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getWorkdir")
      get() = _builder.getWorkdir()
      @JvmName("setWorkdir")
      set(value) {
        _builder.setWorkdir(value)
      }

    /**
     * <code>.Path workdir = 2;</code>
     */
    public fun clearWorkdir() {
      _builder.clearWorkdir()
    }

    /**
     * <code>.Path workdir = 2;</code>
     */
    public fun hasWorkdir(): kotlin.Boolean {
      // Lets callers tell an unset workdir apart from one set to an empty Path, which the getter
      // alone cannot show.
      return _builder.hasWorkdir()
    }


     /**
      * An uninstantiable, behaviorless type to represent the field in
      * generics.
      */
     @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
     public class ArgsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * <code>repeated string args = 3;</code>
      */
     public val args: com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>
       /**
        * Reading gives a snapshot wrapper over the builder's list; the changes below go through
        * the builder, not this wrapper.
        */
       @kotlin.jvm.JvmSynthetic
       get() = com.google.protobuf.kotlin.DslList(
         _builder.getArgsList()
       )
    /**
     * <code>repeated string args = 3;</code>
     * @param value The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addArgs")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.add(value: kotlin.String) {
      /**
       * Arguments keep the order they are added in, and position matters for a command line.
       */
      _builder.addArgs(value)
    }
    /**
     * <code>repeated string args = 3;</code>
     * @param value The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignArgs")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.plusAssign(value: kotlin.String) {
      add(value)
    }
    /**
     * <code>repeated string args = 3;</code>
     * @param values The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllArgs")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllArgs(values)
    }
    /**
     * <code>repeated string args = 3;</code>
     * @param values The args to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllArgs")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // Adds every element after the existing arguments; to replace them, clear first.
      addAll(values)
    }
    /**
     * <code>repeated string args = 3;</code>
     * @param index The index to set the value at.
     * @param value The args to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setArgs")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces the entry at an existing index; an out-of-range index is rejected rather than
      // extending the list.
      _builder.setArgs(index, value)
    }
    /**
     * <code>repeated string args = 3;</code>
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearArgs")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgsProxy>.clear() {
      _builder.clearArgs()
    }
    /**
     * <code>.Path exe_name = 4;</code>
     */
    public var exeName: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getExeName")
      get() = _builder.getExeName()
      @JvmName("setExeName")
      set(value) {
        _builder.setExeName(value)
      }

    /**
     * <code>.Path exe_name = 4;</code>
     */
    public fun clearExeName() {
      _builder.clearExeName()
    }

    /**
     * <code>.Path exe_name = 4;</code>
     */
    public fun hasExeName(): kotlin.Boolean {
      // A message field, so presence is tracked: false until exeName is assigned, even though the
      // getter never returns null.
      return _builder.hasExeName()
    }


     /**
      * An uninstantiable, behaviorless type to represent the field in
      * generics.
      */
     @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
     public class EnvProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * <code>map&lt;string, string&gt; env = 5;</code>
      */
     public val env: com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
       /**
        * Each read wraps the builder's current map; as with any map, the iteration order carries
        * no meaning.
        */
       @kotlin.jvm.JvmSynthetic
       @JvmName("getEnvMap")
       get() = com.google.protobuf.kotlin.DslMap(
         _builder.getEnvMap()
       )
    /**
     * `map<string, string> env = 5;`
     */
    @JvmName("putEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .put(key: kotlin.String, value: kotlin.String) {
         /**
          * A duplicate key overwrites the earlier value, so each variable name holds at most one
          * value.
          */
         _builder.putEnv(key, value)
       }
    /**
     * `map<string, string> env = 5;`
     */
    @JvmName("setEnv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .set(key: kotlin.String, value: kotlin.String) {
         // Indexed assignment routes to put, so env["K"] = "V" and put("K", "V") behave the same.
         put(key, value)
       }
    /**
     * `map<string, string> env = 5;`
     */
    @JvmName("removeEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .remove(key: kotlin.String) {
         // Removing a key that is not present leaves the map unchanged.
         _builder.removeEnv(key)
       }
    /**
     * `map<string, string> env = 5;`
     */
    @JvmName("putAllEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
         // Entries from the given map win over existing ones with the same key; other existing
         // keys stay.
         _builder.putAllEnv(map)
       }
    /**
     * `map<string, string> env = 5;`
     */
    @JvmName("clearEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .clear() {
         // Removes every variable, leaving an empty env map in the built message.
         _builder.clearEnv()
       }
  }
}
