// Stand-in for the IDE host's MessageBus and Topic: publishes to the listeners of a topic. Nothing subscribes in the host stand-in.
package com.intellij.util.messages

import java.lang.reflect.Proxy

class Topic<L>(val listenerClass: Class<L>) {
  companion object {
    @JvmStatic fun <L> create(name: String, listenerClass: Class<L>): Topic<L> = Topic(listenerClass)
  }
}

class MessageBus {
  fun <L> syncPublisher(topic: Topic<L>): L =
    topic.listenerClass.cast(Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, _, _ -> null })
}
