package io.jallebex.kotmosphere.resources.tag

import io.jallebex.kotmosphere.functions.Function

/**
 * A value for a tag, contains any input value type
 */
data class Value<out T> private constructor(
    val innerValue: T
) {
    constructor(value: String) : this(value as T)
    constructor(value: Function<*>) : this(value as T)
}
