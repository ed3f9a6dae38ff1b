package com.intellij.refactoring.modplan;

import com.intellij.codeInspection.options.OptCheckbox;
import com.intellij.codeInspection.options.OptControl;
import com.intellij.codeInspection.options.OptCustom;
import com.intellij.codeInspection.options.OptDropdown;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptString;
import com.intellij.codeInspection.options.OptionContainer;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.modcommand.ModCommand;
import com.intellij.modcommand.ModEditOptions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.ContainerUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

/**
 * Represents a question asked to the user.
 * The mechanism is based on the {@link ModEditOptions} interaction.
 */
public sealed interface ModPlanQuestion
  permits ModPlanQuestion.Form, ModPlanQuestion.Custom {
  /**
   * Checks if the answer to this {@link ModPlanQuestion} is present in the provided {@link ModPlanOptionValues}.
   *
   * @param currentValues values to check the answers against.
   * @return {@code true} iff the answer to this {@link ModPlanQuestion} is present in the {@code currentValues}.
   */
  boolean isAnswered(@NotNull ModPlanOptionValues currentValues);

  /**
   * @return the storage to persist and load the answers, or {@code null}
   * when the answers are never persisted or loaded.
   */
  default @Nullable Storage storage() {
    // By default answers are neither loaded nor stored.
    return null;
  }

  static @NotNull ModCommand askCommand(@NlsContexts.DialogTitle @NotNull String title,
                                        @NotNull ModPlanQuestion question,
                                        @NotNull ModPlanOptionValues initialValues,
                                        @NotNull Function<? super @NotNull ModPlanOptionValues, ? extends @NotNull ModCommand>
                                          nextCommand) {
    // The switch is exhaustive only because the interface is sealed; a new permitted type needs
    // its own case here.
    return switch (question) {
      case Form form -> askForm(title, form, initialValues, nextCommand);
      case Custom customQuestion -> askCustom(title, customQuestion, initialValues, nextCommand);
    };
  }

  private static @NotNull ModCommand askForm(@NlsContexts.DialogTitle @NotNull String title,
                                             @NotNull Form form,
                                             @NotNull ModPlanOptionValues currentValues,
                                             @NotNull Function<? super @NotNull ModPlanOptionValues, ? extends @NotNull ModCommand>
                                               nextCommand) {
    // The supplier builds a new Answers from currentValues each time it is called, so edits never
    // change the caller's initialValues object.
    return new ModEditOptions<>(title,
                                () -> new Form.Answers(form, currentValues),
                                true,
                                answers -> nextCommand.apply(answers.myValues));
  }

  private static @NotNull ModCommand askCustom(@NlsContexts.DialogTitle @NotNull String title,
                                               @NotNull Custom question,
                                               @NotNull ModPlanOptionValues currentValues,
                                               @NotNull Function<? super @NotNull ModPlanOptionValues, ? extends @NotNull ModCommand>
                                                 nextCommand) {
    return new ModEditOptions<>(title, () -> customAnswers(question, currentValues), true,
                                answers -> nextCommand.apply(
                                  (ModPlanOptionValues)answers.getOptionController().getOption(Custom.ANSWERS_BIND_ID)));
  }

  private static @NotNull OptionContainer customAnswers(@NotNull Custom question,
                                                        @NotNull ModPlanOptionValues currentValues) {
    return new OptionContainer() {
      // This field holds the latest answers; only setValue replaces it.
      private @NotNull ModPlanOptionValues myValues = currentValues;

      @Override
      public @NotNull OptPane getOptionsPane() {
        // The pane holds only the custom component, which gets the question and answers through
        // the bind IDs below.
        return OptPane.pane(new OptCustom(Custom.COMPONENT_ID));
      }

      @Override
      public @NotNull OptionController getOptionController() {
        // A new controller is made on every call, but it reads and writes this container's
        // myValues field, so set values persist between calls.
        return OptionController.of(this::getValue, this::setValue);
      }

      private @NotNull Object getValue(@NotNull String bindId) {
        return switch (bindId) {
          case Custom.QUESTION_BIND_ID -> question;
          case Custom.ANSWERS_BIND_ID -> myValues;
          default -> throw new IllegalArgumentException("Unknown option: " + bindId);
        };
      }

      private void setValue(@NotNull String bindId, Object value) {
        // A value of the wrong type under ANSWERS_BIND_ID is rejected with the same exception as
        // an unknown ID.
        if (Custom.ANSWERS_BIND_ID.equals(bindId) && value instanceof ModPlanOptionValues answers) {
          myValues = answers;
        } else {
          throw new IllegalArgumentException("Unknown option: " + bindId);
        }
      }
    };
  }

  /**
   * A {@link Storage} to persist and load the {@link ModPlanOptionValues}.
   */
  interface Storage {
    /**
     * @param currentValues the values to load the answers to.
     * @return an updated {@link ModPlanOptionValues}
     * with values loaded by this {@link Storage}.
     */
    @NotNull ModPlanOptionValues load(@NotNull ModPlanOptionValues currentValues);

    /**
     * Stores the answers.
     */
    void store(@NotNull ModPlanOptionValues answers);
  }

  /**
   * A {@link ModPlanQuestion} represented by a user interface form.
   *
   * @param pane the {@link OptPane} representing the form to ask the user;
   *             each control must bind an option ID as its {@link OptControl#bindId()}.
   * @param options the {@link ModPlanOption}-s representing the answers provided by the form;
   *                the provided answers must be associated one-to-one with the controls of the {@code pane}.
   */
  record Form(@NotNull OptPane pane,
              @NotNull @Unmodifiable List<@NotNull ModPlanOption<?>> options,
              @Nullable Storage storage) implements ModPlanQuestion {

    public Form {
      // Copy first so that later changes to the caller's list cannot break the ID check below.
      // List.copyOf also rejects null elements and makes the stored list unmodifiable.
      options = List.copyOf(options);
      // Both sides are compared as sets, so duplicate IDs collapse. Only the distinct option IDs
      // must equal the distinct bind IDs; an option without a control, or a control without an
      // option, is rejected.
      var optionIds = options.stream().map(ModPlanOption::getId).collect(Collectors.toSet());
      var bindIds = pane.allControls().stream().map(OptControl::bindId).collect(Collectors.toSet());
      if (!optionIds.equals(bindIds)) {
        throw new IllegalArgumentException(
          "The controls of the pane must bind the options one to one: " + bindIds + " for " + optionIds);
      }
    }

    /**
     * Creates a new instance of {@link Form}.
     *
     * @param options the {@link ModPlanOption}-s representing the answers to ask with the {@link Form}.
     *                Each option is associated with a single control in the corresponding {@link OptPane}
     *                by the same {@link ModPlanOption#getId()} and option id.
     *                The controls representing boolean options are created as checkboxes,
     *                the string options as string inputs,
     *                and the other (enum) options as drop-down lists,
     *                with option descriptions as components' labels
     *                and {@link ModPlanOption#getValueText()} as the drop-down entries.
     * @return a new instance of {@link Form}, having all {@code options} as a part of answers and an {@link OptPane}
     * consisting of the controls chosen as described above.
     */
    public static @NotNull Form of(@NotNull List<@NotNull ModPlanOption<?>> options, @Nullable Storage storage) {
      // Each control binds its option's ID, so the constructor's one-to-one check always passes
      // for forms built here.
      var pane = OptPane.pane(ContainerUtil.map(options, Form::control).toArray(OptRegularComponent[]::new));
      return new Form(pane, options, storage);
    }

    private static @NotNull OptRegularComponent control(@NotNull ModPlanOption<?> option) {
      // The description supplier is invoked once, when the control is created.
      var label = option.getDescription().get();
      // Types are compared by exact class. Anything other than Boolean or String is treated as an
      // enum and gets a drop-down.
      if (option.getType() == Boolean.class) {
        return OptPane.checkbox(option.getId(), label);
      } else if (option.getType() == String.class) {
        return OptPane.string(option.getId(), label);
      } else {
        //noinspection rawtypes,unchecked
        return dropdown((ModPlanOption)option, label);
      }
    }

    private static <E extends Enum<E>> @NotNull OptDropdown
    dropdown(@NotNull ModPlanOption<E> option, @Nls @NotNull String label) {
      // Drop-down options must supply value text; without it, building the form fails here with a
      // NullPointerException.
      var text = Objects.requireNonNull(option.getValueText());
      return OptPane.dropdown(option.getId(), label, option.getType(), text::apply);
    }

    @Override
    public boolean isAnswered(@NotNull ModPlanOptionValues currentValues) {
      // ContainerUtil.and over an empty list is true, so a form without options always counts as
      // answered.
      return ContainerUtil.and(options, currentValues::has);
    }

    private static final class Answers implements OptionContainer {
      private final @NotNull OptPane myPane;
      /**
       * Maps option IDs to options in form order. A repeated ID keeps the last option with that
       * ID.
       */
      private final @NotNull Map<@NotNull String, @NotNull ModPlanOption<?>> myOptionsById = new LinkedHashMap<>();
      private @NotNull ModPlanOptionValues myValues;

      /**
       * The form's own list is already an unmodifiable copy, so iterating it here is stable.
       */
      private Answers(@NotNull Form form, @NotNull ModPlanOptionValues initialValues) {
        myPane = form.pane();
        for (var option : form.options()) {
          myOptionsById.put(option.getId(), option);
        }
        myValues = initialValues;
      }

      @Override
      public @NotNull OptPane getOptionsPane() {
        return myPane;
      }

      @Override
      public @NotNull OptionController getOptionController() {
        // Every get or set goes through optionOf, so an ID that is not among the form options
        // throws.
        return OptionController.of(
          id -> myValues.get(optionOf(id)),
          (id, value) -> myValues = with(myValues, optionOf(id), value)
        );
      }

      private @NotNull ModPlanOption<?> optionOf(@NotNull String id) {
        var option = myOptionsById.get(id);
        if (option == null) {
          throw new IllegalArgumentException("Unknown option: " + id);
        }
        return option;
      }

      private static <T> @NotNull ModPlanOptionValues with(@NotNull ModPlanOptionValues optionValues,
                                                          @NotNull ModPlanOption<T> option,
                                                          Object value) {
        var typedValue = option.fromRaw(value);
        // A raw value that fromRaw cannot turn into a typed value leaves the current values
        // unchanged rather than clearing the answer.
        return typedValue == null ? optionValues : optionValues.with(option, typedValue);
      }
    }
  }

  /**
   * A {@link ModPlanQuestion} having a custom UI, allowing the external
   * implementation to show its own UI dialog to ask the questions.
   */
  non-sealed interface Custom extends ModPlanQuestion {
    /**
     * Internal binding ID for the component displaying the custom UI
     * provided by the implementation of {@link Custom}.
     */
    @ApiStatus.Internal
    @NonNls
    String COMPONENT_ID = "modPlan.question";

    /**
     * Internal binding ID to provide this {@link Custom} question
     * in the implementation of {@link OptionController} handling the {@link #COMPONENT_ID}.
     */
    @ApiStatus.Internal
    @NonNls
    String QUESTION_BIND_ID = "question";

    /**
     * Internal binding ID to provide the current {@link ModPlanOptionValues}
     * in the implementation of {@link OptionController} handling the {@link #COMPONENT_ID}.
     */
    @ApiStatus.Internal
    @NonNls
    String ANSWERS_BIND_ID = "answers";

    /**
     * The options of the current {@link Custom} question. Those options might not have any associated UI,
     * but the implementation of {@link Custom} is expected to provide some UI
     * to let the user interactively provide the answers to those options.
     * The question counts as answered when this list is not empty and all of its options have values.
     */
    @NotNull @Unmodifiable List<@NotNull ModPlanOption<?>> options();

    @Override
    default boolean isAnswered(@NotNull ModPlanOptionValues currentValues) {
      List<@NotNull ModPlanOption<?>> answeredOptions = options();
      // An empty options list never counts as answered. This differs from Form, where an empty
      // list is trivially answered.
      return !answeredOptions.isEmpty() && ContainerUtil.and(answeredOptions, currentValues::has);
    }

    /**
     * Shows a custom UI dialog to ask the user the question represented by this {@link Custom}.
     *
     * @param project the current project.
     * @param initialValues the initial values of the options declared by {@link #options()}.
     * @return {@link ModPlanOptionValues} containing the values of {@link #options()} as selected by the user,
     * or {@code null} if the user canceled the dialog.
     */
    @RequiresEdt
    @Nullable ModPlanOptionValues ask(@NotNull Project project, @NotNull ModPlanOptionValues initialValues);
  }
}
