// Stand-in for the remote-development host's list of backend IDE products.
package com.jetbrains.gateway.ssh

enum class IntelliJPlatformProduct(val productCode: String, val platformPrefix: String, val ideName: String) {
  IDEA("IU", "idea", "IntelliJ IDEA");

  /** Whether the product is offered as a backend IDE. */
  val showInGateway: Boolean get() = true

  companion object {
    /** The product this IDE is. */
    val product: IntelliJPlatformProduct = IDEA
  }
}
