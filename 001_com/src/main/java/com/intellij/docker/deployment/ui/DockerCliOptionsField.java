/*
 * Abstract completion text field for Docker CLI options whose text is parsed by a validator given
 * by the subclass. Subclasses choose which configuration property holds the text and how it is
 * reset or cleared. applyValueTo stores the raw text first and then parses it, so the text is
 * saved even when a problem is raised as a warning. createValidationInfo runs the same parse for
 * inline UI validation, and the expanded editor shows the line split into arguments.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.agent.cli.model.CliParserBase;
import com.intellij.docker.agent.cli.model.DockerCliOption;
import com.intellij.docker.agent.cli.model.DockerRunCliValidator;
import com.intellij.docker.agent.cli.model.NormalizedCommandLine;
import com.intellij.docker.deployment.ui.completion.DockerCliCompletionProvider;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ExpandableEditorSupport;
import com.intellij.util.execution.ParametersListUtil;
import com.intellij.util.textCompletion.TextFieldWithCompletion;

import java.util.List;
import java.util.Map;

import org.apache.commons.cli.ParseException;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class DockerCliOptionsField extends TextFieldWithCompletion {
  private final @NotNull NormalizedCommandLine.CliValidator myValidator;

  protected DockerCliOptionsField(Project project, @NotNull NormalizedCommandLine.CliValidator validator, Map<String, DockerCliOption> model) {
    // The completion provider shares the validator and the option model with this field.
    super(project, new DockerCliCompletionProvider(validator, model), "", true, true, false, true);

    myValidator = validator;
    // The expanded editor parses with DockerRunCliValidator, not the field's own validator; on a
    // parse error it shows the plain split list instead.
    new ExpandableEditorSupport(
      this,
      (line) ->
      {
        List<String> list = ParametersListUtil.DEFAULT_LINE_PARSER.apply(line);
        try {
          list = new DockerRunCliValidator().tryValidateCliOptions(list.toArray(String[]::new)).groupByOptions();
        } catch (ParseException ignored) {
        }
        return list;
      },
      ParametersListUtil.DEFAULT_LINE_JOINER
    );
  }

  protected @NotNull NormalizedCommandLine.CliValidator getValidator() {
    return myValidator;
  }

  public abstract void resetEditorFrom(@NotNull DockerDeploymentConfiguration configuration);

  public abstract void clearValue(@NotNull DockerDeploymentConfiguration configuration);

  public void applyValueTo(@NotNull DockerDeploymentConfiguration configuration) throws ConfigurationException {
    // Storing before parsing means unparseable text is saved, not lost.
    storeRawText(configuration);
    try {
      getParsedOptions();
    }
    catch (ParseException e) {
      handleParseException(e);
    }
    catch (CliParserBase.IllegalOptionException e) {
      // An illegal option becomes a warning carrying that exception's message.
      throw new RuntimeConfigurationWarning(e.getMessage());
    }
  }

  protected abstract void storeRawText(@NotNull DockerDeploymentConfiguration configuration);

  protected void handleParseException(ParseException e) throws ConfigurationException {
    throw new RuntimeConfigurationWarning(DockerBundle.message("DockerCliOptionsField.onParseError", e.getMessage()));
  }

  @Nullable
  public ValidationInfo createValidationInfo() {
    try {
      getParsedOptions();
    }
    catch (ParseException | CliParserBase.IllegalOptionException e) {
      return new ValidationInfo(e.getLocalizedMessage(), this);
    }
    catch (RuntimeException e) {
      Logger.getInstance(DockerCliOptionsField.class).error("unexpected error for options: `" + getText() + "`");
      return new ValidationInfo(e.getLocalizedMessage(), this);
    }
    // Null means the options parsed without error.
    return null;
  }

  public @Nullable NormalizedCommandLine getParsedOptions() throws ParseException, CliParserBase.IllegalOptionException {
    String optionsLine = getText();
    // Empty or whitespace-only text yields null and skips validation.
    if (StringUtil.isEmptyOrSpaces(optionsLine)) {
      return null;
    }
    return myValidator.tryValidateCliOptions(optionsLine);
  }
}
