package io.jallebex.kotmosphere.resources.tag

import io.jallebex.kotmosphere.functions.Function

/**
 * A value for a tag, contains any input value type
 */
data class Value<out T> private constructor(
    val innerValue: T
) {
    companion object {
        operator fun invoke(value: String): Value<String> = Value(value)
        operator fun invoke(value: Function<*>): Value<Function<*>> = Value(value)
    }
}
