/*
 * Names the registry key that holds the ranker debounce delay in milliseconds.
 */
package com.intellij.platform.searchEverywhere.frontend.providers.actions

internal const val DEBOUNCE_REGISTRY_KEY = "search.everywhere.actions.ranker.debounce.ms"
