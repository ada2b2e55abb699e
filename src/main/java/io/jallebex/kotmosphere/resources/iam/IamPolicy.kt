/*
 * Collects an IAM policy's name and document into a property map through an immutable builder;
 * only Builder.build creates the resulting IamPolicy, which exposes that map as its properties.
 */
package io.jallebex.kotmosphere.resources.iam

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

class IamPolicy private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(
        val properties: Map<String, Any>
    ) {
        constructor() : this(properties = emptyMap())

        fun name(name: String) = name(name as Any)
        fun name(name: Function<*>) = name(name as Any)
        fun name(name: Parameter) = name(Ref(name))
        private fun name(name: Any) = thisPlus("PolicyName" to name)

        fun document(policy: Policy) = thisPlus("PolicyDocument" to policy)
        
        fun build() = IamPolicy(properties = properties)

        /**
         * Each call copies the map; a repeated key keeps the last value, so name("a").name("b")
         * leaves PolicyName as "b".
         */
        private fun thisPlus(property: Pair<String, Any>) = Builder(properties = properties + property)
    }
}
