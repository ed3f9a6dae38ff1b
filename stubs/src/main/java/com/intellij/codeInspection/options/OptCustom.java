// Stand-in for the IDE host's OptCustom: a component that its own provider, found by id, shows.
package com.intellij.codeInspection.options;

public record OptCustom(String componentId) implements OptRegularComponent {}
