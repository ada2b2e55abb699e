/*
 * Holds one auto-scaling-group tag: a key, a wrapped value and a flag for propagation at launch.
 * The private constructor means callers go through the overloads, which wrap the value.
 */
package io.jallebex.kotmosphere.resources.tag

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.functions.Referable

/**
 * A tag for ASG
 */
class AutoScalingGroupTag private constructor(
    val key: String,
    val value: Value<*>,
    val propagateAtLaunch: Boolean
) {


    constructor(key: String, value: String, propagate: Boolean) : this(key, Value(value), propagate)
    constructor(key: String, value: Function<*>, propagate: Boolean) : this(key, Value(value), propagate)
    /**
     * A Referable is wrapped in Ref first, so the tag holds a reference rather than the object
     * itself.
     */
    constructor(key: String, value: Referable, propagate: Boolean) : this(key, Value(Ref(value)), propagate)

    /**
     * Creates a ASG tag directly from a tag
     */
    constructor(tag: Tag, propagate: Boolean) : this(
        tag.key,
        tag.value,
        propagate
    )
}
