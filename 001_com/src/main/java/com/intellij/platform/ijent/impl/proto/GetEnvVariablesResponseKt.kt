/*
 * Wraps a GetEnvVariablesResponse.Builder in a scoped builder, so a response can be filled in
 * field by field and finished with _build. The outcome is reported through the result oneof, which
 * resultCase inspects and clearResult resets. success holds an EnvVariables message and error
 * holds a string.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetEnvVariablesResponseKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetEnvVariablesResponse.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetEnvVariablesResponse.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetEnvVariablesResponse = _builder.build()

        public var success: EnvVariables
            @JvmName("getSuccess")
            get() = _builder.success
            @JvmName("setSuccess")
            set(value) {
                _builder.setSuccess(value)
            }
        public fun clearSuccess() {
            _builder.clearSuccess()
        }
        /**
         * @return Whether the success field is set.
         */
        public fun hasSuccess(): Boolean {
            return _builder.hasSuccess()
        }

        /**
         * A has method exists for this string field, so presence can be checked with hasError
         * rather than inferred from the text itself.
         */
        public var error: kotlin.String
            @JvmName("getError")
            get() = _builder.error
            @JvmName("setError")
            set(value) {
                _builder.setError(value)
            }
        public fun clearError() {
            _builder.clearError()
        }
        /**
         * @return Whether the error field is set.
         */
        public fun hasError(): Boolean {
            return _builder.hasError()
        }
        /**
         * Computed from the builder on each read; check it before reading success, since reading
         * an unset message field yields a default instance rather than null.
         */
        public val resultCase: GetEnvVariablesResponse.ResultCase
            @JvmName("getResultCase")
            get() = _builder.getResultCase()

        /**
         * Resets the whole result oneof at once, so the caller need not know whether success or
         * error was set.
         */
        public fun clearResult() {
            _builder.clearResult()
        }
    }
}
