package io.jallebex.kotmosphere.serialisation

/**
 * An interface used on classes that contain implementation properties
 */
interface ImplementationProperties {
    /**
     * All properties of the object
     */
    val properties: Map<String, Any>
}
