/*
 * Writes the body of one resource as a JSON object holding Type, then DependsOn if present, then
 * Properties; the resource's id is not written here.
 */
package io.jallebex.kotmosphere.resources

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

/**
 * The resource serialiser class
 */
internal class ResourceSerialiser : StdSerializer<Resource>(Resource::class.java) {
    override fun serialize(resource: Resource, generator: JsonGenerator, provider: SerializerProvider) {
        generator.writeStartObject()
        generator.writeStringField("Type", resource.type.awsType)
        // DependsOn is left out entirely when the set is empty instead of being written as [],
        // while Properties is always written and becomes {} when the map is empty.
        if (resource.dependsOn.isNotEmpty()) {
            generator.writeObjectField("DependsOn", resource.dependsOn)
        }
        generator.writeObjectField("Properties", resource.properties)
        generator.writeEndObject()
    }
}
