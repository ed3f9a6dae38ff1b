// Stand-in for the IDE host's OptString: a text field.
package com.intellij.codeInspection.options;

public record OptString(String bindId, String label) implements OptControl {}
