/*
 * Mutable container label holding a key and a value, which can be built empty and filled in
 * through setters or built from a map entry.
 */
package com.intellij.docker.agent.settings;

import java.util.Map;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class DockerLabelImpl implements DockerLabel {
  private String myKey;
  private String myValue;

  public DockerLabelImpl() {
  }

  @Override
  public String getKey() {
    return myKey;
  }

  public void setKey(String key) {
    myKey = key;
  }

  @Override
  public String getValue() {
    return myValue;
  }

  public void setValue(String value) {
    myValue = value;
  }

  /**
   * Reads the entry's key and value once, so later changes to the map do not reach the label.
   */
  public static DockerLabel from(Map.Entry<String, String> entry) {
    DockerLabelImpl result = new DockerLabelImpl();
    result.setKey(entry.getKey());
    result.setValue(entry.getValue());
    return result;
  }
}
