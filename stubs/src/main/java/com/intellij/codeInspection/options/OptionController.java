// Stand-in for the IDE host's OptionController: reads and writes option values by bind id.
package com.intellij.codeInspection.options;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface OptionController {
  Object getOption(String bindId);

  void setOption(String bindId, Object value);

  static OptionController of(Function<String, Object> getter, BiConsumer<String, Object> setter) {
    return new OptionController() {
      @Override public Object getOption(String bindId) { return getter.apply(bindId); }

      @Override public void setOption(String bindId, Object value) { setter.accept(bindId, value); }
    };
  }
}
