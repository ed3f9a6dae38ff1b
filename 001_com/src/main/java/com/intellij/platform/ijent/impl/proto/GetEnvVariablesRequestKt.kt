/*
 * Gives a scoped builder syntax for a GetEnvVariablesRequest message. A Dsl instance wraps one
 * GetEnvVariablesRequest.Builder, and each property or method reads or changes that builder
 * directly, so the message only comes into being when _build is called. The request picks a mode
 * through three fields typed as Empty, which carry no data, so only their presence matters.
 * modeCase and clearMode inspect or reset that choice as a whole.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.Empty
import com.google.protobuf.kotlin.ProtoDslMarker

public object GetEnvVariablesRequestKt {
    /**
     * Construction is private, so a Dsl exists only through _create, and the wrapped builder is
     * never handed out to callers.
     */
    @ProtoDslMarker
    public class Dsl private constructor(
        private val _builder: GetEnvVariablesRequest.Builder
    ) {
        public companion object {
            @PublishedApi
            internal fun _create(builder: GetEnvVariablesRequest.Builder): Dsl = Dsl(builder)
        }

        @PublishedApi
        internal fun _build(): GetEnvVariablesRequest = _builder.build()

        public var minimal: Empty
            @JvmName("getMinimal")
            get() = _builder.minimal
            @JvmName("setMinimal")
            set(value) {
                _builder.setMinimal(value)
            }
        public fun clearMinimal() {
            _builder.clearMinimal()
        }
        /**
         * @return Whether the minimal field is set.
         */
        public fun hasMinimal(): Boolean {
            return _builder.hasMinimal()
        }

        public var nonInteractive: Empty
            @JvmName("getNonInteractive")
            get() = _builder.nonInteractive
            @JvmName("setNonInteractive")
            set(value) {
                _builder.setNonInteractive(value)
            }
        public fun clearNonInteractive() {
            _builder.clearNonInteractive()
        }
        /**
         * @return Whether the nonInteractive field is set.
         */
        public fun hasNonInteractive(): Boolean {
            return _builder.hasNonInteractive()
        }

        public var interactive: Empty
            @JvmName("getInteractive")
            get() = _builder.interactive
            @JvmName("setInteractive")
            set(value) {
                _builder.setInteractive(value)
            }
        public fun clearInteractive() {
            _builder.clearInteractive()
        }
        /**
         * @return Whether the interactive field is set.
         */
        public fun hasInteractive(): Boolean {
            return _builder.hasInteractive()
        }
        /**
         * Read from the builder on every access, so it always reflects the latest set or clear
         * call made through this Dsl.
         */
        public val modeCase: GetEnvVariablesRequest.ModeCase
            @JvmName("getModeCase")
            get() = _builder.getModeCase()

        /**
         * Resets whichever mode field is set, leaving modeCase in its not-set case; unlike
         * clearMinimal and the similar methods, the caller need not know which mode was chosen.
         */
        public fun clearMode() {
            _builder.clearMode()
        }
    }
}
