// Stand-in for the IDE host's OptCheckbox.
package com.intellij.codeInspection.options;

public record OptCheckbox(String bindId, String label) implements OptControl {}
