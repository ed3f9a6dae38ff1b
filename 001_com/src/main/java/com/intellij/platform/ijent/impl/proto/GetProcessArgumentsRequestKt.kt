/*
 * Builds a GetProcessArgumentsRequest through a scoped wrapper whose only field, pid, is passed
 * straight through to the wrapped builder.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetProcessArgumentsRequestKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetProcessArgumentsRequest.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetProcessArgumentsRequest.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetProcessArgumentsRequest = _builder.build()

        /**
         * There is no hasPid, so an unset pid and an explicit 0 cannot be told apart; clearPid
         * restores the default value.
         */
        public var pid: kotlin.Long
            @JvmName("getPid")
            get() = _builder.pid
            @JvmName("setPid")
            set(value) {
                _builder.setPid(value)
            }
        public fun clearPid() {
            _builder.clearPid()
        }
    }
}
