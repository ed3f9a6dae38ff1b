/*
 * Pairs a request with a result value already known at construction.
 */
package com.intellij.refactoring.modplan

/**
 * Always passes null as the second ModPlanChain argument.
 */
internal class ValueChain<T>(request: ModPlanRequest, val result: T) : ModPlanChain<T>(request, null)
