// Stand-in for the IDE host's read actions. The host stand-in has no read-write lock and no indexing, so they just compute.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

suspend fun <T> readAction(action: () -> T): T = action()

suspend fun <T> smartReadAction(project: Project, action: () -> T): T = action()

fun <T> runReadActionBlocking(action: () -> T): T = action()
