/*
 * Wraps a StartProcessRequest.Builder so a process launch request can be built in Kotlin. It
 * covers an argv string list, an env string map, a working directory, and the
 * ptyOrStderrRedirection oneof. argv and env are views over the builder's collections that are
 * rebuilt on each read. Their extension functions are scoped by proxy types, and they route every
 * add, put, set, remove and clear back into the builder. Because everything lands in one builder,
 * the order of calls in the block is the order of the argv elements. _build captures the result.
 */
package com.intellij.platform.ijent.impl.proto

public object StartProcessRequestKt {
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StartProcessRequest.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: StartProcessRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.PublishedApi
    internal fun _build(): StartProcessRequest = _builder.build()

    /**
     * An uninhabited type. Adds `+=` operator to [Dsl.argv] field.
     */
    public class ArgvProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
     /**
      * Each read wraps the builder's current argv list, so it reflects earlier additions. For
      * example, argv += "ls" followed by argv += listOf("-l", "x") yields ["ls", "-l", "x"].
      */
     public val argv: com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getArgvList()
      )
    /**
     * @param value The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addArgv")
    public fun com.google.protobuf.kotlin.DslList<
      kotlin.String,
      ArgvProxy
      >.add(value: kotlin.String) {
      // Appends to the end and never replaces, so adding the same string twice keeps both copies.
      _builder.addArgv(value)
    }
    /**
     * @param value The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignArgv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.plusAssign(value: kotlin.String) {
      // Being inline, argv += value compiles down to one addArgv call on the builder.
      add(value)
    }
    /**
     * @param values The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllArgv")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
      _builder.addAllArgv(values)
    }
    /**
     * @param values The argv to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllArgv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.plusAssign(values: kotlin.collections.Iterable<kotlin.String>) {
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The argv to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setArgv")
    public operator fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.set(index: kotlin.Int, value: kotlin.String) {
      // Replaces an existing element and does not grow the list. The index must be below argv's
      // current size, as with List.set.
      _builder.setArgv(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearArgv")
    public fun com.google.protobuf.kotlin.DslList<kotlin.String, ArgvProxy>.clear() {
      _builder.clearArgv()
    }


    /**
     * An uninhabited type. Adds `put`, `set`, `remove`,
     * `putAll`, and `clear` behaviors to [Dsl.env] field.
     */
    public class EnvProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
    /**
     * ArgvProxy and EnvProxy give each collection its own receiver type, so these map extensions
     * apply only to env. Each read wraps the builder's live map contents.
     */
    public val env: com.google.protobuf.kotlin.DslMap< kotlin.String, kotlin.String, EnvProxy>
      @kotlin.jvm.JvmSynthetic
      @JvmName("getEnvMap")
      get() = com.google.protobuf.kotlin.DslMap(
        _builder.getEnvMap()
      )
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("putEnv")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      EnvProxy
      >
      .put(
        key: kotlin.String,
        value: kotlin.String
      ) {
         // Overwrites any earlier value for the key. For example, env["A"] = "1" and then put("A",
         // "2") leaves A mapped to 2.
         _builder.putEnv(key, value)
       }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setEnv")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      EnvProxy
      >
      .set(
        key: kotlin.String,
        value: kotlin.String
      ) {
         // Enables env[key] = value, which works the same as put.
         put(key, value)
       }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("removeEnv")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      EnvProxy
      >
      .remove(key: kotlin.String) {
         _builder.removeEnv(key)
       }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("putAllEnv")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      EnvProxy
      >
      .putAll(map: kotlin.collections.Map<kotlin.String, kotlin.String>) {
         // Merges into the existing entries. Keys in map replace their current values, and keys
         // that are absent from map stay as they were.
         _builder.putAllEnv(map)
       }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearEnv")
    public fun com.google.protobuf.kotlin.DslMap<
      kotlin.String,
      kotlin.String,
      EnvProxy
      >
      .clear() {
         _builder.clearEnv()
       }

    /**
     * If unset, the getter returns the default Path instance. Use hasWorkingDirectory or
     * workingDirectoryOrNull to detect absence.
     */
    public var workingDirectory: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getWorkingDirectory")
      get() = _builder.getWorkingDirectory()
      @JvmName("setWorkingDirectory")
      set(value) {
        _builder.setWorkingDirectory(value)
      }
    public fun clearWorkingDirectory() {
      _builder.clearWorkingDirectory()
    }
    /**
     * @return Whether the workingDirectory field is set.
     */
    public fun hasWorkingDirectory(): kotlin.Boolean {
      return _builder.hasWorkingDirectory()
    }
    /**
     * @return The workingDirectory, or null if absent.
     */
     public val Dsl.workingDirectoryOrNull: com.intellij.platform.ijent.impl.proto.Path?
       get() = _builder.workingDirectoryOrNull

    /**
     * Setting pty puts the ptyOrStderrRedirection oneof into the pty case, as reported by
     * ptyOrStderrRedirectionCase.
     */
    public var pty: com.intellij.platform.ijent.impl.proto.Pty
      @JvmName("getPty")
      get() = _builder.getPty()
      @JvmName("setPty")
      set(value) {
        _builder.setPty(value)
      }
    public fun clearPty() {
      _builder.clearPty()
    }
    /**
     * @return Whether the pty field is set.
     */
    public fun hasPty(): kotlin.Boolean {
      return _builder.hasPty()
    }

    /**
     * An unset Boolean reads as false. Explicitly setting false still makes hasRedirectStderr
     * return true, so presence and value are separate facts.
     */
    public var redirectStderr: kotlin.Boolean
      @JvmName("getRedirectStderr")
      get() = _builder.getRedirectStderr()
      @JvmName("setRedirectStderr")
      set(value) {
        _builder.setRedirectStderr(value)
      }
    public fun clearRedirectStderr() {
      _builder.clearRedirectStderr()
    }
    /**
     * @return Whether the redirectStderr field is set.
     */
    public fun hasRedirectStderr(): kotlin.Boolean {
      return _builder.hasRedirectStderr()
    }

    /**
     * Tells which oneof member is currently held, without needing to probe each has method in
     * turn.
     */
    public val ptyOrStderrRedirectionCase: com.intellij.platform.ijent.impl.proto.StartProcessRequest.PtyOrStderrRedirectionCase
      @JvmName("getPtyOrStderrRedirectionCase")
      get() = _builder.getPtyOrStderrRedirectionCase()

    /**
     * Resets the oneof whichever member holds it, so there is no need to know beforehand which one
     * was set.
     */
    public fun clearPtyOrStderrRedirection() {
      _builder.clearPtyOrStderrRedirection()
    }
  }
}
