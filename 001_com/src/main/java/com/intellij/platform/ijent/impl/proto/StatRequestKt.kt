/*
 * Builds StatRequest messages from a Kotlin block, setting a FileAsPath path or a numeric
 * openedFileId. statRequest starts empty and copy starts from an existing message; both run the
 * block against one builder and build once at the end. fileKindCase and clearFileKind report and
 * reset whichever member of the fileKind choice is set.
 */
package com.intellij.platform.ijent.impl.proto

public inline fun statRequest(block: StatRequestKt.Dsl.() -> Unit): StatRequest =
  StatRequestKt.Dsl._create(StatRequest.newBuilder()).apply { block() }._build()
public object StatRequestKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: StatRequest.Builder,
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: StatRequest.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): StatRequest = _builder.build()

    /**
     * Reading an unset message field returns its default instance, not null; use hasPath to tell
     * the two apart.
     */
    public var path: com.intellij.platform.ijent.impl.proto.FileAsPath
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

    /**
     * hasOpenedFileId separates an explicitly set 0 from an unset field, since both read back as
     * 0.
     */
    public var openedFileId: kotlin.Long
      @JvmName("getOpenedFileId")
      get() = _builder.getOpenedFileId()
      @JvmName("setOpenedFileId")
      set(value) {
        _builder.setOpenedFileId(value)
      }
    public fun clearOpenedFileId() {
      _builder.clearOpenedFileId()
    }
    /**
     * @return Whether the openedFileId field is set.
     */
    public fun hasOpenedFileId(): kotlin.Boolean {
      return _builder.hasOpenedFileId()
    }

    public val fileKindCase: com.intellij.platform.ijent.impl.proto.StatRequest.FileKindCase
      @JvmName("getFileKindCase")
      get() = _builder.getFileKindCase()

    /**
     * Resets whichever member of the choice is currently set; fileKindCase then reports the
     * not-set case.
     */
    public fun clearFileKind() {
      _builder.clearFileKind()
    }
  }
}

public inline fun com.intellij.platform.ijent.impl.proto.StatRequest.copy(block: StatRequestKt.Dsl.() -> Unit): com.intellij.platform.ijent.impl.proto.StatRequest =
  StatRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
