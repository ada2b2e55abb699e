/*
 * Builds an immutable description of an auto scaling group resource as a map from template
 * property names to values, plus nested value objects for lifecycle hooks, metric collection and
 * notifications. Each setter returns a new builder with one more map entry, so earlier builders
 * stay unchanged and setting the same key again replaces its value. Most properties have public
 * overloads for a literal, a Function<*> and a Parameter. Parameters are wrapped in Ref, and every
 * overload forwards to one private Any overload that writes the key. Enum arguments are turned
 * into their string value before storage, and build() wraps the gathered id, dependencies and
 * properties in the final object.
 */
package io.jallebex.kotmosphere.resources.autoscaling

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.tag.AutoScalingGroupTag
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * Finished resource holding the id, dependency set and property map gathered by its Builder; the
 * private constructor means instances come only from Builder.build().
 */
class AutoScalingGroup private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
) : Resource {

    /**
     * Fixed for every instance, so the resource kind is never part of the property map.
     */
    override val type: ResourceType
        get() = ResourceType.AUTO_SCALING_GROUP

    /**
     * Immutable builder: its state lives only in constructor vals, and each setter yields a fresh
     * Builder rather than mutating this one.
     */
    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, AutoScalingGroup>() {

        /**
         * Public entry point that starts with no dependencies and no properties.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        override fun build(): AutoScalingGroup =
            AutoScalingGroup(id, dependsOn, properties)

        /**
         * Override that hands back a Builder of this concrete type for the given id, dependencies
         * and properties, keeping chained calls typed as AutoScalingGroup.Builder.
         */
        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ): Builder =
            Builder(id, dependsOn, properties)

        /**
         * The cast to Any is what selects the private overload; without it this call would resolve
         * to itself and recurse forever. The same pattern recurs in every public overload below.
         */
        fun availabilityZones(ids: Set<String>): Builder =
            availabilityZones(ids as Any)

        fun availabilityZones(ids: Function<*>): Builder =
            availabilityZones(ids as Any)

        /**
         * A Parameter is not stored directly but wrapped in Ref, so the key holds a reference to
         * the parameter rather than the Parameter object.
         */
        fun availabilityZones(ids: Parameter): Builder =
            availabilityZones(Ref(ids))

        private fun availabilityZones(ids: Any): Builder =
            thisPlus("AvailabilityZones" to ids)

        /**
         * The Int is stored as its decimal string, so cooldown(300) writes "Cooldown" to "300".
         */
        fun cooldown(seconds: Int): Builder =
            cooldown(seconds.toString())

        fun cooldown(seconds: Function<*>): Builder =
            cooldown(seconds as Any)

        fun cooldown(seconds: Parameter): Builder =
            cooldown(Ref(seconds))

        private fun cooldown(seconds: Any): Builder =
            thisPlus("Cooldown" to seconds)

        /**
         * Stored as a string like the other size setters: desiredCapacity(2) writes
         * "DesiredCapacity" to "2".
         */
        fun desiredCapacity(instances: Int): Builder =
            desiredCapacity(instances.toString())

        fun desiredCapacity(instances: Function<*>): Builder =
            desiredCapacity(instances as Any)

        fun desiredCapacity(instances: Parameter): Builder =
            desiredCapacity(Ref(instances))

        private fun desiredCapacity(instances: Any): Builder =
            thisPlus("DesiredCapacity" to instances)

        /**
         * Unlike cooldown and the size setters, the Int is kept as a number, so
         * healthCheckGracePeriod(60) writes "HealthCheckGracePeriod" to the Int 60, not "60".
         */
        fun healthCheckGracePeriod(seconds: Int): Builder =
            healthCheckGracePeriod(seconds as Any)

        fun healthCheckGracePeriod(seconds: Function<*>): Builder =
            healthCheckGracePeriod(seconds as Any)

        fun healthCheckGracePeriod(seconds: Parameter): Builder =
            healthCheckGracePeriod(Ref(seconds))

        private fun healthCheckGracePeriod(seconds: Any): Builder =
            thisPlus("HealthCheckGracePeriod" to seconds)

        /**
         * Stores the enum's string value, so HealthCheckType.ELB becomes "ELB".
         */
        fun healthCheckType(type: HealthCheckType): Builder =
            healthCheckType(type.value)

        fun healthCheckType(type: Function<*>): Builder =
            healthCheckType(type as Any)

        fun healthCheckType(type: Parameter): Builder =
            healthCheckType(Ref(type))

        private fun healthCheckType(type: Any): Builder =
            thisPlus("HealthCheckType" to type)

        /**
         * Writes the key "InstanceId"; the method name differs from the property it sets.
         */
        fun createFromInstance(id: String): Builder =
            createFromInstance(id as Any)

        fun createFromInstance(id: Function<*>): Builder =
            createFromInstance(id as Any)

        fun createFromInstance(id: Parameter): Builder =
            createFromInstance(Ref(id))

        private fun createFromInstance(id: Any): Builder =
            thisPlus("InstanceId" to id)

        fun launchConfiguration(name: String): Builder =
            launchConfiguration(name as Any)

        fun launchConfiguration(name: Function<*>): Builder =
            launchConfiguration(name as Any)

        fun launchConfiguration(name: Parameter): Builder =
            launchConfiguration(Ref(name))

        /**
         * Accepts the launch configuration resource itself and stores a Ref to it, so the value is
         * resolved from that resource rather than written as a literal name.
         */
        fun launchConfiguration(name: LaunchConfiguration): Builder =
            launchConfiguration(Ref(name))

        private fun launchConfiguration(name: Any): Builder =
            thisPlus("LaunchConfigurationName" to name)

        /**
         * The LifecycleHook objects are stored as they are, with no conversion to strings; the
         * same holds for metrics, notifications and tags below.
         */
        fun lifecycleHooks(hooks: Set<LifecycleHook>): Builder =
            thisPlus("LifecycleHookSpecificationList" to hooks)

        fun loadBalancers(names: Set<String>): Builder =
            loadBalancers(names as Any)

        fun loadBalancers(names: Function<*>): Builder =
            loadBalancers(names as Any)

        fun loadBalancers(names: Parameter): Builder =
            loadBalancers(Ref(names))

        private fun loadBalancers(names: Any): Builder =
            thisPlus("LoadBalancerNames" to names)

        /**
         * maxSize(4) writes "MaxSize" to "4"; no check against minSize or desiredCapacity is made
         * here.
         */
        fun maxSize(instances: Int): Builder =
            maxSize(instances.toString())

        fun maxSize(instances: Function<*>): Builder =
            maxSize(instances as Any)

        fun maxSize(instances: Parameter): Builder =
            maxSize(Ref(instances))

        private fun maxSize(instances: Any): Builder =
            thisPlus("MaxSize" to instances)

        fun metrics(metrics: Set<MetricCollection>): Builder =
            thisPlus("MetricsCollection" to metrics)

        /**
         * minSize(1) writes "MinSize" to "1"; no range or order checks happen in the builder.
         */
        fun minSize(instances: Int): Builder =
            minSize(instances.toString())

        fun minSize(instances: Function<*>): Builder =
            minSize(instances as Any)

        fun minSize(instances: Parameter): Builder =
            minSize(Ref(instances))

        private fun minSize(instances: Any): Builder =
            thisPlus("MinSize" to instances)

        fun notifications(notifications: Set<Notification>): Builder =
            thisPlus("NotificationConfigurations" to notifications)

        fun placementGroup(name: String): Builder =
            placementGroup(name as Any)

        fun placementGroup(name: Function<*>): Builder =
            placementGroup(name as Any)

        fun placementGroup(name: Parameter): Builder =
            placementGroup(Ref(name))

        private fun placementGroup(name: Any): Builder =
            thisPlus("PlacementGroup" to name)

        fun tags(tags: Set<AutoScalingGroupTag>): Builder =
            thisPlus("Tags" to tags)

        fun targetGroups(arns: Set<String>): Builder =
            targetGroups(arns as Any)

        fun targetGroups(arns: Function<*>): Builder =
            targetGroups(arns as Any)

        fun targetGroups(arns: Parameter): Builder =
            targetGroups(Ref(arns))

        private fun targetGroups(arns: Any): Builder =
            thisPlus("TargetGroupARNs" to arns)

        /**
         * Maps each policy to its string value before storing, so {OLDEST_INSTANCE, DEFAULT}
         * becomes {"OldestInstance", "Default"}. An empty set stores an empty set rather than
         * omitting the key.
         */
        fun terminationPolicies(policies: Set<TerminationPolicy>): Builder =
            terminationPolicies(policies.map { policy -> policy.value }.toSet())

        fun terminationPolicies(policies: Function<*>): Builder =
            terminationPolicies(policies as Any)

        fun terminationPolicies(policies: Parameter): Builder =
            terminationPolicies(Ref(policies))

        private fun terminationPolicies(policies: Any): Builder =
            thisPlus("TerminationPolicies" to policies)

        /**
         * Stores the subnet ids under "VPCZoneIdentifier" unchanged; no check is made against
         * availabilityZones.
         */
        fun vpcZoneIdentifier(ids: Set<String>): Builder =
            vpcZoneIdentifier(ids as Any)

        fun vpcZoneIdentifier(ids: Function<*>): Builder =
            vpcZoneIdentifier(ids as Any)

        fun vpcZoneIdentifier(ids: Parameter): Builder =
            vpcZoneIdentifier(Ref(ids))

        private fun vpcZoneIdentifier(ids: Any): Builder =
            thisPlus("VPCZoneIdentifier" to ids)
    }

    /**
     * Each constant's value is the literal written into the template by healthCheckType.
     */
    enum class HealthCheckType(val value: String) {
        EC2("EC2"),
        ELB("ELB")
    }

    /**
     * Value object whose properties are exposed through ImplementationProperties; it holds only
     * the map built by its Builder.
     */
    class LifecycleHook private constructor(
        override val properties: Map<String, Any>
    ) : ImplementationProperties {

        /**
         * Follows the same copy-on-write pattern as the outer Builder but defines its own
         * thisPlus, since it has no id or dependencies.
         */
        class Builder private constructor(
            val properties: Map<String, Any>
        ) {

            constructor() : this(emptyMap())

            fun build(): LifecycleHook =
                LifecycleHook(properties)

            /**
             * Map plus pair returns a new map, so the current builder's map is never altered and a
             * repeated key keeps only the last value.
             */
            private fun thisPlus(property: Pair<String, Any>): Builder =
                Builder(properties + property)

            /**
             * Stores the enum's string, so Result.CONTINUE writes "CONTINUE".
             */
            fun defaultResult(result: Result): Builder =
                defaultResult(result.value)

            fun defaultResult(result: Function<*>): Builder =
                defaultResult(result as Any)

            fun defaultResult(result: Parameter): Builder =
                defaultResult(Ref(result))

            private fun defaultResult(result: Any): Builder =
                thisPlus("DefaultResult" to result)

            /**
             * Writes the key "HeartbeatTimeout" and keeps the Int as a number, so timeout(300)
             * stores 300 rather than "300".
             */
            fun timeout(seconds: Int): Builder =
                timeout(seconds as Any)

            fun timeout(seconds: Function<*>): Builder =
                timeout(seconds as Any)

            fun timeout(seconds: Parameter): Builder =
                timeout(Ref(seconds))

            private fun timeout(seconds: Any): Builder =
                thisPlus("HeartbeatTimeout" to seconds)

            /**
             * Writes the key "LifecycleHookName".
             */
            fun name(name: String): Builder =
                name(name as Any)

            fun name(name: Function<*>): Builder =
                name(name as Any)

            fun name(name: Parameter): Builder =
                name(Ref(name))

            private fun name(name: Any): Builder =
                thisPlus("LifecycleHookName" to name)

            /**
             * Stores the enum's prefixed string, so Type.INSTANCE_LAUNCHING writes
             * "autoscaling:EC2_INSTANCE_LAUNCHING".
             */
            fun transition(type: Type): Builder =
                transition(type.value)

            fun transition(type: Function<*>): Builder =
                transition(type as Any)

            fun transition(type: Parameter): Builder =
                transition(Ref(type))

            private fun transition(type: Any): Builder =
                thisPlus("LifecycleTransition" to type)

            fun notificationMetadata(metadata: String): Builder =
                notificationMetadata(metadata as Any)

            fun notificationMetadata(metadata: Function<*>): Builder =
                notificationMetadata(metadata as Any)

            fun notificationMetadata(metadata: Parameter): Builder =
                notificationMetadata(Ref(metadata))

            private fun notificationMetadata(metadata: Any): Builder =
                thisPlus("NotificationMetadata" to metadata)

            fun notificationTarget(arn: String): Builder =
                notificationTarget(arn as Any)

            fun notificationTarget(arn: Function<*>): Builder =
                notificationTarget(arn as Any)

            fun notificationTarget(arn: Parameter): Builder =
                notificationTarget(Ref(arn))

            private fun notificationTarget(arn: Any): Builder =
                thisPlus("NotificationTargetARN" to arn)

            fun role(arn: String): Builder =
                role(arn as Any)

            fun role(arn: Function<*>): Builder =
                role(arn as Any)

            fun role(arn: Parameter): Builder =
                role(Ref(arn))

            private fun role(arn: Any): Builder =
                thisPlus("RoleARN" to arn)
        }

        /**
         * Values written by defaultResult; each constant's string equals its name.
         */
        enum class Result(val value: String) {
            ABANDON("ABANDON"),
            CONTINUE("CONTINUE")
        }

        /**
         * Values written by transition; unlike Result, the strings carry an "autoscaling:" prefix
         * that the constant names omit.
         */
        enum class Type(val value: String) {
            INSTANCE_LAUNCHING("autoscaling:EC2_INSTANCE_LAUNCHING"),
            INSTANCE_TERMINATING("autoscaling:EC2_INSTANCE_TERMINATING")
        }
    }

    /**
     * Value object for one metrics collection entry, built the same way as LifecycleHook.
     */
    class MetricCollection private constructor(
        override val properties: Map<String, Any>
    ) : ImplementationProperties {

        class Builder private constructor(
            val properties: Map<String, Any>
        ) {

            constructor() : this(emptyMap())

            fun build(): MetricCollection =
                MetricCollection(properties)

            private fun thisPlus(property: Pair<String, Any>): Builder =
                Builder(properties + property)

            fun granularity(granularity: Granularity): Builder =
                granularity(granularity.value)

            fun granularity(granularity: Function<*>): Builder =
                granularity(granularity as Any)

            fun granularity(granularity: Parameter): Builder =
                granularity(Ref(granularity))

            private fun granularity(granularity: Any): Builder =
                thisPlus("Granularity" to granularity)

            /**
             * Converts the enum set to a set of strings, so {MIN_SIZE, MAX_SIZE} stores
             * {"GroupMinSize", "GroupMaxSize"}.
             */
            fun metrics(types: Set<Type>): Builder =
                metrics(types.map { type -> type.value }.toSet())

            fun metrics(types: Function<*>): Builder =
                metrics(types as Any)

            fun metrics(types: Parameter): Builder =
                metrics(Ref(types))

            private fun metrics(types: Any): Builder =
                thisPlus("Metrics" to types)
        }

        /**
         * The only granularity offered; the leading underscore is needed because a Kotlin
         * identifier cannot start with a digit.
         */
        enum class Granularity(val value: String) {
            _1_MINUTE("1Minute")
        }

        /**
         * Each value is the metric name written by metrics(); the constant names drop the "Group"
         * prefix and the plural.
         */
        enum class Type(val value: String) {
            MIN_SIZE("GroupMinSize"),
            MAX_SIZE("GroupMaxSize"),
            DESIRED_CAPACITY("GroupDesiredCapacity"),
            IN_SERVICE_INSTANCE("GroupInServiceInstances"),
            PENDING_INSTANCE("GroupPendingInstances"),
            STANDBY_INSTANCE("GroupStandbyInstances"),
            TERMINATING_INSTANCE("GroupTerminatingInstances"),
            TOTAL_INSTANCE("GroupTotalInstances")
        }
    }

    /**
     * Value object pairing notification types with a topic, built the same way as the other nested
     * classes.
     */
    class Notification private constructor(
        override val properties: Map<String, Any>
    ) : ImplementationProperties {

        class Builder private constructor(
            val properties: Map<String, Any>
        ) {

            constructor() : this(emptyMap())

            fun build(): Notification =
                Notification(properties)

            private fun thisPlus(property: Pair<String, Any>): Builder =
                Builder(properties + property)

            /**
             * Converts enum constants to their prefixed strings, so {INSTANCE_LAUNCH} stores
             * {"autoscaling:EC2_INSTANCE_LAUNCH"}.
             */
            fun types(types: Set<Type>): Builder =
                types(types.map { type -> type.value }.toSet())

            fun types(types: Function<*>): Builder =
                types(types as Any)

            fun types(types: Parameter): Builder =
                types(Ref(types))

            private fun types(types: Any): Builder =
                thisPlus("NotificationTypes" to types)

            /**
             * Writes the key "TopicARN"; the string is stored unchecked.
             */
            fun topic(arn: String): Builder =
                topic(arn as Any)

            fun topic(arn: Function<*>): Builder =
                topic(arn as Any)

            fun topic(arn: Parameter): Builder =
                topic(Ref(arn))

            private fun topic(arn: Any): Builder =
                thisPlus("TopicARN" to arn)
        }

        /**
         * Strings written by types(); every value carries the "autoscaling:" prefix.
         */
        enum class Type(val value: String) {
            INSTANCE_LAUNCH("autoscaling:EC2_INSTANCE_LAUNCH"),
            INSTANCE_LAUNCH_ERROR("autoscaling:EC2_INSTANCE_LAUNCH_ERROR"),
            INSTANCE_TERMINATE("autoscaling:EC2_INSTANCE_TERMINATE"),
            INSTANCE_TERMINATE_ERROR("autoscaling:EC2_INSTANCE_TERMINATE_ERROR"),
            TEST_NOTIFICATION("autoscaling:TEST_NOTIFICATION")
        }
    }

    /**
     * Strings written by terminationPolicies(Set); the values are CamelCase rather than upper case
     * like the constant names.
     */
    enum class TerminationPolicy(val value: String) {
        CLOSEST_TO_NEXT_INSTANCE_HOUR("ClosestToNextInstanceHour"),
        DEFAULT("Default"),
        OLDEST_INSTANCE("OldestInstance"),
        OLDEST_LAUNCH_CONFIGURATION("OldestLaunchConfiguration"),
        NEWEST_INSTANCE("NewestInstance")
    }
}
