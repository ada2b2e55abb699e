/*
 * Builds a role resource definition. The id, the set of dependency ids and the property map are
 * carried through immutable Builder copies, and build() turns them into a Role. Property setters
 * follow Policy's pattern: typed overloads lead into private Any methods, a Parameter is first
 * wrapped in Ref, and thisPlus, which comes from ResourceBuilder, adds the entry. construct gives
 * the base class a way to create a new Builder from an id, a dependency set and a property map.
 */
package io.jallebex.kotmosphere.resources.iam

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

class Role private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
) : Resource {
    /**
     * Every Role reports this type, whatever the builder was given.
     */
    override val type = ResourceType.IAM_ROLE

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, Role>() {
        /**
         * Only the id is required, and the builder starts with no dependencies and no properties.
         */
        constructor(id: String) : this(id, setOf(), mapOf())

        /**
         * The whole Policy object is stored, so its own properties nest under this key.
         */
        fun assumeRolePolicy(
            policy: Policy
        ) = thisPlus("AssumeRolePolicyDocument" to policy)

        fun managedPolicies(arns: Set<String>) = managedPolicies(arns as Any)

        fun managedPolicies(arns: Function<*>) = managedPolicies(arns as Any)

        fun managedPolicies(arns: Parameter) = managedPolicies(Ref(arns))

        private fun managedPolicies(arns: Any) = thisPlus("ManagedPolicyArns" to arns)

        fun path(path: String) = path(path as Any)

        fun path(path: Function<*>) = path(path as Any)

        fun path(path: Parameter) = path(Ref(path))

        private fun path(path: Any) = thisPlus("Path" to path)

        fun policies(policies: Set<IamPolicy>) = thisPlus("Policies" to policies)

        fun name(name: String) = name(name as Any)

        fun name(name: Function<*>) = name(name as Any)

        fun name(name: Parameter) = name(Ref(name))

        private fun name(name: Any) = thisPlus("RoleName" to name)

        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ) = Builder(id, dependsOn, properties)

        /**
         * type is not passed on, because Role sets it for itself.
         */
        override fun build() = Role(id, dependsOn, properties)
    }
}
