/*
 * Builds an S3 bucket-policy resource through a builder. Each setter adds one property under a
 * fixed key: "Bucket" takes a name, a function, or a Ref wrapped around a parameter, and
 * "PolicyDocument" takes the IAM policy. construct gives the base builder a way to make a new
 * Builder from the id, dependencies and properties. build then copies them into the resource.
 */
package io.jallebex.kotmosphere.resources.s3

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.iam.Policy

/**
 * A resource type that describes the policy of an s3 bucket
 */
class BucketPolicy private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
) : Resource {

    /**
     * The type is fixed for every instance and is not passed through the builder.
     */
    override val type = ResourceType.BUCKET_POLICY

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, BucketPolicy>() {
        /**
         * Public starting point: the builder begins with no dependencies and no properties.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ) = Builder(
            id, dependsOn, properties
        )

        /**
         * The name of the bucket
         */
        fun bucket(bucket: String) = thisPlus("Bucket" to bucket)

        /**
         * The reference to the bucket
         */
        fun bucket(bucket: Function<*>) = thisPlus("Bucket" to bucket)

        /**
         * The parameter containing the bucket name
         */
        fun bucket(bucket: Parameter) = thisPlus("Bucket" to Ref(bucket))

        /**
         * The policy
         */
        fun policy(policy: Policy) = thisPlus("PolicyDocument" to policy)

        /**
         * build does not check that Bucket or PolicyDocument were set, so it can return a policy
         * that lacks either.
         */
        override fun build() = BucketPolicy(
            id,
            dependsOn,
            properties
        )
    }
}
