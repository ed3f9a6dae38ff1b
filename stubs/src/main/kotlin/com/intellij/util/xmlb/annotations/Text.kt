// Stand-in for the IDE host's xmlb @Text: a property kept as text. The host stand-in's serializer keeps it where its @Attribute says.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Text
