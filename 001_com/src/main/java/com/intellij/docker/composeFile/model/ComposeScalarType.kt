package com.intellij.docker.composeFile.model

import org.jetbrains.yaml.meta.model.YamlScalarType

/**
 * A scalar type of the compose schema, named `docker-compose:<key>`.
 */
abstract class ComposeScalarType(typeName: String) : YamlScalarType(typeName)
