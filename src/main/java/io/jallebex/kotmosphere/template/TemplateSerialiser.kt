/*
 * Serialises a Template into a JSON object with its sections in a fixed order: the optional format
 * version, the optional description, then Parameters, then Resources. Parameters and resources are
 * each written as an object keyed by their id. The body of each entry is delegated to the
 * serialiser the provider returns for Parameter or Resource.
 */
package io.jallebex.kotmosphere.template

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

import io.jallebex.kotmosphere.Template
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource

/**
 * The template serialiser class
 */
internal class TemplateSerialiser : StdSerializer<Template>(Template::class.java) {
    override fun serialize(
        template: Template,
        generator: JsonGenerator,
        provider: SerializerProvider
    ) {
        // Each helper writes fields into this open object, so all of them must run between the
        // start and end calls.
        generator.writeStartObject()
        writeFormatVersion(template, generator)
        writeDescription(template, generator)
        writeParameters(template, generator, provider)
        writeResources(template, generator, provider)
        generator.writeEndObject()
    }

    private fun writeFormatVersion(
        template: Template,
        generator: JsonGenerator
    ) {
        val formatVersion = template.formatVersion

        // A null format version leaves the key out rather than writing null; the same holds for
        // the description.
        if (formatVersion != null) {
            generator.writeStringField(
                "AWSTemplateFormatVersion", formatVersion.awsVersion
            )
        }
    }

    private fun writeDescription(
        template: Template,
        generator: JsonGenerator
    ) {
        val description = template.description

        if (description != null) {
            generator.writeStringField(
                "Description", description
            )
        }
    }

    private fun writeParameters(
        template: Template,
        generator: JsonGenerator,
        provider: SerializerProvider
    ) {
        // The serialiser is looked up once for the Parameter class and reused for every parameter,
        // so the runtime subclass does not choose it.
        val parameterSerialiser = provider.findValueSerializer(Parameter::class.java)
        // With no parameters the Parameters key is skipped entirely.
        if (template.parameters.isEmpty()) {
            return
        } else {
            generator.writeFieldName("Parameters")
            generator.writeStartObject()
            template.parameters.forEach { parameter ->
                generator.writeFieldName(parameter.id)
                parameterSerialiser.serialize(parameter, generator, provider)
            }
            generator.writeEndObject()
        }
    }

    private fun writeResources(
        template: Template,
        generator: JsonGenerator,
        provider: SerializerProvider
    ) {
        val resourceSerialiser = provider.findValueSerializer(Resource::class.java)
        // Unlike Parameters, Resources is always written, so a template with no resources still
        // yields "Resources": {}.
        generator.writeFieldName("Resources")
        generator.writeStartObject()
        template.resources.forEach { resource ->
            generator.writeFieldName(resource.id)
            // The field name must be written just before the body, or the generator would produce
            // a value with no key inside the object.
            resourceSerialiser.serialize(resource, generator, provider)
        }
        generator.writeEndObject()
    }
}
