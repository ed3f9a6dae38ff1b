/*
 * Exposes searchCoordinates on a single ArtifactsIndexServiceCoroutineImplBase instance as a
 * suspend function from SearchCoordinatesRequest to CoordinatesResponse. The superclass keeps the
 * receiver, owner, name and JVM signature, where arity 2 covers the request and the Continuation
 * that the signature ends with.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.ArtifactsIndexServiceGrpcKt.ArtifactsIndexServiceCoroutineImplBase

// Bound reference to searchCoordinates, used when binding the service implementation.
internal class SearchCoordinatesReference(receiver: ArtifactsIndexServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            ArtifactsIndexServiceCoroutineImplBase::class.java,
            "searchCoordinates",
            "searchCoordinates(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}SearchCoordinatesRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.SearchCoordinatesRequest) -> App.CoordinatesResponse {
  /**
   * The stored receiver has no static type here, so it is cast back to the type the constructor
   * accepted before searchCoordinates runs and its response is returned.
   */
  override suspend operator fun invoke(p1: App.SearchCoordinatesRequest): App.CoordinatesResponse {
      return (receiver as ArtifactsIndexServiceCoroutineImplBase).searchCoordinates(p1)
  }
}
