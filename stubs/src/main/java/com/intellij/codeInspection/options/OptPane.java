// Stand-in for the IDE host's OptPane: the components of an options form, and their factories.
package com.intellij.codeInspection.options;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

public record OptPane(List<OptRegularComponent> components) {
  public static OptPane pane(OptRegularComponent... components) {
    return new OptPane(List.of(components));
  }

  public static OptCheckbox checkbox(String bindId, String label) {
    return new OptCheckbox(bindId, label);
  }

  public static OptString string(String bindId, String label) {
    return new OptString(bindId, label);
  }

  public static <E extends Enum<E>> OptDropdown dropdown(String bindId, String label, Class<E> enumClass,
                                                         Function<? super E, String> text) {
    var options = new LinkedHashMap<Object, String>();
    for (E value : enumClass.getEnumConstants()) options.put(value, text.apply(value));
    return new OptDropdown(bindId, label, options);
  }

  public List<OptControl> allControls() {
    return components.stream().filter(OptControl.class::isInstance).map(OptControl.class::cast).toList();
  }
}
