/*
 * Describes a Lambda function resource as a read-only property map, filled in through a chain of
 * builder calls. Each public setter on Function.Builder, Code.Builder or VpcConfig.Builder passes
 * its argument to a private Any overload. That overload adds one property under a fixed key and
 * returns a new builder, leaving the old one unchanged. String and function arguments are stored
 * as given, while Parameter arguments are first wrapped in Ref. Code, VpcConfig, DeadLetter,
 * Environment and Tracing become nested property values, and build() turns the collected map into
 * a Function carrying the builder's id and dependencies.
 */
package io.jallebex.kotmosphere.resources.lambda

import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.tag.Tag
import io.jallebex.kotmosphere.resources.tag.Value
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * Only Builder can create an instance, through build(), so the id, dependencies and properties
 * always come from a builder chain, and the resource type is fixed to FUNCTION.
 */
class Function private constructor(override val id: String, override val dependsOn: Set<String>, override val properties: Map<String, Any>) : Resource {

    override val type: ResourceType = ResourceType.FUNCTION

    /**
     * State is held in read-only values, and every setter returns a fresh Builder. A partly
     * configured builder can therefore be shared and branched without one branch seeing the
     * other's properties. Setting the same property twice keeps the later value, because adding a
     * pair to a map replaces an existing key.
     */
    class Builder private constructor(override val id: String, override val dependsOn: Set<String>, override val properties: Map<String, Any>) : ResourceBuilder<Function.Builder, Function>() {

        /**
         * Starts a chain with the given id, no dependencies and no properties.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        /**
         * Creates a new Builder from the given state, as the ResourceBuilder contract requires,
         * and does not modify this instance.
         */
        override fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>): Function.Builder {
            return Function.Builder(id, dependsOn, properties)
        }

        fun code(code: Function.Code): Function.Builder = thisPlus(Pair("Code", code))

