/*
 * Scoped builder for IjentBuildInfo that holds two string fields, version and protocolHash. Both
 * are written straight into the wrapped builder and fixed into a message by _build.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object IjentBuildInfoKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: IjentBuildInfo.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: IjentBuildInfo.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): IjentBuildInfo = _builder.build()

        public var version: kotlin.String
            @JvmName("getVersion")
            get() = _builder.version
            @JvmName("setVersion")
            set(value) {
                _builder.setVersion(value)
            }
        public fun clearVersion() {
            _builder.clearVersion()
        }

        /**
         * Neither string field has a has method, so clearing a field and leaving it unset look the
         * same to anyone reading the built message.
         */
        public var protocolHash: kotlin.String
            @JvmName("getProtocolHash")
            get() = _builder.protocolHash
            @JvmName("setProtocolHash")
            set(value) {
                _builder.setProtocolHash(value)
            }
        public fun clearProtocolHash() {
            _builder.clearProtocolHash()
        }
    }
}
