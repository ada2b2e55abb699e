/*
 * Writes ImplementationProperties as one flat JSON object, with one field per entry of its
 * properties map.
 */
package io.jallebex.kotmosphere.serialisation

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

class ImplementationPropertiesSerialiser : StdSerializer<ImplementationProperties>(ImplementationProperties::class.java) {
    override fun serialize(value: ImplementationProperties, gen: JsonGenerator, provider: SerializerProvider) {
        gen.writeStartObject()
        // An empty map yields {}. Fields follow the map's iteration order, and each value is
        // serialised by Jackson according to its type.
        value.properties.entries.forEach { (key, property) ->
            gen.writeObjectField(key, property)
        }
        gen.writeEndObject()
    }
}
