package com.intellij.host

import java.awt.Toolkit
import javax.swing.Timer
import org.junit.jupiter.api.Assertions.assertTrue

/** Polls [condition] until it holds; the test fails, naming [what], once [timeoutMillis] have passed. */
fun waitFor(what: String, timeoutMillis: Long = 30_000, condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + timeoutMillis
  while (!condition()) {
    assertTrue(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
    Thread.sleep(50)
  }
}

/** Lets the event thread run, as a modal dialog does, until [condition] holds. */
fun pumpUntil(condition: () -> Boolean) {
  val loop = Toolkit.getDefaultToolkit().systemEventQueue.createSecondaryLoop()
  val timer = Timer(50) { if (condition()) loop.exit() }.apply { start() }
  loop.enter()
  timer.stop()
}
