/*
 * DSL marker for the YAML model builders: inside nested blocks, members of an outer builder cannot
 * be called implicitly.
 */
package com.intellij.docker.composeFile.dsl

@DslMarker
annotation class YamlModelDsl
