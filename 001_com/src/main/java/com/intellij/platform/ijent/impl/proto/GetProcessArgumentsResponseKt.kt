/*
 * Scoped builder for GetProcessArgumentsResponse that delegates every access to one wrapped
 * builder until _build produces the message. Its result oneof holds either a ProcessArguments
 * message under arguments or a value under noSuchProcess. resultCase reports which of the two is
 * present, and clearResult drops both.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetProcessArgumentsResponseKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetProcessArgumentsResponse.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetProcessArgumentsResponse.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetProcessArgumentsResponse = _builder.build()

        public var arguments: ProcessArguments
            @JvmName("getArguments")
            get() = _builder.arguments
            @JvmName("setArguments")
            set(value) {
                _builder.setArguments(value)
            }
        public fun clearArguments() {
            _builder.clearArguments()
        }
        /**
         * @return Whether the arguments field is set.
         */
        public fun hasArguments(): Boolean {
            return _builder.hasArguments()
        }

        /**
         * The type is written with its full name so that it means the Nothing message of this
         * package, not Kotlin's built-in Nothing type.
         */
        public var noSuchProcess: com.intellij.platform.ijent.impl.proto.Nothing
            @JvmName("getNoSuchProcess")
            get() = _builder.noSuchProcess
            @JvmName("setNoSuchProcess")
            set(value) {
                _builder.setNoSuchProcess(value)
            }
        public fun clearNoSuchProcess() {
            _builder.clearNoSuchProcess()
        }
        /**
         * @return Whether the noSuchProcess field is set.
         */
        public fun hasNoSuchProcess(): Boolean {
            return _builder.hasNoSuchProcess()
        }
        /**
         * Read from the builder on every access; check it before reading arguments or
         * noSuchProcess, because reading an unset message field returns a default instance instead
         * of null.
         */
        public val resultCase: GetProcessArgumentsResponse.ResultCase
            @JvmName("getResultCase")
            get() = _builder.getResultCase()

        public fun clearResult() {
            _builder.clearResult()
        }
    }
}
