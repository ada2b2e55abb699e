package io.jallebex.kotmosphere.resources

import io.jallebex.kotmosphere.functions.Referable

/**
 * A resource of the template
 */
interface Resource : Referable {
    /**
     * The ids of the resources this one is created after
     */
    val dependsOn: Set<String>

    val properties: Map<String, Any?>

    val type: ResourceType
}
