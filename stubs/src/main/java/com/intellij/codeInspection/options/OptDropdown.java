// Stand-in for the IDE host's OptDropdown: a drop-down list of values, each shown with its text.
package com.intellij.codeInspection.options;

import java.util.Map;

public record OptDropdown(String bindId, String label, Map<Object, String> options) implements OptControl {}
