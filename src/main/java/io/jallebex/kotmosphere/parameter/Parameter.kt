/*
 * Describes a template parameter as its logical id plus a map of CloudFormation properties, and a
 * Ref can point at it through that id. The Builder starts from an id and a Type, and each call
 * returns a new Builder with one more property.
 */
package io.jallebex.kotmosphere.parameter

import io.jallebex.kotmosphere.functions.Referable
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * A template parameter
 */
class Parameter private constructor(
    override val id: String,
    override val properties: Map<String, Any>
) : Referable, ImplementationProperties {

    class Builder private constructor(
        val id: String,
        val properties: Map<String, Any>
    ) {
        /**
         * Type always goes in first, so every built Parameter has a Type entry.
         */
        constructor(id: String, type: Type) : this(id, mapOf("Type" to type.value))

        fun description(description: String) = thisPlus("Description" to description)

        fun default(value: String) = thisPlus("Default" to value)

        fun build() = Parameter(id, properties)

        /**
         * Adding a pair to a map replaces any existing key, so calling description twice keeps
         * only the last value.
         */
        private fun thisPlus(property: Pair<String, Any>) = Builder(id, properties + property)
    }

    /**
     * value is the exact type name written to the template, e.g. NUMBER_LIST gives List<Number>.
     */
    enum class Type(val value: String) {
        STRING("String"),
        NUMBER("Number"),
        NUMBER_LIST("List<Number>"),
        COMMA_DELIMITED_LIST("CommaDelimitedList")
    }
}
