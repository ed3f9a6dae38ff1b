package com.intellij.host

import org.junit.jupiter.api.Assertions.assertTrue

/** Polls [condition] until it holds; the test fails, naming [what], once [timeoutMillis] have passed. */
fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + timeoutMillis
  while (!condition()) {
    assertTrue(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
    Thread.sleep(50)
  }
}
