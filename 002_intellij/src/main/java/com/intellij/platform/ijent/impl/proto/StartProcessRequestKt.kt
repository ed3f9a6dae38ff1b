/*
 * Provides a Kotlin builder DSL for StartProcessRequest messages by wrapping one
 * StartProcessRequest.Builder in a Dsl object. Every property, extension and clear or has function
 * reads or writes that single builder directly, so the Dsl caches nothing itself. Callers get a
 * Dsl only through _create, run their configuration block against it, then call _build to produce
 * the message. The argv list and env map are DslList and DslMap views whose mutating extensions
 * route back to the builder; working directory, pty and stderr redirection are plain properties,
 * and the last two share one oneof.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object StartProcessRequestKt {
  /**
   * ProtoDslMarker is a DslMarker, so inside a nested message block the members of an outer Dsl
   * can't be called implicitly. The private constructor leaves _create as the only way to make
   * one.
   */
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.StartProcessRequest.Builder
  ) {
    public companion object {
      /**
       * Internal but PublishedApi, so the public inline builder functions, which are inlined into
       * caller code, can still call it.
       */
      @PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.StartProcessRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Gets PublishedApi for the same reason as _create; JvmSynthetic hides it from Java callers.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.StartProcessRequest = _builder.build()

    /**
     * `repeated string argv`
     */
     public val argv: com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>
      /**
       * Each read wraps the builder's current argv list in a new DslList. The ArgvProxy type
       * argument ties the view to this field, so the add, set and clear extensions below are the
       * ones that apply to it.
       */
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getArgvList()
      )
    /**
     * `repeated string argv`
     * @param value The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addArgv")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.add(value: kotlin.String) {
      // Appends at the end and keeps insertion order, so the first add becomes element 0.
      _builder.addArgv(value)
    }
    /**
     * `repeated string argv`
     * @param value The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignArgv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.plusAssign(value: kotlin.String) {
      // Lets `argv += "x"` work; it is inline, with NOTHING_TO_INLINE suppressed, because it only
      // forwards to add.
      add(value)
    }
    /**
     * `repeated string argv`
     * @param values The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllArgv")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      // Appends each element of values in iteration order; an empty iterable leaves argv
      // unchanged.
      _builder.addAllArgv(values)
    }
    /**
     * `repeated string argv`
     * @param values The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllArgv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      // The Iterable overload, so `argv += listOf("a", "b")` appends both elements.
      addAll(values)
    }
    /**
     * `repeated string argv`
     * @param index The index to set the value at.
     * @param value The argv to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setArgv")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing element rather than appending one. With two entries only index 0 or 1
      // is valid, so use add to grow the list.
      _builder.setArgv(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearArgv")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.clear() {
      // Empties argv and leaves the other fields as they are.
      _builder.clearArgv()
    }

     /**
      * An uninstantiable, behaviorless type to represent the field in
      * generics.
      */
     @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
     public class ArgvProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * `map&lt;string, string&gt; env`
      */
     public val envMap: com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      /**
       * As with argv, each read gives a fresh DslMap over the builder's env map, and EnvProxy
       * picks the put, set, remove, putAll and clear extensions for this field.
       */
      @kotlin.jvm.JvmSynthetic
      @JvmName("getEnvMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getEnvMap()
      )
    /**
     * `map&lt;string, string&gt; env`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("putEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .put(key: kotlin.String, value: kotlin.String) {
         /**
          * Map semantics apply: putting key "A" with "1" and then with "2" leaves only "2".
          */
         _builder.putEnv(key, value)
       }
    /**
     * `map&lt;string, string&gt; env`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setEnv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .set(key: kotlin.String, value: kotlin.String) {
         // Makes `envMap["A"] = "1"` shorthand for put.
         put(key, value)
       }
    /**
     * `map&lt;string, string&gt; env`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("removeEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>
      .remove(key: kotlin.String) {
         _builder.removeEnv(key)
       }
    /**
     * `map&lt;string, string&gt; env`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("putAllEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>.putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
      // Copies every entry of map; an entry whose key is already present overwrites the stored
      // value.
      _builder.putAllEnv(map)
    }
    /**
     * `map&lt;string, string&gt; env`
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearEnv")
    public fun com.google.protobuf.kotlin.DslMap<kotlin.String, kotlin.String, EnvProxy>.clear() {
      _builder.clearEnv()
    }

    /**
     * An uninstantiable, behaviorless type to represent the field in
     * generics.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    public class EnvProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

    /**
     * `.Path working_directory`
     */
    public var workingDirectory: com.intellij.platform.ijent.impl.proto.Path
      /**
       * When the field is unset, the protobuf getter returns the default Path instance, not null.
       * Use hasWorkingDirectory or workingDirectoryOrNull to tell an unset field from an empty
       * one.
       */
      @JvmName("getWorkingDirectory")
      get() = _builder.getWorkingDirectory()
      @JvmName("setWorkingDirectory")
      set(value) {
        // Setting the field marks it present, so hasWorkingDirectory then returns true until
        // clearWorkingDirectory is called.
        _builder.setWorkingDirectory(value)
      }
    /**
     * `.Path working_directory`
     */
    public fun clearWorkingDirectory() {
      _builder.clearWorkingDirectory()
    }
    /**
     * `.Path working_directory`
     * @return Whether the workingDirectory field is set.
     */
    public fun hasWorkingDirectory(): kotlin.Boolean {
      return _builder.hasWorkingDirectory()
    }
    /**
     * A member extension, usable only where a Dsl receiver is in scope, such as inside the
     * building block; it defers to the builder's own workingDirectoryOrNull.
     */
    public val com.intellij.platform.ijent.impl.proto.StartProcessRequestKt.Dsl.workingDirectoryOrNull: com.intellij.platform.ijent.impl.proto.Path?
      get() = this._builder.workingDirectoryOrNull

    /**
     * `.Pty pty`
     */
    public var pty: com.intellij.platform.ijent.impl.proto.Pty
      /**
       * Reads the default Pty when redirectStderr is the active oneof member or nothing is set;
       * hasPty tells these cases apart.
       */
      @JvmName("getPty")
      get() = _builder.getPty()
      @JvmName("setPty")
      set(value) {
        // Makes pty the active oneof member and drops any redirectStderr set earlier. For example,
        // setting redirectStderr = true and then pty leaves hasRedirectStderr() false.
        _builder.setPty(value)
      }
    /**
     * `.Pty pty`
     */
    public fun clearPty() {
      _builder.clearPty()
    }
    /**
     * `.Pty pty`
     * @return Whether the pty field is set.
     */
    public fun hasPty(): kotlin.Boolean {
      return _builder.hasPty()
    }

    /**
     * `bool redirect_stderr`
     */
    public var redirectStderr: kotlin.Boolean
      /**
       * Returns false in three cases: when it was set to false, when pty is active, and when
       * nothing is set.
       */
      @JvmName("getRedirectStderr")
      get() = _builder.getRedirectStderr()
      @JvmName("setRedirectStderr")
      set(value) {
        // Selects this oneof member even when value is false, so hasRedirectStderr() becomes true
        // and any pty is dropped.
        _builder.setRedirectStderr(value)
      }
    /**
     * `bool redirect_stderr`
     */
    public fun clearRedirectStderr() {
      _builder.clearRedirectStderr()
    }
    /**
     * `bool redirect_stderr`
     * @return Whether the redirectStderr field is set.
     */
    public fun hasRedirectStderr(): kotlin.Boolean {
      return _builder.hasRedirectStderr()
    }

    /**
     * Reports which member of the oneof the builder holds, or the not-set case when neither pty
     * nor redirectStderr has been assigned.
     */
    public val ptyOrStderrRedirectionCase: com.intellij.platform.ijent.impl.proto.StartProcessRequest.PtyOrStderrRedirectionCase
      @JvmName("getPtyOrStderrRedirectionCase")
      get() = _builder.getPtyOrStderrRedirectionCase()

    public fun clearPtyOrStderrRedirection() {
      // Clears whichever member is active, leaving the case not set, so the caller doesn't need to
      // know which one that is.
      _builder.clearPtyOrStderrRedirection()
    }
  }
}
