/*
 * Kotlin DSL receiver that wraps a ChangeAttributesResponse.Builder and forwards every property
 * read, write, clear and presence check straight to it, keeping no state of its own. Instances
 * come only from the companion's _create and are finished by _build, both marked @PublishedApi so
 * generated inline builder functions can reach them. Four of the five outcome fields are
 * google.protobuf.Empty, so their meaning lies only in whether they are set. The resultCase
 * property reports which member of the result oneof the builder currently holds.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

@Suppress("KDocUnresolvedReference")
/**
 * Protobuf type `ChangeAttributesResponse`
 */
object ChangeAttributesResponseKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  class Dsl private constructor(
    private val _builder: ChangeAttributesResponse.Builder
  ) {
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: ChangeAttributesResponse.Builder): Dsl = Dsl(builder)
    }

    /**
     * Returns the builder's build() result, so whatever fields the DSL block set before this call
     * end up in the message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): ChangeAttributesResponse = _builder.build()

    /**
     * `.google.protobuf.Empty successful;`
     */
    public var successful: com.google.protobuf.Empty
      /**
       * Reading an unset Empty field still gives an Empty value, so hasSuccessful, not the getter,
       * is what tells whether this outcome was recorded.
       */
      @JvmName("getSuccessful")
      get() = _builder.getSuccessful()
      @JvmName("setSuccessful")
      set(value) {
        _builder.setSuccessful(value)
      }
    /**
     * `.google.protobuf.Empty successful;`
     */
    public fun clearSuccessful() {
      _builder.clearSuccessful()
    }
    /**
     * `.google.protobuf.Empty successful;`
     * @return Whether the successful field is set.
     */
    public fun hasSuccessful(): kotlin.Boolean {
      return _builder.hasSuccessful()
    }

    /**
     * `.google.protobuf.Empty permissionDenied;`
     */
    public var permissionDenied: com.google.protobuf.Empty
      @JvmName("getPermissionDenied")
      get() = _builder.getPermissionDenied()
      @JvmName("setPermissionDenied")
      set(value) {
        _builder.setPermissionDenied(value)
      }
    /**
     * `.google.protobuf.Empty permissionDenied;`
     */
    public fun clearPermissionDenied() {
      _builder.clearPermissionDenied()
    }
    /**
     * `.google.protobuf.Empty permissionDenied;`
     * @return Whether the permissionDenied field is set.
     */
    public fun hasPermissionDenied(): kotlin.Boolean {
      return _builder.hasPermissionDenied()
    }

    /**
     * `.google.protobuf.Empty nameTooLong;`
     */
    public var nameTooLong: com.google.protobuf.Empty
      @JvmName("getNameTooLong")
      get() = _builder.getNameTooLong()
      @JvmName("setNameTooLong")
      set(value) {
        _builder.setNameTooLong(value)
      }
    /**
     * `.google.protobuf.Empty nameTooLong;`
     */
    public fun clearNameTooLong() {
      _builder.clearNameTooLong()
    }
    /**
     * `.google.protobuf.Empty nameTooLong;`
     * @return Whether the nameTooLong field is set.
     */
    public fun hasNameTooLong(): kotlin.Boolean {
      return _builder.hasNameTooLong()
    }

    /**
     * `.google.protobuf.Empty doesNotExist;`
     */
    public var doesNotExist: com.google.protobuf.Empty
      @JvmName("getDoesNotExist")
      get() = _builder.getDoesNotExist()
      @JvmName("setDoesNotExist")
      set(value) {
        _builder.setDoesNotExist(value)
      }
    /**
     * `.google.protobuf.Empty doesNotExist;`
     */
    public fun clearDoesNotExist() {
      _builder.clearDoesNotExist()
    }
    /**
     * `.google.protobuf.Empty doesNotExist;`
     * @return Whether the doesNotExist field is set.
     */
    public fun hasDoesNotExist(): kotlin.Boolean {
      return _builder.hasDoesNotExist()
    }

    /**
     * `string other;`
     */
    public var other: kotlin.String
      @JvmName("getOther")
      get() = _builder.getOther()
      @JvmName("setOther")
      set(value) {
        // Assigning other stores a text payload rather than a bare marker; it is the only
        // non-Empty outcome field in this type.
        _builder.setOther(value)
      }
    /**
     * `string other;`
     */
    public fun clearOther() {
      _builder.clearOther()
    }
    /**
     * `string other;`
     * @return Whether the other field is set.
     */
    public fun hasOther(): kotlin.Boolean {
      return _builder.hasOther()
    }

    /**
     * Derived by the builder from the result member it currently holds, so a reader can switch
     * over the outcome once instead of calling each has method in turn.
     */
    public val resultCase: ChangeAttributesResponse.ResultCase
      @JvmName("getResultCase")
      get() = _builder.getResultCase()
    /**
     * Clears whichever result member is set, leaving resultCase at its not-set value.
     */
    public fun clearResult() {
      _builder.clearResult()
    }
  }
}
