/*
 * Scoped builder for GetProcessInfoRequest that forwards its single pid field to the wrapped
 * builder; _build turns the collected state into the request.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetProcessInfoRequestKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetProcessInfoRequest.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetProcessInfoRequest.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetProcessInfoRequest = _builder.build()

        public var pid: kotlin.Long
            @JvmName("getPid")
            get() = _builder.pid
            @JvmName("setPid")
            set(value) {
                _builder.setPid(value)
            }
        /**
         * Resets pid to its default value; with no presence check available, this looks the same
         * as never having set it.
         */
        public fun clearPid() {
            _builder.clearPid()
        }
    }
}