        /**
         * The String and function overloads cast to Any only to reach the private overload, and a
         * Parameter is wrapped in Ref first. The value ends up inside a DeadLetter, so
         * DeadLetterConfig holds an object with a targetArn field rather than the bare value.
         */
        fun deadLetterTarget(arn: String): Function.Builder = deadLetterTarget(arn as Any)
        fun deadLetterTarget(arn: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = deadLetterTarget(arn as Any)
        fun deadLetterTarget(arn: Parameter): Function.Builder = deadLetterTarget(Ref(arn))
        private fun deadLetterTarget(arn: Any): Function.Builder = thisPlus(Pair("DeadLetterConfig", Function.DeadLetter(arn)))

        fun description(description: String): Function.Builder = description(description as Any)
        fun description(description: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = description(description as Any)
        fun description(description: Parameter): Function.Builder = description(Ref(description))
        private fun description(description: Any): Function.Builder = thisPlus(Pair("Description", description))

        /**
         * Each Variable becomes one map entry from its key to its wrapped Value. If two variables
         * share a key, toMap keeps the one met last in the set's iteration order. An empty set
         * still stores an Environment with an empty map.
         */
        fun environment(variables: Set<Function.Environment.Variable>): Function.Builder {
            val environment = Function.Environment(variables.map { variable -> Pair(variable.key, variable.value) }.toMap())
            return thisPlus(Pair("Environment", environment))
        }

        fun name(name: String): Function.Builder = name(name as Any)
        fun name(name: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = name(name as Any)
        fun name(name: Parameter): Function.Builder = name(Ref(name))
        private fun name(name: Any): Function.Builder = thisPlus(Pair("FunctionName", name))

        fun handler(function: String): Function.Builder = handler(function as Any)
        fun handler(function: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = handler(function as Any)
        fun handler(function: Parameter): Function.Builder = handler(Ref(function))
        private fun handler(function: Any): Function.Builder = thisPlus(Pair("Handler", function))

        fun kmsKey(arn: String): Function.Builder = kmsKey(arn as Any)
        fun kmsKey(arn: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = kmsKey(arn as Any)
        fun kmsKey(arn: Parameter): Function.Builder = kmsKey(Ref(arn))
        private fun kmsKey(arn: Any): Function.Builder = thisPlus(Pair("KmsKeyArn", arn))

        /**
         * The enum overload passes the plain Int, which only the private Any overload accepts, so
         * _1024MB is stored as 1024 under MemorySize.
         */
        fun memorySize(size: Function.Memory): Function.Builder = memorySize(size.value)
        fun memorySize(size: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = memorySize(size as Any)
        fun memorySize(size: Parameter): Function.Builder = memorySize(Ref(size))
        private fun memorySize(size: Any): Function.Builder = thisPlus(Pair("MemorySize", size))

        fun maxConcurrentExecutions(max: Int): Function.Builder = maxConcurrentExecutions(max as Any)
        fun maxConcurrentExecutions(max: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = maxConcurrentExecutions(max as Any)
        fun maxConcurrentExecutions(max: Parameter): Function.Builder = maxConcurrentExecutions(Ref(max))
        /**
         * Stored under the ReservedConcurrentExecutions key, whose name differs from this method's
         * name.
         */
        private fun maxConcurrentExecutions(max: Any): Function.Builder = thisPlus(Pair("ReservedConcurrentExecutions", max))

        fun role(arn: String): Function.Builder = role(arn as Any)
        fun role(arn: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = role(arn as Any)
        fun role(arn: Parameter): Function.Builder = role(Ref(arn))
        private fun role(arn: Any): Function.Builder = thisPlus(Pair("Role", arn))

        /**
         * The enum overload stores only its string, so JAVA_8 is stored as java8 under Runtime.
         */
        fun runtime(runtime: Function.Runtime): Function.Builder = runtime(runtime.value)
        fun runtime(runtime: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = runtime(runtime as Any)
        fun runtime(runtime: Parameter): Function.Builder = runtime(Ref(runtime))
        private fun runtime(runtime: Any): Function.Builder = thisPlus(Pair("Runtime", runtime))

        /**
         * The tag set is stored as given, without conversion to another form.
         */
        fun tags(tags: Set<Tag>): Function.Builder = thisPlus(Pair("Tags", tags))

        /**
         * The value is a count of seconds, so timeout(30) stores 30 under Timeout.
         */
        fun timeout(seconds: Int): Function.Builder = timeout(seconds as Any)
        fun timeout(seconds: io.jallebex.kotmosphere.functions.Function<*>): Function.Builder = timeout(seconds as Any)
        fun timeout(seconds: Parameter): Function.Builder = timeout(Ref(seconds))
        private fun timeout(seconds: Any): Function.Builder = thisPlus(Pair("Timeout", seconds))

        /**
         * Only the mode's string is kept, wrapped in Tracing, so ACTIVE yields Tracing("Active")
         * under TracingConfig.
         */
        fun tracing(mode: Function.Tracing.Mode): Function.Builder = thisPlus(Pair("TracingConfig", Function.Tracing(mode.value)))

        fun vpcConfig(config: Function.VpcConfig): Function.Builder = thisPlus(Pair("VpcConfig", config))

        /**
         * Takes a snapshot of the current state. The builder stays usable, and later calls on it
         * do not affect the built Function.
         */
        override fun build() = Function(id, dependsOn, properties)

    }

    /**
     * Groups the settings for where the function's code comes from, kept as a property map exposed
     * through ImplementationProperties. Instances are created only through its Builder.
     */
    class Code private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

            constructor() : this(emptyMap())

            /**
             * S3Bucket, S3Key and S3ObjectVersion name a stored object, while ZipFile holds inline
             * source, and each key is set independently of the others.
             */
            fun bucket(name: String): Function.Code.Builder = bucket(name as Any)
            fun bucket(name: io.jallebex.kotmosphere.functions.Function<*>): Function.Code.Builder = bucket(name as Any)
            fun bucket(name: Parameter): Function.Code.Builder = bucket(Ref(name))
            private fun bucket(name: Any): Function.Code.Builder = thisPlus(Pair("S3Bucket", name))

            fun objectKey(key: String): Function.Code.Builder = objectKey(key as Any)
            fun objectKey(key: io.jallebex.kotmosphere.functions.Function<*>): Function.Code.Builder = objectKey(key as Any)
            fun objectKey(key: Parameter): Function.Code.Builder = objectKey(Ref(key))
            private fun objectKey(key: Any): Function.Code.Builder = thisPlus(Pair("S3Key", key))

            fun objectVersion(id: String): Function.Code.Builder = objectVersion(id as Any)
            fun objectVersion(id: io.jallebex.kotmosphere.functions.Function<*>): Function.Code.Builder = objectVersion(id as Any)
            fun objectVersion(id: Parameter): Function.Code.Builder = objectVersion(Ref(id))
            private fun objectVersion(id: Any): Function.Code.Builder = thisPlus(Pair("S3ObjectVersion", id))

            fun sourceCode(code: String): Function.Code.Builder = sourceCode(code as Any)
            fun sourceCode(code: io.jallebex.kotmosphere.functions.Function<*>): Function.Code.Builder = sourceCode(code as Any)
            fun sourceCode(code: Parameter): Function.Code.Builder = sourceCode(Ref(code))
            private fun sourceCode(code: Any): Function.Code.Builder = thisPlus(Pair("ZipFile", code))

            fun build() = Function.Code(properties)

            /**
             * Returns a new builder with one more entry. An existing key is replaced, so repeated
             * calls keep the last value.
             */
            private fun thisPlus(property: Pair<String, Any>): Function.Code.Builder = Function.Code.Builder(properties + property)

        }

    }

    /**
     * Wraps a dead-letter target so the builder stores it as a nested object.
     */
    data class DeadLetter(val targetArn: Any)

    data class Environment(val variables: Map<String, Any>) {

        /**
         * The primary constructor is private, so every Value is built from one of the three
         * accepted kinds. A Parameter is turned into a Ref before wrapping.
         */
        data class Variable private constructor(val key: String, val value: Value<*>) {

            constructor(key: String, value: String) : this(key, Value(value))
            constructor(key: String, value: io.jallebex.kotmosphere.functions.Function<*>) : this(key, Value(value))
            constructor(key: String, value: Parameter) : this(key, Value(Ref(value)))

        }

    }

    /**
     * Memory sizes in megabytes, from 128 to 1536 in steps of 64. Only value is stored by
     * memorySize, not the constant's name.
     */
    enum class Memory(val value: Int) {
        _128MB(128),
        _192MB(192),
        _256MB(256),
        _320MB(320),
        _384MB(384),
        _448MB(448),
        _512MB(512),
        _576MB(576),
        _640MB(640),
        _704MB(704),
        _768MB(768),
        _832MB(832),
        _896MB(896),
        _960MB(960),
        _1024MB(1024),
        _1088MB(1088),
        _1152MB(1152),
        _1216MB(1216),
        _1280MB(1280),
        _1344MB(1344),
        _1408MB(1408),
        _1472MB(1472),
        _1536MB(1536);
    }

    /**
     * Each constant carries the identifier string that runtime() stores.
     */
    enum class Runtime(val value: String) {
        DOT_NET_CORE_1_0("dotnetcore1.0"),
        DOT_NET_CORE_2_0("dotnetcore2.0"),
        GO_1_X("go1.x"),
        JAVA_8("java8"),
        NODE_JS("nodejs"),
        NODE_JS_4_3("nodejs4.3"),
        NODE_JS_4_3_EDGE("nodejs4.3-edge"),
        NODE_JS_6_10("nodejs6.10"),
        PYTHON_2_7("python2.7"),
        PYTHON_3_6("python3.6");
    }

    /**
     * Holds the mode in its string form, as taken from Mode.value.
     */
    data class Tracing(val mode: String) {

        enum class Mode(val value: String) {
            ACTIVE("Active"),
            PASS_THROUGH("PassThrough");
        }

    }

    /**
     * Network settings for the function, built the same way as Code and stored under the VpcConfig
     * key. It can hold only the security group and subnet id properties.
     */
    class VpcConfig private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

            constructor() : this(emptyMap())

            /**
             * A set of literal ids is stored as the set itself, while a Parameter becomes a single
             * Ref rather than a set.
             */
            fun securityGroups(ids: Set<String>): VpcConfig.Builder = securityGroups(ids as Any)
            fun securityGroups(ids: io.jallebex.kotmosphere.functions.Function<*>): VpcConfig.Builder = securityGroups(ids as Any)
            fun securityGroups(ids: Parameter): VpcConfig.Builder = securityGroups(Ref(ids))
            private fun securityGroups(ids: Any): VpcConfig.Builder = thisPlus(Pair("SecurityGroupIds", ids))

            fun subnets(ids: Set<String>): VpcConfig.Builder = subnets(ids as Any)
            fun subnets(ids: io.jallebex.kotmosphere.functions.Function<*>): VpcConfig.Builder = subnets(ids as Any)
            fun subnets(ids: Parameter): VpcConfig.Builder = subnets(Ref(ids))
            private fun subnets(ids: Any): VpcConfig.Builder = thisPlus(Pair("SubnetIds", ids))

            fun build() = VpcConfig(properties)

            /**
             * Same copy-on-add step as Code.Builder, so a repeated key keeps the last value and
             * the previous builder is untouched.
             */
            private fun thisPlus(property: Pair<String, Any>): VpcConfig.Builder = VpcConfig.Builder(properties + property)
        }
    }

}
