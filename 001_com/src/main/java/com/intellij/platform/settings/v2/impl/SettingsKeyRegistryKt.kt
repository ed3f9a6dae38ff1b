@file:JvmName("SettingsKeyRegistryKt")

package com.intellij.platform.settings.v2.impl

import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.annotations.TestOnly

/**
 * Whether the registry checks run; off in a unit test unless enabled by [withRegistryChecks].
 */
val registryChecksEnabled: Boolean
  get() {
    val application = ApplicationManager.getApplication()
    // Without an application the checks always run. In a unit test they run only inside
    // `withRegistryChecks`.
    return application == null || !application.isUnitTestMode || registryChecksInTest
  }

private var registryChecksInTest = false

/**
 * Lets a test that tests the checks run them despite being a unit test.
 */
@TestOnly
suspend fun <T> withRegistryChecks(block: suspend () -> T): T {
  check(ApplicationManager.getApplication()?.isUnitTestMode == true) { "withRegistryChecks is for a unit test only." }
  // The earlier value is restored rather than reset to false, so nested calls keep checks on until
  // the outermost one ends.
  val previous = registryChecksInTest
  registryChecksInTest = true
  try {
    return block()
  }
  finally {
    registryChecksInTest = previous
  }
}
