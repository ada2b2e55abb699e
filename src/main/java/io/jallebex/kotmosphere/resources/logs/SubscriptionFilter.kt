/*
 * Defines a subscription filter resource whose Builder records DestinationArn, FilterPattern,
 * LogGroupName and RoleArn. Each of these can be set as a literal string, a Function, or a
 * Parameter wrapped in Ref. In build, the builder copies its id, dependencies and properties into
 * a SubscriptionFilter.
 */
package io.jallebex.kotmosphere.resources.logs

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

class SubscriptionFilter private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any?>
) : Resource {

    override val type: ResourceType
        get() = ResourceType.SUBSCRIPTION_FILTER

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, SubscriptionFilter>() {

        /**
         * Starts with an empty dependency set and an empty property map. The build shown here
         * checks nothing, so a filter can be built with none of its properties set.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ): Builder {
            return Builder(
                id = id,
                dependsOn = dependsOn,
                properties = properties
            )
        }

        fun destination(arn: String) = destination(arn as Any)
        fun destination(arn: Function<*>) = destination(arn as Any)
        fun destination(arn: Parameter) = destination(Ref(arn))
        /**
         * Stored under DestinationArn. The String and Function overloads cast to Any so that this
         * private overload is chosen instead of the overload calling itself.
         */
        private fun destination(arn: Any) = thisPlus("DestinationArn" to arn)

        fun filterPattern(pattern: String) = filterPattern(pattern as Any)
        fun filterPattern(pattern: Function<*>) = filterPattern(pattern as Any)
        fun filterPattern(pattern: Parameter) = filterPattern(Ref(pattern))
        private fun filterPattern(pattern: Any) = thisPlus("FilterPattern" to pattern)

        fun logGroup(name: String) = logGroup(name as Any)
        fun logGroup(name: Function<*>) = logGroup(name as Any)
        fun logGroup(name: Parameter) = logGroup(Ref(name))
        /**
         * Writes the same LogGroupName key that LogGroup.Builder.name writes. This builder only
         * stores the name; it does not link to a LogGroup resource or add one to dependsOn.
         */
        private fun logGroup(name: Any) = thisPlus("LogGroupName" to name)

        fun role(arn: String) = role(arn as Any)
        fun role(arn: Function<*>) = role(arn as Any)
        fun role(arn: Parameter) = role(Ref(arn))
        private fun role(arn: Any) = thisPlus("RoleArn" to arn)

        override fun build(): SubscriptionFilter {
            return SubscriptionFilter(
                id = id,
                dependsOn = dependsOn,
                properties = properties
            )
        }
    }
}
