// Stand-in for the IDE host's MessageType: the kind of a message shown to a person.
package com.intellij.openapi.ui

enum class MessageType { INFO, WARNING, ERROR }
