/*
 * Chooses completion variants by where the caret sits. With nothing visible before it on the line,
 * every instruction keyword is offered except the escape token. Inside a `--from` option of ADD or
 * COPY, earlier stage names and the from-option collection are offered. Inside a name chain,
 * earlier stage names are offered, plus image names when a FROM instruction encloses it. The image
 * lookups are suspend calls run through runBlockingCancellable, so they block the completion call
 * but stop when completion is cancelled.
 */
package com.intellij.docker.dockerFile.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionInitializationContext
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets
import com.intellij.docker.dockerFile.lexer.DockerTokenTypes
import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileNameChain
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset
import org.jetbrains.annotations.ApiStatus

/**
 * Instruction keywords at the start of a line; earlier stage names after `--from=` of ADD/COPY and as the image of FROM;
 * image names after `--from=` and as the image of FROM.
 * The dummy identifier is an instruction keyword, so an empty line still parses as an instruction.
 */
@ApiStatus.Internal
class DockerFileCompletionContributor : CompletionContributor() {
  override fun beforeCompletion(context: CompletionInitializationContext) {
    context.dummyIdentifier = "MAINTAINER"
  }

  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    val position = parameters.position
    // No visible leaf before the caret on this line means it starts an instruction, so only
    // keywords are offered and the other branches are skipped.
    if (prevVisibleLeafAtTheSameLine(position) == null) {
      DockerTokenTypeSets.COMMANDS.types.filter { it != DockerTokenTypes.ESCAPE }
        .forEach { result.addElement(LookupElementBuilder.create(it, it.debugName)) }
      return
    }
    val option = PsiTreeUtil.getParentOfType(position, DockerFileRegularOption::class.java)
    // The option must sit directly under ADD or COPY. Any other option falls through to the
    // name-chain check.
    if (option?.parent is DockerFileAddOrCopyCommand && option.optionName?.text == "from") {
      result.addPrevDefinedNamedStages(position)
      // The collection receives the result's current prefix as matched so far.
      runBlockingCancellable { FromOptionCompletionCollection(result.prefixMatcher.prefix, result).collect() }
    }
    else if (PsiTreeUtil.getParentOfType(position, DockerFileNameChain::class.java) != null) {
      result.addPrevDefinedNamedStages(position)
      val fromCommand = PsiTreeUtil.getParentOfType(position, DockerFileFromCommand::class.java) ?: return
      // Without an enclosing FROM instruction or a computable prefix, only the stage names added
      // above are offered.
      val prefix = fromCommand.computePrefix() ?: return
      // Image names are matched against the computed prefix instead of the default matcher, and
      // the instruction's start offset is passed along.
      runBlockingCancellable { addDockerImageCompletions(prefix, result.withPrefixMatcher(prefix), fromCommand.startOffset) }
    }
  }
}
