/*
 * Test helpers that write a template to text, parse it back with Jackson and reach a resource's
 * Type or Properties by logical id.
 */
package io.jallebex.kotmosphere

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import io.jallebex.kotmosphere.resources.Resource
import java.io.StringWriter

/**
 * Writes a template holding these resources and reads its JSON back
 */
fun written(vararg resources: Resource): JsonNode =
    written(resources.fold(Template.Builder()) { builder, resource -> builder.resource(resource) }.build())

/**
 * The template writes into an in-memory StringWriter whose collected text is then parsed into a
 * tree.
 */
fun written(template: Template): JsonNode =
    ObjectMapper().readTree(StringWriter().also { template.write(it) }.toString())

fun JsonNode.properties(id: String): JsonNode = this["Resources"][id]["Properties"]

fun json(text: String): JsonNode = ObjectMapper().readTree(text)

fun JsonNode.type(id: String): String = this["Resources"][id]["Type"].asText()
