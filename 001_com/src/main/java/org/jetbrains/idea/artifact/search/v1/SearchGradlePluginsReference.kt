/*
 * Binds searchGradlePlugins on one ArtifactsIndexServiceCoroutineImplBase instance as a suspend
 * function value taking SearchGradlePluginsRequest and yielding GradlePluginsResponse. The
 * superclass records the receiver, owner, name and JVM signature, and the arity of 2 counts the
 * request together with the Continuation that the signature lists.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase

// Bound reference to searchGradlePlugins, used when binding the service implementation.
internal class SearchGradlePluginsReference(receiver: ArtifactsIndexServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            ArtifactsIndexServiceCoroutineImplBase::class.java,
            "searchGradlePlugins",
            "searchGradlePlugins(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}SearchGradlePluginsRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.SearchGradlePluginsRequest) -> App.GradlePluginsResponse {
  /**
   * Casts the kept receiver back to the base type given to the constructor, calls
   * searchGradlePlugins and returns whatever response it produces, without changing it.
   */
  override suspend operator fun invoke(p1: App.SearchGradlePluginsRequest): App.GradlePluginsResponse {
      return (receiver as ArtifactsIndexServiceCoroutineImplBase).searchGradlePlugins(p1)
  }
}
