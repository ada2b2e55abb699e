package io.jallebex.kotmosphere.functions

import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * An intrinsic function, written in place of a plain value
 */
interface Function<T> : ImplementationProperties
