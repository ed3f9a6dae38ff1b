// Stand-in for the IDE host's InputValidator: whether the text typed into an input dialog will do.
package com.intellij.openapi.ui;

public interface InputValidator {
  default boolean checkInput(String inputString) {
    return true;
  }

  default boolean canClose(String inputString) {
    return checkInput(inputString);
  }
}
