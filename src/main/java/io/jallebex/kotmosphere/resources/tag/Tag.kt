/*
 * Pairs a tag key with a wrapped value. The private constructor forces callers through overloads
 * that wrap a string, a function or a Ref.
 */
package io.jallebex.kotmosphere.resources.tag

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.functions.Referable

/**
 * A tag
 */
class Tag private constructor(
    val key: String,
    val value: Value<*>
) {

    constructor(key: String, value: String) : this(key, Value(value))
    constructor(key: String, value: Function<*>) : this(key, Value(value))
    /**
     * The Referable is wrapped in Ref before it goes into Value.
     */
    constructor(key: String, value: Referable) : this(key, Value(Ref(value)))

}
