/*
 * Assembles a CloudFormation template from an optional format version and description plus ordered
 * lists of parameters and resources, and writes it out as indented JSON. Callers chain calls on an
 * immutable Builder and finish with build, because the Template constructor is private. write
 * passes the template to one ObjectMapper that the companion object shares, and the serialisers
 * registered on it turn templates, resources, implementation properties and values into JSON.
 */
package io.jallebex.kotmosphere

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.databind.module.SimpleModule
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceSerialiser
import io.jallebex.kotmosphere.resources.tag.ValueSerialiser
import io.jallebex.kotmosphere.serialisation.ImplementationPropertiesSerialiser
import io.jallebex.kotmosphere.template.FormatVersion
import io.jallebex.kotmosphere.template.TemplateSerialiser
import java.io.Writer

/**
 * A CloudFormation template
 */
class Template private constructor(
    val formatVersion: FormatVersion?,
    val description: String?,
    val parameters: List<Parameter>,
    val resources: List<Resource>
) {
    /**
     * Writes the template as CloudFormation JSON, then closes the writer
     */
    fun write(writer: Writer) = mapper.writeValue(writer, this)

    /**
     * Each step copies the fields into a new Builder, so one partly built Builder can serve as a
     * shared base for several templates without those branches affecting each other.
     */
    class Builder private constructor(
        val formatVersion: FormatVersion?,
        val description: String?,
        val parameters: List<Parameter>,
        val resources: List<Resource>
    ) {
        constructor() : this(null, null, emptyList(), emptyList())

        fun formatVersion(version: FormatVersion) = Builder(version, description, parameters, resources)

        fun description(description: String) = Builder(formatVersion, description, parameters, resources)

        // parameters + parameter makes a new list with the item appended, so the order of calls
        // sets the order in the list, and adding the same parameter twice keeps both copies.
        fun parameter(parameter: Parameter) = Builder(formatVersion, description, parameters + parameter, resources)

        fun resource(resource: Resource) = Builder(formatVersion, description, parameters, resources + resource)

        fun build() = Template(formatVersion, description, parameters, resources)
    }

    private companion object {
        /**
         * Built once, when the companion object is first used, and then reused by every write;
         * UPPER_CAMEL_CASE renames only properties that no registered serialiser writes itself,
         * e.g. a bean property description becomes Description.
         */
        val mapper: ObjectMapper = ObjectMapper()
            .registerModule(
                SimpleModule()
                    .addSerializer(TemplateSerialiser())
                    .addSerializer(ResourceSerialiser())
                    .addSerializer(ImplementationPropertiesSerialiser())
                    .addSerializer(ValueSerialiser())
            )
            .setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .enable(SerializationFeature.INDENT_OUTPUT)
    }
}
