/*
 * Checked exception for agent tasks. rethrowSoftened lets code that caught a RuntimeException
 * throw the wrapped ApiTaskException cause in its place; otherwise it rethrows the runtime
 * exception unchanged.
 */
package com.intellij.docker.agent;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;

@ApiStatus.Internal
public class ApiTaskException extends Exception {

  public ApiTaskException(@Nls String value) {
    super(value);
  }

  public ApiTaskException(@Nls String value, Throwable throwable) {
    super(value, throwable);
  }

  public ApiTaskException(Exception e) {
    super(e.toString(), e);
  }

  public static void rethrowSoftened(RuntimeException re) throws ApiTaskException {
    ApiTaskException taskEx = unwrap(re);
    if (taskEx != null) throw taskEx;
    throw re;
  }

  private static ApiTaskException unwrap(RuntimeException re) {
    if (re == null) return null;
    Throwable cause = re.getCause();
    // Only the direct cause is checked, not deeper chains, and a cause pointing back to the
    // exception itself counts as none.
    if (cause == re || cause == null) return null;
    if (cause instanceof ApiTaskException) return (ApiTaskException)cause;
    return null;
  }
}
