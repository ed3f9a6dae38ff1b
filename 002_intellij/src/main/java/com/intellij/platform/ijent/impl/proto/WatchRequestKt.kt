/*
 * Builds WatchRequest messages, whose shown content is an ordered, repeated list of
 * WatchRootRequest entries. watchRequest and copy wrap a builder in Dsl, run the caller's block,
 * and build once. Reading requests gives a DslList over the builder's list. Extension functions
 * typed on DslList with RequestsProxy send add, +=, addAll, indexed set and clear back to that
 * builder. RequestsProxy only tags the list type, so these extensions apply to this list and to no
 * other repeated field.
 */
package com.intellij.platform.ijent.impl.proto

@kotlin.jvm.JvmName("-initializewatchRequest")
public inline fun watchRequest(block: com.intellij.platform.ijent.impl.proto.WatchRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WatchRequest =
  com.intellij.platform.ijent.impl.proto.WatchRequestKt.Dsl._create(com.intellij.platform.ijent.impl.proto.WatchRequest.newBuilder()).apply { block() }._build()
/**
 * Namespace for the DSL, opted in to protobuf Kotlin APIs that are marked for use only by proto
 * message code.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object WatchRequestKt {
  // The DSL marker stops nested DSL receivers from leaking into each other. Construction goes only
  // through _create.
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.intellij.platform.ijent.impl.proto.WatchRequest.Builder
  ) {
    /**
     * Published so the public inline watchRequest and copy can call _create after inlining.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.intellij.platform.ijent.impl.proto.WatchRequest.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds the message once, keeping the requests in the order they were added.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.intellij.platform.ijent.impl.proto.WatchRequest = _builder.build()

    /**
     * Marker type for the requests list of the DSL.
     */
    public class RequestsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

     /**
      * Each read wraps the builder's current list. The DslList itself offers no mutators, so
      * changes must go through the extensions below, which write to the builder.
      */
     public val requests: com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getRequestsList()
      )
    /**
     * @param value The requests to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addRequests")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.add(value: com.intellij.platform.ijent.impl.proto.WatchRootRequest) {
      // Appends to the end of the list. Earlier entries keep their positions.
      _builder.addRequests(value)
    }
    /**
     * @param value The requests to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignRequests")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.plusAssign(value: com.intellij.platform.ijent.impl.proto.WatchRootRequest) {
      // Lets a block write requests += entry, with the same effect as add.
      add(value)
    }
    /**
     * @param values The requests to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllRequests")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.addAll(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.WatchRootRequest>) {
      // Appends in iteration order. For example, a list holding [a] followed by addAll([b, c])
      // becomes [a, b, c].
      _builder.addAllRequests(values)
    }
    /**
     * @param values The requests to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllRequests")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.plusAssign(values: kotlin.collections.Iterable<com.intellij.platform.ijent.impl.proto.WatchRootRequest>) {
      // Lets requests += someIterable append a whole collection, with the same effect as addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The requests to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setRequests")
    public operator fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.set(index: kotlin.Int, value: com.intellij.platform.ijent.impl.proto.WatchRootRequest) {
      // Replaces an existing entry and does not grow the list. With two entries, requests[1] = x
      // replaces the second entry; index 2 is not a valid position.
      _builder.setRequests(index, value)
    }
    /**
     * Removes every entry. Later adds start again at index 0.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearRequests")
    public fun com.google.protobuf.kotlin.DslList<com.intellij.platform.ijent.impl.proto.WatchRootRequest, Dsl.RequestsProxy>.clear() {
      _builder.clearRequests()
    }

  }
}
/**
 * The receiver's requests carry over, so += inside the block appends after them unless clear is
 * called first.
 */
@kotlin.jvm.JvmSynthetic
public inline fun com.intellij.platform.ijent.impl.proto.WatchRequest.copy(block: com.intellij.platform.ijent.impl.proto.WatchRequestKt.Dsl.() -> kotlin.Unit): com.intellij.platform.ijent.impl.proto.WatchRequest =
  com.intellij.platform.ijent.impl.proto.WatchRequestKt.Dsl._create(this.toBuilder()).apply { block() }._build()
