// Stand-in for the IDE host's UserActivityProviderComponent: marks a component whose changes by the person listeners hear.
package com.intellij.ui

interface UserActivityProviderComponent
