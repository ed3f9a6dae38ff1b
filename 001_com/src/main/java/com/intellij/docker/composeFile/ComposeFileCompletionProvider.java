/*
 * Supplies basic YAML completion for Compose files by handing the shared Compose meta-type model
 * to the generic YAML meta-type completion base, which works out the key and value suggestions
 * from that model.
 */
package com.intellij.docker.composeFile;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.meta.impl.YamlMetaTypeCompletionProviderBase;
import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider;

@ApiStatus.Internal
public class ComposeFileCompletionProvider extends YamlMetaTypeCompletionProviderBase {

  @Override
  protected @Nullable YamlMetaTypeProvider getMetaTypeProvider(@NotNull CompletionParameters params) {
    return ComposeMetaTypeProvider.getInstance();
  }
}
