package io.jallebex.kotmosphere.functions

/**
 * Anything with a logical id that a Ref can point at
 */
interface Referable {
    val id: String
}
