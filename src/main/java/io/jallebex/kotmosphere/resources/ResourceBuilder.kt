package io.jallebex.kotmosphere.resources

/**
 * The base of every resource builder: each call returns a new builder
 */
abstract class ResourceBuilder<B : ResourceBuilder<B, T>, T : Resource> {
    abstract val id: String

    abstract val dependsOn: Set<String>

    abstract val properties: Map<String, Any>

    protected abstract fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>): B

    abstract fun build(): T

    /**
     * Adds the ids of the resources that must be created before this one
     */
    fun dependsOn(vararg ids: String): B = construct(id, dependsOn + ids, properties)

    protected fun thisPlus(property: Pair<String, Any>): B = construct(id, dependsOn, properties + property)
}
