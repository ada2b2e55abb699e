/*
 * Writes a tag Value as its inner value alone, so the wrapper adds no JSON level of its own.
 */
package io.jallebex.kotmosphere.resources.tag

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer

class ValueSerialiser : StdSerializer<Value<*>>(Value::class.java) {
    override fun serialize(value: Value<*>, gen: JsonGenerator, provider: SerializerProvider) {
        // writeObject hands innerValue to the generator's codec, which picks the serialiser by its
        // runtime type.
        gen.writeObject(value.innerValue)
    }
}
