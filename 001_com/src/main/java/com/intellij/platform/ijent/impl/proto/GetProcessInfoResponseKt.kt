/*
 * Fills a GetProcessInfoResponse through a scoped wrapper around its builder, in which process is
 * the only field and hasProcess tells whether it has been set.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.kotlin.ProtoDslMarker

public object GetProcessInfoResponseKt {
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetProcessInfoResponse.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetProcessInfoResponse.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetProcessInfoResponse = _builder.build()

        public var process: ProcessInfo
            @JvmName("getProcess")
            get() = _builder.process
            @JvmName("setProcess")
            set(value) {
                _builder.setProcess(value)
            }
        public fun clearProcess() {
            _builder.clearProcess()
        }
        /**
         * @return Whether the process field is set.
         */
        public fun hasProcess(): Boolean {
            return _builder.hasProcess()
        }

        /**
         * Declared as a member extension on Dsl, this can only be used where a Dsl is in scope as
         * the receiver. It reads processOrNull from the builder, and its nullable type lets an
         * absent process be handled without calling hasProcess first.
         */
        public val GetProcessInfoResponseKt.Dsl.processOrNull: ProcessInfo?
            get() = this._builder.processOrNull
    }
}
