package com.intellij.platform.ijent.impl.proto

object StatManyEntryKt {
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
        private val _builder: StatManyEntry.Builder
    ) {
        companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: StatManyEntry.Builder): Dsl = Dsl(builder)
        }

        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): StatManyEntry = _builder.build()

        /**
         * path and stat read as default instances when unset. Only target has an OrNull accessor,
         * so test the others with hasPath and hasStat.
         */
        var path: com.intellij.platform.ijent.impl.proto.Path
            @JvmName("getPath")
            get() = _builder.path
            @JvmName("setPath")
            set(value) {
                _builder.path = value
            }

        /**
         * Clearing returns path to its default and makes hasPath false.
         */
        fun clearPath() {
            _builder.clearPath()
        }

        /**
         * @return Whether the path field is set.
         */
        fun hasPath(): Boolean {
            return _builder.hasPath()
        }

        var stat: com.intellij.platform.ijent.impl.proto.StatResult
            @JvmName("getStat")
            get() = _builder.stat
            @JvmName("setStat")
            set(value) {
                _builder.stat = value
            }

        fun clearStat() {
            _builder.clearStat()
        }

        /**
         * @return Whether the stat field is set.
         */
        fun hasStat(): Boolean {
            return _builder.hasStat()
        }

        /**
         * Assigning target marks it present even if the value equals the default StatResult, so
         * hasTarget then returns true.
         */
        var target: com.intellij.platform.ijent.impl.proto.StatResult
            @JvmName("getTarget")
            get() = _builder.target
            @JvmName("setTarget")
            set(value) {
                _builder.target = value
            }

        fun clearTarget() {
            _builder.clearTarget()
        }

        /**
         * @return Whether the target field is set.
         */
        fun hasTarget(): Boolean {
            return _builder.hasTarget()
        }

        /**
         * @return The target, or null if absent.
         */
        val Dsl.targetOrNull: com.intellij.platform.ijent.impl.proto.StatResult?
            get() = _builder.targetOrNull
    }
}
