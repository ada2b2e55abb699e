/*
 * Defines a log group resource through a chained Builder that stores LogGroupName and
 * RetentionInDays in its property map. In build, the builder hands its id, dependencies and
 * properties to a new LogGroup. Setters take a literal, a Function or a Parameter, and parameters
 * are wrapped in Ref.
 */
package io.jallebex.kotmosphere.resources.logs

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

class LogGroup private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any?>
) : Resource {

    override val type: ResourceType
        get() = ResourceType.LOG_GROUP

    /**
     * These are the only day counts that can be set as literals, because retention has no public
     * Int overload. A Function or Parameter can supply any value.
     */
    enum class Retention(val value: Int) {
        _1_DAY(1),
        _3_DAYS(3),
        _5_DAYS(5),
        _7_DAYS(7),
        _14_DAYS(14),
        _30_DAYS(30),
        _60_DAYS(60),
        _90_DAYS(90),
        _120_DAYS(120),
        _150_DAYS(150),
        _180_DAYS(180),
        _365_DAYS(365),
        _400_DAYS(400),
        _545_DAYS(545),
        _731_DAYS(731),
        _1827_DAYS(1827),
        _3653_DAYS(3653)
    }

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, LogGroup>() {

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

        fun name(name: String) = name(name as Any)
        fun name(name: Function<*>) = name(name as Any)
        fun name(name: Parameter) = name(Ref(name))
        private fun name(name: Any) = thisPlus("LogGroupName" to name)

        /**
         * Stores the enum's number, not its name: retention(Retention._14_DAYS) records
         * RetentionInDays = 14. The Int argument resolves to the private Any overload.
         */
        fun retention(days: Retention) = retention(days.value)
        fun retention(days: Function<*>) = retention(days as Any)
        fun retention(days: Parameter) = retention(Ref(days))
        private fun retention(days: Any) = thisPlus("RetentionInDays" to days)

        override fun build(): LogGroup {
            return LogGroup(
                id = id,
                dependsOn = dependsOn,
                properties = properties
            )
        }
    }
}
