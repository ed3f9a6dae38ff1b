// Stand-in for the IDE host's IncorrectOperationException: a PSI change that cannot be made.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException(String message) {
    super(message);
  }
}
