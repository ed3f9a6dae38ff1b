package com.intellij.station.comms.common

/** The other end serves no [endpoint]. */
class StationUnknownEndpointException(val endpoint: String) : Exception("Unknown station endpoint $endpoint")
