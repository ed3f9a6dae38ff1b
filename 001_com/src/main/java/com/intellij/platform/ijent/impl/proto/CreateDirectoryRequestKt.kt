/*
 * Kotlin DSL wrapper over CreateDirectoryRequest.Builder with a single dirPath field. _create
 * wraps a builder, the dirPath accessors forward to it, and _build produces the request.
 */
package com.intellij.platform.ijent.impl.proto

@Suppress("FieldCanBeLocal")
object CreateDirectoryRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: CreateDirectoryRequest.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: CreateDirectoryRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): CreateDirectoryRequest = _builder.build()

    /**
     * This field tracks presence: hasDirPath tells whether it was set, and reading it while unset
     * gives the type's default value, not null.
     */
    public var dirPath: com.intellij.platform.ijent.impl.proto.Path
      @JvmName("getDirPath")
      get() = _builder.getDirPath()
      @JvmName("setDirPath")
      set(value) {
        _builder.setDirPath(value)
      }
    public fun clearDirPath() {
      _builder.clearDirPath()
    }
    /**
     * @return Whether the dirPath field is set.
     */
    public fun hasDirPath(): kotlin.Boolean {
      return _builder.hasDirPath()
    }
  }
}
