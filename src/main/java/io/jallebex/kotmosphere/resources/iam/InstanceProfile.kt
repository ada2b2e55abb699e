/*
 * Builds an IAM instance profile resource with an immutable Builder: each setter returns a new
 * Builder whose property map gains one key, and build packs id, dependsOn and that map into an
 * InstanceProfile typed IAM_INSTANCE_PROFILE. The public overloads all end in one private Any
 * setter per property, with a Parameter first wrapped in Ref.
 */
package io.jallebex.kotmosphere.resources.iam

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.functions.Referable
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

class InstanceProfile private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
): Resource {
    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, InstanceProfile>() {
        constructor(id: String) : this(id, emptySet(), emptyMap())

        fun path(path: String) = path(path as Any)
        fun path(path: Function<*>) = path(path as Any)
        fun path(path: Parameter) = path(Ref(path))
        private fun path(path: Any) = thisPlus("Path" to path)

        /**
         * Duplicate names collapse in the set, so roles("a", "a", "b") stores Roles as {"a", "b"};
         * a later roles call replaces the whole value.
         */
        fun roles(vararg names: String) = roles(names.toSet())
        fun roles(names: Function<*>) = roles(names as Any)
        fun roles(names: Parameter) = roles(Ref(names))
        /**
         * Each Referable gets its own Ref inside the set, whereas the Function overload stores its
         * single value unchanged.
         */
        fun roles(vararg names: Referable) = roles(names.map { Ref(it) }.toSet())
        private fun roles(names: Any) = thisPlus("Roles" to names)

        fun name(name: String) = name(name as Any)
        fun name(name: Function<*>) = name(name as Any)
        fun name(name: Parameter) = name(Ref(name))
        private fun name(name: Any) = thisPlus("InstanceProfileName" to name)

        /**
         * Gives back this concrete Builder type built from the three values given.
         */
        override fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>) =
            Builder(id, dependsOn, properties)
        override fun build() = InstanceProfile(id = id, dependsOn = dependsOn, properties = properties)
    }

    override val type: ResourceType
        get() = ResourceType.IAM_INSTANCE_PROFILE
}
