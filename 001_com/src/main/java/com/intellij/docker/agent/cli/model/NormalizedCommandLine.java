/*
 * Collects the values of parsed command-line options and renders them back as option text. Printer
 * handlers parse or check a raw value, then call registerOneValue or registerMany, which store the
 * value per option, quoting it when it holds a space. forceNameEqualsValueFormat and
 * preferOneValuePerLine only mark an option, and groupByOptions reads these marks when it builds
 * the output. So registration and marking must be done before groupByOptions is called, and values
 * registered later are not in a list already returned.
 */
package com.intellij.docker.agent.cli.model;

import com.intellij.docker.agent.util.MultiMap;
import com.intellij.docker.agent.util.ParametersListParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.cli.Option;
import org.apache.commons.cli.ParseException;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Normalizes the command line to the more-or-less canonical form.
 * Values are grouped by their options.
 * Usage:
 *   1. create {@link org.apache.commons.cli.Options} as usual
 *   2. create an array of {@link CliParserBase.OptionHandler} by passing the options to OptionHandler constructors
 *   3. Call {@link CliValidator#tryValidateCliOptions(String)} with the original source command line string.
 *   4. If this method is called on an invalid command line, it will throw a {@link ParseException}.
 *   5. call {@link #groupByOptions} to get a good-looking canonical command line.
 */
@ApiStatus.Internal
public class NormalizedCommandLine {

  /**
   * Implement this interface to create an instance of {@link NormalizedCommandLine} from a CLI option line.
   * If the CLI is invalid, throw {@link ParseException}
   */
  public interface CliValidator {
    /**
     * Return the individual option handlers for the options.
     */
    List<CliParserBase.OptionHandler<NormalizedCommandLine>> getHandlers();

    /**
     * Splits the raw string into separate arguments with ParametersListParser, then hands them to
     * the array overload, which each implementation provides.
     */
    default @NotNull NormalizedCommandLine tryValidateCliOptions(final @NotNull String optionsLine) throws ParseException {
      return tryValidateCliOptions(ParametersListParser.INSTANCE.parseToArray(optionsLine));
    }

    @NotNull
    NormalizedCommandLine tryValidateCliOptions(String @NotNull [] options) throws ParseException;
  }

  /**
   * Holds values as they will be printed: strings are already quoted and numbers already converted
   * to text.
   */
  private final MultiMap<Option, String> myGrouped = new MultiMap<>();
  /**
   * Options whose values are each returned as a separate element by groupByOptions, instead of
   * being joined into one.
   */
  private final Set<Option> myOneValuePerLineOptions = new HashSet<>();
  /**
   * Options printed as key=value instead of key followed by a space and the value.
   */
  private final Set<Option> myOptionsWithEqualsSeparator = new HashSet<>();

  public void forceNameEqualsValueFormat(Option option) {
    myOptionsWithEqualsSeparator.add(option);
  }

  public void registerOneValue(Option option, String value) {
    // encodeSpaces quotes only values that contain a space, so a b is stored as "a b" and ab is
    // stored as it is.
    myGrouped.putValue(option, encodeSpaces(value));
  }

  public void registerOneValue(Option option, int value) {
    myGrouped.putValue(option, String.valueOf(value));
  }

  public void registerOneValue(Option option, long value) {
    myGrouped.putValue(option, String.valueOf(value));
  }

  public void registerOneValue(Option option, boolean value) {
    // A true value for an option with an optional argument is stored empty, so the trimmed output
    // is the bare key, for example -x. Any other case prints the literal true or false.
    if (option.hasOptionalArg() && value) {
      myGrouped.putValue(option, "");
    } else {
      myGrouped.putValue(option, String.valueOf(value));
    }
  }

  public void registerMany(Option option, String[] value) {
    for (String next : value) {
      // Each element is quoted on its own, so a list such as a b, c stores "a b" and c as two
      // values.
      myGrouped.putValue(option, encodeSpaces(next));
    }
  }

  /**
   * Call this to put each option value, together with its option key, on its own line.
   */
  protected void preferOneValuePerLine(Option option) {
    myOneValuePerLineOptions.add(option);
  }

  public List<String> groupByOptions() {
    return groupByOptions(option -> true);
  }

  public List<String> groupByOptions(Predicate<Option> optionsFilter) {
    List<String> result = new LinkedList<>();
    for (Map.Entry<Option, Collection<String>> entry : myGrouped.getEntries()) {
      Option nextOption = entry.getKey();
      if (!optionsFilter.test(nextOption)) continue;
      // The short name wins when present. An option with opt e and long name env prints as -e, and
      // only an option without a short name uses --env.
      String optionKey = nextOption.getOpt() == null ? "--" + nextOption.getLongOpt() : "-" + nextOption.getOpt();
      String keyValueSeparator = myOptionsWithEqualsSeparator.contains(nextOption) ? "=" : " ";
      // The trim drops the trailing space left by an empty value, so "--flag " becomes --flag.
      // With the equals separator, --flag= keeps its equals sign.
      List<String> pieces = entry.getValue()
        .stream()
        .map(val -> optionKey + keyValueSeparator + val)
        .map(String::trim)
        .collect(Collectors.toList());
      // For values a and b of -e, one value per line gives the two elements -e a and -e b.
      // Otherwise it gives the single element -e a -e b.
      if (myOneValuePerLineOptions.contains(nextOption)) {
        result.addAll(pieces);
      } else {
        result.add(String.join(" ", pieces));
      }
    }
    return result;
  }

  private static @NotNull String encodeSpaces(String value) {
    // A null value becomes the text null, not an empty string.
    if (value == null) return String.valueOf((Object) null);
    // Only the space character leads to quoting here. A value with a tab but no space is stored
    // unchanged, even though escape would quote it.
    if (value.contains(" ")) return escape(value);
    return value;
  }

  public static @NotNull String escape(@NotNull CharSequence argument) {
    StringBuilder builder = new StringBuilder(argument);
    // Quotes are escaped whether or not the value is then wrapped, so say"hi becomes say\"hi with
    // no surrounding quotes.
    escapeQuotes(builder);
    // Quote if empty, contains whitespaces or a pipe
    if (builder.isEmpty()
        || containsWhitespaces(builder)
        || builder.indexOf("|") >= 0) {
      // trimTrailing removes the trailing backslashes from the builder itself, so the change in
      // length is their count. For C:\a b\ the count is 1, and the result is "C:\a b" followed by
      // one backslash.
      int numTrailingBackslashes = builder.length() - trimTrailing(builder).length();
      builder.insert(0, '"');
      builder.append('"');
      // Trailing backslashes go after the closing quote, so they cannot escape it
      builder.append("\\".repeat(Math.max(0, numTrailingBackslashes)));
    }
    return builder.toString();
  }

  private static void escapeQuotes(@NotNull StringBuilder buf) {
    int idx = 0;
    // Adding 2 steps past the inserted backslash and the quote, so the same quote is not found
    // again and the loop cannot run forever.
    while ((idx = buf.indexOf("\"", idx)) >= 0) {
      buf.insert(idx, "\\");
      idx += 2;
    }
  }

  private static boolean containsWhitespaces(@Nullable CharSequence s) {
    if (s == null) return false;
    for (int i = 0; i < s.length(); i++) {
      if (Character.isWhitespace(s.charAt(i))) {
        return true;
      }
    }
    return false;
  }
  private static @NotNull StringBuilder trimTrailing(@NotNull StringBuilder buf) {
    int index = buf.length() - 1;
    // When the text is all backslashes the index reaches -1 and the builder is cut to empty.
    while (index >= 0 && buf.charAt(index) == '\\') {
      index--;
    }
    buf.setLength(index + 1);
    return buf;
  }

  public static class SingleValuePrinter extends CliParserBase.SingleValueHandler<NormalizedCommandLine> {
    public SingleValuePrinter(Option option) {
      super(option);
    }

    @Override
    protected void handleEachValue(String value) {
      // Goes through the String overload, so a value that holds a space is quoted.
      getCmd().registerOneValue(getOption(), value);
    }
  }

  public static class IntegerValuePrinter extends CliParserBase.IntegerOptionHandler<NormalizedCommandLine> {
    public IntegerValuePrinter(Option option) {
      super(option, (cmd, value) -> cmd.registerOneValue(option, value.intValue()));
    }
  }

  public static class LongValuePrinter extends CliParserBase.LongOptionHandler<NormalizedCommandLine> {
    public LongValuePrinter(Option option) {
      super(option, (cmd, value) -> cmd.registerOneValue(option, value.longValue()));
    }
  }


  public static class DoubleValuePrinter extends CliParserBase.DoubleOptionHandler<NormalizedCommandLine> {
    /**
     * Prints up to six fraction digits with no trailing zeros, and Locale.ROOT keeps the decimal
     * separator as a dot. For example 1.5 prints as 1.5, 2.0 as 2, and 0.1234567 as 0.123457.
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public DoubleValuePrinter(Option option) {
      super(option, (cmd, value) -> cmd.registerOneValue(option, FORMAT.format(value)));
    }
  }


  public static class BooleanValuePrinter extends CliParserBase.BooleanOptionHandler<NormalizedCommandLine> {

    public BooleanValuePrinter(Option option) {
      super(option);
    }

    @Override
    protected void handleBooleanValue(boolean value) {
      getCmd().registerOneValue(getOption(), value);
    }
  }


  public static class StringListPrinter extends CliParserBase.StringListHandler<NormalizedCommandLine> {

    public StringListPrinter(Option option) {
      this(option, false);
    }

    public StringListPrinter(final Option option, final boolean preferSeparateLine) {
      super(option, (cmd, strings) -> {
        cmd.registerMany(option, strings);
        // The mark is kept in a set, so marking the option again each time values arrive has no
        // further effect.
        if (preferSeparateLine) {
          cmd.preferOneValuePerLine(option);
        }
      });
    }
  }


  public static class MappedListPrinter extends CliParserBase.MappedListHandler<NormalizedCommandLine, String> {

    public MappedListPrinter(final Option option) {
      // The identity mapping passes each string on unchanged, and registerMany then quotes any
      // that hold a space.
      super(option, String.class, Function.identity(), (cmd, strings) -> cmd.registerMany(option, strings));
    }
  }


  public static class MemoryOptionPrinter extends CliParserBase.MemoryOptionHandler<NormalizedCommandLine> {

    public MemoryOptionPrinter(Option option) {
      super(option, null);
    }

    @Override
    protected void handleEachValue(String value) {
      // The result of parsing is not used. The original text is registered as written, so 512m
      // stays 512m.
      parseMemory(value);
      getCmd().registerOneValue(getOption(), value);
    }
  }


  public static class DurationPrinter extends CliParserBase.DurationHandler<NormalizedCommandLine> {

    public DurationPrinter(Option option) {
      super(option, null);
    }

    @Override
    protected void handleEachValue(String value) {
      // As with memory values, the text given is registered as it is, not its nanosecond count.
      convertDockerPeriodToNanoseconds(value);
      getCmd().registerOneValue(getOption(), value);
    }
  }


  public static class LabelListPrinter extends CliParserBase.LabelListHandler<NormalizedCommandLine> {

    public LabelListPrinter(Option option) {
      super(option);
    }

    @Override
    protected void handleLabelsMap(Map<String, String> parsedMap) {
      parsedMap.forEach((key, value) -> {
        // A null or empty value gives only the key. For the map a=1 and b empty, the values are
        // a=1 and b.
        String text = (value == null || value.isEmpty()) ? key : key + "=" + value;
        getCmd().registerOneValue(getOption(), text);
      });
    }
  }
}
