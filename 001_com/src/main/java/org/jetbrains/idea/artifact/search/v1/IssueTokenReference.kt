/*
 * Wraps issueToken on one AuthServiceCoroutineImplBase instance as a suspend function from request
 * to response. The superclass stores the receiver, owner class, name and JVM signature, and arity
 * 2 counts the request plus the Continuation that the signature lists.
 */
package org.jetbrains.idea.artifact.search.v1

import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.idea.artifact.search.v1.AuthServiceGrpcKt.AuthServiceCoroutineImplBase

// Bound reference to issueToken, used when binding the service implementation.
internal class IssueTokenReference(receiver: AuthServiceCoroutineImplBase) :
        FunctionReferenceImpl(
            2,
            receiver,
            AuthServiceCoroutineImplBase::class.java,
            "issueToken",
            "issueToken(Lorg/jetbrains/idea/artifact/search/v1/App${'$'}IssueTokenRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        ), suspend (App.IssueTokenRequest) -> App.IssueTokenResponse {
  /**
   * The receiver is held untyped, so it is cast back to the type the constructor took; the
   * response from issueToken is returned as is.
   */
  override suspend operator fun invoke(p1: App.IssueTokenRequest): App.IssueTokenResponse {
      return (receiver as AuthServiceCoroutineImplBase).issueToken(p1)
  }
}
