/*
 * Parses the text of an ssh_config file into sections and gives the merged settings of one host.
 * parse walks the lines, opening a section for each Host or Match line and adding every other key
 * and value to the last section opened. getConfig then collects the entries of each section that
 * matches the host, in file order, into a MyConfig whose lookups scan that list.
 */
package com.intellij.ssh.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * An {@code ssh_config} file: the settings before the first {@code Host} line apply to every host, those of a
 * {@code Host} section to the hosts its patterns ({@code *}, {@code ?}, {@code !} to exclude) match. As in OpenSSH,
 * the first value found for a key wins. {@code Match} sections are not evaluated and apply to no host.
 */
public final class OpenSSHConfig implements ConfigRepository {
  /**
   * Splits at whichever comes first, an equals sign with any blanks around it or a run of blanks,
   * so `Port = 2222` and `Port 2222` both give Port and 2222.
   */
  private static final Pattern KEY_VALUE = Pattern.compile("\\s*=\\s*|\\s+");
  private final List<Section> sections;

  private OpenSSHConfig(List<Section> sections) {
    this.sections = sections;
  }

  public static OpenSSHConfig parseFile(String path) throws IOException {
    return parse(Files.readString(Path.of(path)));
  }

  public static OpenSSHConfig parse(String text) {
    List<Section> sections = new ArrayList<>();
    // Settings before any Host line go to this section, whose single pattern matches every host.
    sections.add(new Section(List.of("*")));
    for (String raw : text.split("\\R")) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      String[] keyValue = KEY_VALUE.split(line, 2);
      String key = keyValue[0];
      // A key alone on its line gets an empty value; a value wrapped in double quotes loses them.
      String value = keyValue.length > 1 ? unquote(keyValue[1].trim()) : "";
      if (key.equalsIgnoreCase("Host")) {
        // The quotes are removed before the split, so `Host a b` gives the patterns a and b.
        sections.add(new Section(List.of(value.split("\\s+"))));
      }
      else if (key.equalsIgnoreCase("Match")) {
        // With no patterns, matches never sets matched and returns false.
        sections.add(new Section(List.of()));
      }
      else {
        sections.get(sections.size() - 1).entries.add(new String[]{key, value});
      }
    }
    return new OpenSSHConfig(sections);
  }

  @Override
  public @NotNull MyConfig getConfig(@Nullable String host) {
    List<String[]> entries = new ArrayList<>();
    for (Section section : sections) {
      // A null host matches no section and gives an empty config; entries of earlier sections come
      // first, so getValue finds their values first.
      if (host != null && section.matches(host)) entries.addAll(section.entries);
    }
    return new MyConfig(entries);
  }

  private static String unquote(String value) {
    return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
  }

  private static Pattern glob(String pattern) {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      // Only * and ? are wildcards and each other character is literal; the whole host must match,
      // ignoring case, so web-? matches WEB-1 but not web-10.
      regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
  }

  private static final class Section {
    final List<String> patterns;
    final List<String[]> entries = new ArrayList<>();

    Section(List<String> patterns) {
      this.patterns = patterns;
    }

    boolean matches(String host) {
      boolean matched = false;
      for (String pattern : patterns) {
        boolean negated = pattern.startsWith("!");
        if (glob(negated ? pattern.substring(1) : pattern).matcher(host).matches()) {
          // A matching negated pattern rules the host out even when an earlier pattern matched; a
          // section of negated patterns alone matches nothing.
          if (negated) return false;
          matched = true;
        }
      }
      return matched;
    }
  }

  public static final class MyConfig implements ConfigRepository.Config {
    private final List<String[]> entries;

    MyConfig(List<String[]> entries) {
      this.entries = entries;
    }

    @Override
    public @Nullable String getHostname() {
      return getValue("HostName");
    }

    @Override
    public int getPort() {
      String port = getValue("Port");
      try {
        // An absent or non-numeric Port gives UNSPECIFIED_PORT.
        return port == null ? OpenSSHClientConfig.HostConfig.UNSPECIFIED_PORT : Integer.parseInt(port);
      }
      catch (NumberFormatException e) {
        return OpenSSHClientConfig.HostConfig.UNSPECIFIED_PORT;
      }
    }

    @Override
    public @Nullable String getUser() {
      return getValue("User");
    }

    @Override
    public @Nullable String getValue(@Nullable String key) {
      for (String[] entry : entries) {
        // Keys compare ignoring case; a null key equals none and gives null.
        if (entry[0].equalsIgnoreCase(key)) return entry[1];
      }
      return null;
    }

    @Override
    public String @NotNull [] getValues(@Nullable String key) {
      // Every value of the key in file order, an empty array when there is none.
      return entries.stream().filter(entry -> entry[0].equalsIgnoreCase(key)).map(entry -> entry[1]).toArray(String[]::new);
    }

    /** Key and value pairs in file order. */
    public Stream<String[]> stream() {
      return entries.stream();
    }
  }
}
