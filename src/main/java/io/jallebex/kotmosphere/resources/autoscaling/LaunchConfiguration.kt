/*
 * Assembles an auto-scaling launch configuration resource as an immutable map of property names to
 * values, built up through chained builder calls. Each setter comes in typed overloads, such as a
 * literal, a Function<*> or a Parameter wrapped in Ref, and they all funnel into one private Any
 * overload that adds a single key. Every call returns a new builder instead of changing the
 * receiver, so a partly configured builder can be reused for several variants. Block device
 * mappings and their EBS devices are built the same way by nested builders, and the finished
 * objects are stored as values inside the outer property map.
 */
package io.jallebex.kotmosphere.resources.autoscaling

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.ec2.InstanceType
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * Holds only what its Builder passed in; the constructor is private, so Builder.build is the
 * single way to obtain an instance.
 */
class LaunchConfiguration private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
) : Resource {
    /**
     * Fixed for every instance, unlike id, dependsOn and properties, which come from the builder.
     */
    override val type: ResourceType = ResourceType.LAUNCH_CONFIGURATION

    /**
     * Carries the same three values as the resource it builds; the private constructor keeps
     * callers on the public id-only constructor, and later states are produced through construct.
     */
    class Builder private constructor(
            override val id: String,
            override val dependsOn: Set<String>,
            override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, LaunchConfiguration>() {

        /**
         * Starts with no dependencies and no properties, so calling build right after this yields
         * a resource whose property map is empty.
         */
        constructor(id: String) : this(id, setOf(), mapOf())

        /**
         * Returns a fresh Builder holding exactly the given values, overridden from
         * ResourceBuilder; the receiver's own fields play no part in the result.
         */
        override fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>): Builder =
                Builder(id, dependsOn, properties)

        /**
         * The cast to Any matters: without it the call would bind to this same Boolean overload
         * and recurse forever, whereas a value typed Any matches only the private overload below.
         */
        fun associatePublicIpAddress(associate: Boolean) =
                associatePublicIpAddress(associate as Any)

        fun associatePublicIpAddress(associate: Function<*>) =
                associatePublicIpAddress(associate as Any)

        /**
         * A Parameter is not stored as it stands but wrapped in Ref first, so the property holds a
         * reference to the parameter rather than the parameter object.
         */
        fun associatePublicIpAddress(associate: Parameter) =
                associatePublicIpAddress(Ref(associate))

        /**
         * Writes the key with Map.plus semantics, so calling any setter twice keeps only the last
         * value; for example, true then false stores false.
         */
        private fun associatePublicIpAddress(associate: Any) =
                thisPlus("AssociatePublicIpAddress" to associate)

        /**
         * Takes the set as it stands, with no Function or Parameter overload; an empty set is
         * stored as an empty value, not omitted.
         */
        fun blockDeviceMappings(mappings: Set<BlockDeviceMapping>) =
                thisPlus("BlockDeviceMappings" to mappings)

        fun classicLinkVpc(id: String) =
                classicLinkVpc(id as Any)

        fun classicLinkVpc(id: Function<*>) =
                classicLinkVpc(id as Any)

        fun classicLinkVpc(id: Parameter) =
                classicLinkVpc(Ref(id))

        /**
         * The key spells VPC in capitals, which differs from the method name; keep the string as
         * it is when renaming the method.
         */
        private fun classicLinkVpc(id: Any) =
                thisPlus("ClassicLinkVPCId" to id)

        fun classicLinkVpcSecurityGroups(ids: Set<String>) =
                classicLinkVpcSecurityGroups(ids as Any)

        fun classicLinkVpcSecurityGroups(ids: Function<*>) =
                classicLinkVpcSecurityGroups(ids as Any)

        fun classicLinkVpcSecurityGroups(ids: Parameter) =
                classicLinkVpcSecurityGroups(Ref(ids))

        private fun classicLinkVpcSecurityGroups(ids: Any) =
                thisPlus("ClassicLinkVPCSecurityGroups" to ids)

        fun ebsOptimized(optimized: Boolean) =
                ebsOptimized(optimized as Any)

        fun ebsOptimized(optimized: Function<*>) =
                ebsOptimized(optimized as Any)

        fun ebsOptimized(optimized: Parameter) =
                ebsOptimized(Ref(optimized))

        private fun ebsOptimized(optimized: Any) =
                thisPlus("EbsOptimized" to optimized)

        fun iamProfile(arn: String) =
                iamProfile(arn as Any)

        fun iamProfile(arn: Function<*>) =
                iamProfile(arn as Any)

        fun iamProfile(arn: Parameter) =
                iamProfile(Ref(arn))

        /**
         * Stored under IamInstanceProfile, although the method is called iamProfile and the
         * argument arn.
         */
        private fun iamProfile(arn: Any) =
                thisPlus("IamInstanceProfile" to arn)

        fun imageId(id: String) =
                imageId(id as Any)

        fun imageId(id: Function<*>) =
                imageId(id as Any)

        fun imageId(id: Parameter) =
                imageId(Ref(id))

        private fun imageId(id: Any) =
                thisPlus("ImageId" to id)

        fun instanceId(id: String) =
                instanceId(id as Any)

        fun instanceId(id: Function<*>) =
                instanceId(id as Any)

        fun instanceId(id: Parameter) =
                instanceId(Ref(id))

        private fun instanceId(id: Any) =
                thisPlus("InstanceId" to id)

        fun instanceMonitoring(monitor: Boolean) =
                instanceMonitoring(monitor as Any)

        fun instanceMonitoring(monitor: Function<*>) =
                instanceMonitoring(monitor as Any)

        fun instanceMonitoring(monitor: Parameter) =
                instanceMonitoring(Ref(monitor))

        private fun instanceMonitoring(monitor: Any) =
                thisPlus("InstanceMonitoring" to monitor)

        /**
         * Only the enum's model value is stored, not the enum constant itself.
         */
        fun instanceType(type: InstanceType) =
                instanceType(type.model)

        fun instanceType(type: Function<*>) =
                instanceType(type as Any)

        fun instanceType(type: Parameter) =
                instanceType(Ref(type))

        private fun instanceType(type: Any) =
                thisPlus("InstanceType" to type)

        fun kernelId(id: String) =
                kernelId(id as Any)

        fun kernelId(id: Function<*>) =
                kernelId(id as Any)

        fun kernelId(id: Parameter) =
                kernelId(Ref(id))

        private fun kernelId(id: Any) =
                thisPlus("KernelId" to id)

        fun keyName(name: String) =
                keyName(name as Any)

        fun keyName(name: Function<*>) =
                keyName(name as Any)

        fun keyName(name: Parameter) =
                keyName(Ref(name))

        private fun keyName(name: Any) =
                thisPlus("KeyName" to name)

        /**
         * Stores the constant's lowercase value under the key PlacementTenancy; for example,
         * DEDICATED becomes "dedicated".
         */
        fun tenancy(tenancy: Tenancy) =
                tenancy(tenancy.value)

        fun tenancy(tenancy: Function<*>) =
                tenancy(tenancy as Any)

        fun tenancy(tenancy: Parameter) =
                tenancy(Ref(tenancy))

        private fun tenancy(tenancy: Any) =
                thisPlus("PlacementTenancy" to tenancy)

        fun ramDiskId(id: String) =
                ramDiskId(id as Any)

        fun ramDiskId(id: Function<*>) =
                ramDiskId(id as Any)

        fun ramDiskId(id: Parameter) =
                ramDiskId(Ref(id))

        private fun ramDiskId(id: Any) =
                thisPlus("RamDiskId" to id)

        /**
         * As with the other set-taking setters, the set goes in as one value; the Function and
         * Parameter variants replace the whole value rather than adding to it.
         */
        fun securityGroups(ids: Set<String>) =
                securityGroups(ids as Any)

        fun securityGroups(ids: Function<*>) =
                securityGroups(ids as Any)

        fun securityGroups(ids: Parameter) =
                securityGroups(Ref(ids))

        private fun securityGroups(ids: Any) =
                thisPlus("SecurityGroups" to ids)

        fun spotPrice(price: String) =
                spotPrice(price as Any)

        fun spotPrice(price: Function<*>) =
                spotPrice(price as Any)

        fun spotPrice(price: Parameter) =
                spotPrice(Ref(price))

        private fun spotPrice(price: Any) =
                thisPlus("SpotPrice" to price)

        fun userData(userData: String) =
                userData(userData as Any)

        fun userData(userData: Function<*>) =
                userData(userData as Any)

        fun userData(userData: Parameter) =
                userData(Ref(userData))

        private fun userData(userData: Any) =
                thisPlus("UserData" to userData)

        /**
         * Performs no validation: any subset of properties, including none, is accepted and passed
         * through unchanged.
         */
        override fun build(): LaunchConfiguration =
                LaunchConfiguration(id, dependsOn, properties)

    }

    /**
     * Each constant carries the string that the tenancy setter writes into the property map.
     */
    enum class Tenancy(val value: String) {
        DEDICATED("dedicated"), DEFAULT("default")
    }

    /**
     * Exposes its properties through ImplementationProperties so that it can sit as a value inside
     * the launch configuration's BlockDeviceMappings set.
     */
    class BlockDeviceMapping private constructor(
            override val properties: Map<String, Any>
    ) : ImplementationProperties {

        /**
         * Unlike the resource builder, it has no base class, so it defines its own thisPlus below;
         * properties is public, so the accumulated map can be read before build.
         */
        class Builder private constructor(
                val properties: Map<String, Any>
        ) {
            constructor() : this(mapOf())

            fun deviceName(name: String) =
                    deviceName(name as Any)

            fun deviceName(name: Function<*>) =
                    deviceName(name as Any)

            fun deviceName(name: Parameter) =
                    deviceName(Ref(name))

            private fun deviceName(name: Any) =
                    thisPlus("DeviceName" to name)

            /**
             * Stores the built BlockDevice object itself, so its own property map ends up nested
             * under the Ebs key.
             */
            fun ebs(blockStore: BlockDevice) =
                    thisPlus("Ebs" to blockStore)

            fun suppressDevice(suppress: Boolean) =
                    suppressDevice(suppress as Any)

            fun suppressDevice(suppress: Function<*>) =
                    suppressDevice(suppress as Any)

            fun suppressDevice(suppress: Parameter) =
                    suppressDevice(Ref(suppress))

            /**
             * The key is NoDevice, not the method name.
             */
            private fun suppressDevice(suppress: Any) =
                    thisPlus("NoDevice" to suppress)

            /**
             * Passes the string from Ephemeral.name, so Ephemeral(2) stores "ephemeral2".
             */
            fun virtualName(name: Ephemeral) =
                    virtualName(name.name)

            fun virtualName(name: Function<*>) =
                    virtualName(name as Any)

            fun virtualName(name: Parameter) =
                    virtualName(Ref(name))

            private fun virtualName(name: Any) =
                    thisPlus("VirtualName" to name)

            /**
             * No check is made that deviceName or any other key was set.
             */
            fun build(): BlockDeviceMapping =
                    BlockDeviceMapping(properties)

            /**
             * Map.plus copies into a new map and leaves this builder's map untouched, so two
             * branches taken from the same builder do not see each other's settings.
             */
            private fun thisPlus(property: Pair<String, Any>) = Builder(properties.plus(property))
        }

        /**
         * No range check is made on value; Ephemeral(-1) yields "ephemeral-1".
         */
        class Ephemeral(val value: Int) {
            /**
             * Computed once, when the object is constructed, from value.
             */
            val name = "ephemeral$value"
        }

        /**
         * Same shape as BlockDeviceMapping: a private constructor reached only through its
         * Builder, with properties exposed through ImplementationProperties.
         */
        class BlockDevice private constructor(
                override val properties: Map<String, Any>
        ) : ImplementationProperties {

            class Builder private constructor(
                    val properties: Map<String, Any>
            ) {
                constructor() : this(mapOf())

                fun deleteOnTermination(delete: Boolean) =
                        deleteOnTermination(delete as Any)

                fun deleteOnTermination(delete: Function<*>) =
                        deleteOnTermination(delete as Any)

                fun deleteOnTermination(delete: Parameter) =
                        deleteOnTermination(Ref(delete))

                private fun deleteOnTermination(delete: Any) =
                        thisPlus("DeleteOnTermination" to delete)

                fun encrypted(encrypted: Boolean) =
                        encrypted(encrypted as Any)

                fun encrypted(encrypted: Function<*>) =
                        encrypted(encrypted as Any)

                fun encrypted(encrypted: Parameter) =
                        encrypted(Ref(encrypted))

                private fun encrypted(encrypted: Any) =
                        thisPlus("Encrypted" to encrypted)

                /**
                 * Int arguments are stored boxed as Any with no bounds check, so zero or negative
                 * counts pass through as given.
                 */
                fun iops(iops: Int) =
                        iops(iops as Any)

                fun iops(iops: Function<*>) =
                        iops(iops as Any)

                fun iops(iops: Parameter) =
                        iops(Ref(iops))

                private fun iops(iops: Any) =
                        thisPlus("Iops" to iops)

                fun snapshotId(id: String) =
                        snapshotId(id as Any)

                fun snapshotId(id: Function<*>) =
                        snapshotId(id as Any)

                fun snapshotId(id: Parameter) =
                        snapshotId(Ref(id))

                private fun snapshotId(id: Any) =
                        thisPlus("SnapshotId" to id)

                fun volumeSize(size: Int) =
                        volumeSize(size as Any)

                fun volumeSize(size: Function<*>) =
                        volumeSize(size as Any)

                fun volumeSize(size: Parameter) =
                        volumeSize(Ref(size))

                private fun volumeSize(size: Any) =
                        thisPlus("VolumeSize" to size)

                /**
                 * Stores the enum's string; for example, GP2 becomes "gp2".
                 */
                fun volumeType(type: Type) =
                        volumeType(type.value)

                fun volumeType(type: Function<*>) =
                        volumeType(type as Any)

                fun volumeType(type: Parameter) =
                        volumeType(Ref(type))

                private fun volumeType(type: Any) =
                        thisPlus("VolumeType" to type)

                fun build(): BlockDevice =
                        BlockDevice(properties)

                /**
                 * Mirrors the mapping builder's helper: each setter gets a new Builder over a
                 * copied map.
                 */
                private fun thisPlus(property: Pair<String, Any>) = Builder(properties.plus(property))
            }

            enum class Type(val value: String) {
                STANDARD("standard"), IO1("io1"), GP2("gp2")
            }
        }

    }

}
