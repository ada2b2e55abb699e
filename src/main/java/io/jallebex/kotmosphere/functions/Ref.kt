package io.jallebex.kotmosphere.functions

/**
 * The Ref intrinsic function: the value of a parameter or resource
 */
class Ref(referable: Referable) : Function<Any> {
    override val properties: Map<String, Any> = mapOf("Ref" to referable.id)
}
