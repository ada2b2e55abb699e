/*
 * Builds an IAM managed policy resource through an immutable Builder in which every setter copies
 * the property map with one key added, so earlier builders stay unchanged. Literal, Function and
 * Parameter overloads converge on a private Any setter per key, and build packs id, dependsOn and
 * the finished map into a ManagedPolicy typed IAM_MANAGED_POLICY.
 */
package io.jallebex.kotmosphere.resources.iam

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.functions.Referable
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

class ManagedPolicy private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
): Resource {
    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, ManagedPolicy>() {
        constructor(id: String) : this(id, emptySet(), emptyMap())

        fun description(description: String) = description(description as Any)
        fun description(description: Function<*>) = description(description as Any)
        /**
         * A Parameter is wrapped in Ref so the property refers to the parameter instead of holding
         * the Parameter object.
         */
        fun description(description: Parameter) = description(Ref(description))
        private fun description(description: Any) = thisPlus("Description" to description)

        /**
         * The names go into a set, so duplicates drop out and groups() with no arguments stores an
         * empty set under Groups.
         */
        fun groups(vararg names: String) = groups(names.toSet())
        fun groups(names: Function<*>) = groups(names as Any)
        fun groups(names: Parameter) = groups(Ref(names))
        /**
         * Each Referable becomes its own Ref, giving a set of references rather than one value.
         */
        fun groups(vararg names: Referable) = groups(names.map { Ref(it) }.toSet())
        private fun groups(names: Any) = thisPlus("Groups" to names)

        fun path(path: String) = path(path as Any)
        fun path(path: Function<*>) = path(path as Any)
        fun path(path: Parameter) = path(Ref(path))
        private fun path(path: Any) = thisPlus("Path" to path)

        /**
         * The Policy is stored under PolicyDocument as given; a second call replaces the first.
         */
        fun policy(policy: Policy) = thisPlus("PolicyDocument" to policy)

        fun roles(vararg names: String) = roles(names.toSet())
        fun roles(names: Function<*>) = roles(names as Any)
        fun roles(names: Parameter) = roles(Ref(names))
        fun roles(vararg names: Referable) = roles(names.map { Ref(it) }.toSet())
        private fun roles(names: Any) = thisPlus("Roles" to names)

        fun users(vararg names: String) = users(names.toSet())
        fun users(names: Function<*>) = users(names as Any)
        fun users(names: Parameter) = users(Ref(names))
        fun users(vararg names: Referable) = users(names.map { Ref(it) }.toSet())
        private fun users(names: Any) = thisPlus("Users" to names)

        fun name(name: String) = name(name as Any)
        fun name(name: Function<*>) = name(name as Any)
        fun name(name: Parameter) = name(Ref(name))
        private fun name(name: Any) = thisPlus("ManagedPolicyName" to name)

        /**
         * Gives back this concrete Builder type built from the three values given.
         */
        override fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>) =
            Builder(id, dependsOn, properties)
        /**
         * Build applies no checks: any property never set is simply absent from the map it passes
         * on.
         */
        override fun build() = ManagedPolicy(id = id, dependsOn = dependsOn, properties = properties)
    }

    override val type: ResourceType
        get() = ResourceType.IAM_MANAGED_POLICY
}
