/*
 * Builds a policy document as a map from property names to values, which the
 * ImplementationProperties interface exposes. Each builder call returns a new Builder whose map is
 * the old map plus one entry, so earlier builders stay unchanged and can be reused as templates.
 * Overloads taking a String, Function or Parameter all lead into one private Any-typed method, and
 * a Parameter is wrapped in Ref before it is stored. Statements and principals are objects of
 * their own, and each sits as a value inside its parent's map. build() runs no checks, so a policy
 * can lack any field.
 */
package io.jallebex.kotmosphere.resources.iam

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

class Policy private constructor(
    override val properties: Map<String, Any>
) : ImplementationProperties {
    class Builder private constructor(
        val properties: Map<String, Any>
    ) {
        /**
         * Starts from an empty map, so calling build() straight away gives a policy with no
         * properties.
         */
        constructor() : this(mapOf())

        fun version(version: Version) = thisPlus("Version" to version.value)

        /**
         * The cast gives the argument the static type Any, so the call resolves to the private
         * id(Any) and does not recurse into this overload.
         */
        fun id(id: String) = id(id as Any)

        fun id(id: Function<*>) = id(id as Any)

        fun id(id: Parameter) = id(Ref(id))

        private fun id(id: Any) = thisPlus("Id" to id)

        fun statements(statements: Set<Statement>) = thisPlus("Statement" to statements)

        fun build() = Policy(this.properties)

        /**
         * Adding a pair to a map makes a new map and replaces any existing key, so id("a")
         * followed by id("b") leaves Id as "b".
         */
        private fun thisPlus(property: Pair<String, Any>) = Builder(this.properties + property)
    }

    /**
     * value is the string stored under "Version", not the enum constant itself.
     */
    enum class Version(val value: String) {
        @Deprecated("Do not use this version for any new policies or any existing policies that you are updating. It is always recommended to use the latest version")
        _2008_10_17("2008-10-17"),
        _2012_10_17("2012-10-17")
    }

    class Statement private constructor(
        override val properties: Map<String, Any>
    ) : ImplementationProperties {
        class Builder private constructor(
            val properties: Map<String, Any>
        ) {
            constructor() : this(mapOf())

            fun id(id: String) = id(id as Any)

            fun id(id: Function<*>) = id(id as Any)

            fun id(id: Parameter) = id(Ref(id))

            private fun id(id: Any) = thisPlus("Sid" to id)

            /**
             * Stores the enum's string, so ALLOW is stored as "Allow".
             */
            fun effect(effect: Effect) = effect(effect.value)

            fun effect(effect: Parameter) = effect(Ref(effect))

            private fun effect(effect: Any) = thisPlus("Effect" to effect)

            /**
             * principal and notPrincipal write separate keys, and nothing here stops both from
             * being set on one statement.
             */
            fun principal(principal: Principal) = thisPlus("Principal" to principal)

            fun notPrincipal(principal: Principal) = thisPlus("NotPrincipal" to principal)

            /**
             * action takes a Set while notAction takes a single String, and resource and
             * notResource differ in the same way.
             */
            fun action(action: Set<String>) = action(action as Any)

            fun action(action: Function<*>) = action(action as Any)

            fun action(action: Parameter) = action(Ref(action))

            private fun action(action: Any) = thisPlus("Action" to action)

            fun notAction(action: String) = notAction(action as Any)

            fun notAction(action: Function<*>) = notAction(action as Any)

            fun notAction(action: Parameter) = notAction(Ref(action))

            private fun notAction(action: Any) = thisPlus("NotAction" to action)

            fun resource(resource: Set<String>) = resource(resource as Any)

            fun resource(resource: Function<*>) = resource(resource as Any)

            fun resource(resource: Parameter) = resource(Ref(resource))

            private fun resource(resource: Any) = thisPlus("Resource" to resource)

            fun notResource(resource: String) = notResource(resource as Any)

            fun notResource(resource: Function<*>) = notResource(resource as Any)

            fun notResource(resource: Parameter) = notResource(Ref(resource))

            private fun notResource(resource: Any) = thisPlus("NotResource" to resource)

            fun build() = Statement(this.properties)

            private fun thisPlus(property: Pair<String, Any>) = Builder(this.properties + property)
        }

        enum class Effect(val value: String) {
            ALLOW("Allow"),
            DENY("Deny")
        }

        class Principal private constructor(
            override val properties: Map<String, Any>
        ) : ImplementationProperties {
            /**
             * Each factory builds a map with one entry keyed by the kind of principal, so one
             * Principal holds exactly one kind.
             */
            companion object Factory {
                @JvmStatic
                fun aws(value: String) = Principal(mapOf("AWS" to value))

                @JvmStatic
                fun canonicalUser(user: String) = Principal(mapOf("CanonicalUser" to user))

                @JvmStatic
                fun federated(value: String) = Principal(mapOf("Federated" to value))

                @JvmStatic
                fun service(service: Service) = Principal(mapOf("Service" to service.value))
            }

            /**
             * value is the string stored under "Service" by the service factory.
             */
            enum class Service(val value: String) {
                DATA_PIPELINE("datapipeline.amazonaws.com"),
                EC2("ec2.amazonaws.com")
            }
        }
    }
}
