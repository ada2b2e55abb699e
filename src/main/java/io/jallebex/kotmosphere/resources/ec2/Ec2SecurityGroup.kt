/*
 * Models an EC2 security group resource and its ingress and egress rules as property maps keyed by
 * strings, built through chained builders. Every public setter has typed overloads for a literal,
 * a Function or a Parameter. A Parameter is wrapped in Ref, and each overload funnels into a
 * private Any overload that writes one key and value through thisPlus. build() passes the
 * collected id, dependsOn and properties to a private constructor, so builders are the only way to
 * create these objects. The rule builders share their common setters through Rule.Builder, and
 * each subclass supplies thisPlus, build and its own target setters.
 */
package io.jallebex.kotmosphere.resources.ec2

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.tag.Tag
import io.jallebex.kotmosphere.serialisation.ImplementationProperties

/**
 * The constructor is private, so instances come only from Builder.build. The properties keys are
 * the strings the setters write, such as GroupName or VpcId.
 */
class Ec2SecurityGroup private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
) : Resource {
    override val type: ResourceType
        get() = ResourceType.EC2_SECURITY_GROUP

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, Ec2SecurityGroup>() {
        /**
         * This public entry point starts with no dependencies and no properties, so calling build
         * at once gives a group with an empty property map.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        /**
         * Lets the inherited ResourceBuilder make a Builder of this concrete type from an id,
         * dependsOn set and property map that it supplies.
         */
        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ): Builder = Builder(id, dependsOn, properties)

        /**
         * The `as Any` cast makes the call resolve to the private Any overload rather than calling
         * this overload again.
         */
        fun name(name: String): Builder = name(name as Any)

        fun name(name: Function<*>): Builder = name(name as Any)

        /**
         * The Parameter is wrapped in Ref, so the stored value is a Ref around the Parameter and
         * not the Parameter itself.
         */
        fun name(name: Parameter): Builder = name(Ref(name))

        private fun name(name: Any): Builder = thisPlus("GroupName" to name)

        fun description(description: String): Builder = description(description as Any)

        fun description(description: Function<*>): Builder = description(description as Any)

        fun description(description: Parameter): Builder = description(Ref(description))

        private fun description(description: Any): Builder = thisPlus("GroupDescription" to description)

        /**
         * The whole set is stored as given under a single key, with no per-rule processing here.
         */
        fun egressRules(rules: Set<EgressRule>): Builder = thisPlus("SecurityGroupEgress" to rules)

        fun ingressRules(rules: Set<IngressRule>): Builder = thisPlus("SecurityGroupIngress" to rules)

        fun tags(tags: Set<Tag>): Builder = thisPlus("Tags" to tags)

        fun vpcId(vpcId: String): Builder = vpcId(vpcId as Any)

        fun vpcId(vpcId: Function<*>): Builder = vpcId(vpcId as Any)

        fun vpcId(vpcId: Parameter): Builder = vpcId(Ref(vpcId))

        private fun vpcId(vpcId: Any): Builder = thisPlus("VpcId" to vpcId)

        override fun build(): Ec2SecurityGroup = Ec2SecurityGroup(id, dependsOn, properties)
    }

    /**
     * A finished rule holds only the map its builder collected and exposes it through
     * ImplementationProperties.
     */
    abstract class Rule protected constructor(override val properties: Map<String, Any>) : ImplementationProperties {
        /**
         * B is the concrete builder type, so the shared setters return EgressRule.Builder or
         * IngressRule.Builder. Subclass-only setters can then still be chained after them.
         */
        abstract class Builder<B : Builder<B, T>, T : Rule> protected constructor(
            val properties: Map<String, Any>
               ) {
            /**
             * The shared setters never touch properties directly. They rely on the subclass to
             * return the next builder with this pair added.
             */
            protected abstract fun thisPlus(property: Pair<String, Any>): B

            abstract fun build(): T

            fun cidrIp(ip: String): B = cidrIp(ip as Any)

            fun cidrIp(ip: Function<*>): B = cidrIp(ip as Any)

            fun cidrIp(ip: Parameter): B = cidrIp(Ref(ip))

            private fun cidrIp(ip: Any): B = thisPlus("CidrIp" to ip)

            fun cidrIpv6(ip: String): B = cidrIpv6(ip as Any)

            fun cidrIpv6(ip: Function<*>): B = cidrIpv6(ip as Any)

            fun cidrIpv6(ip: Parameter): B = cidrIpv6(Ref(ip))

            private fun cidrIpv6(ip: Any): B = thisPlus("CidrIpv6" to ip)

            fun description(description: String): B = description(description as Any)

            fun description(description: Function<*>): B = description(description as Any)

            fun description(description: Parameter): B = description(Ref(description))

            private fun description(description: Any): B = thisPlus("Description" to description)

            /**
             * Ports accept only an Int or a Parameter. For example, fromPort(22).toPort(22) stores
             * FromPort as 22 and ToPort as 22.
             */
            fun fromPort(port: Int): B = fromPort(port as Any)

            fun fromPort(port: Parameter): B = fromPort(Ref(port))

            private fun fromPort(port: Any): B = thisPlus("FromPort" to port)

            fun protocol(protocol: String): B = protocol(protocol as Any)

            fun protocol(protocol: Function<*>): B = protocol(protocol as Any)

            fun protocol(protocol: Parameter): B = protocol(Ref(protocol))

            private fun protocol(protocol: Any): B = thisPlus("IpProtocol" to protocol)

            fun toPort(port: Int): B = toPort(port as Any)

            fun toPort(port: Parameter): B = toPort(Ref(port))

            private fun toPort(port: Any): B = thisPlus("ToPort" to port)
        }
    }

    class EgressRule private constructor(properties: Map<String, Any>) : Rule(properties) {
        class Builder private constructor(properties: Map<String, Any>) : Rule.Builder<Builder, EgressRule>(properties) {
            /**
             * Nothing is required before build, so an EgressRule with no properties at all can be
             * produced.
             */
            constructor() : this(emptyMap())

            override fun build(): EgressRule = EgressRule(properties)

            /**
             * Map plus returns a new map, so this builder stays unchanged and can be reused as a
             * shared base. A repeated key is overwritten: cidrIp("a") then cidrIp("b") leaves
             * CidrIp as "b".
             */
            override fun thisPlus(property: Pair<String, Any>): Builder = Builder(properties + property)

            fun prefixListId(id: String): Builder = prefixListId(id as Any)

            fun prefixListId(id: Function<*>): Builder = prefixListId(id as Any)

            fun prefixListId(id: Parameter): Builder = prefixListId(Ref(id))

            /**
             * Egress targets use Destination-prefixed keys, while IngressRule writes
             * Source-prefixed keys for its group setters.
             */
            private fun prefixListId(id: Any): Builder = thisPlus("DestinationPrefixListId" to id)

            fun securityGroupId(id: String): Builder = securityGroupId(id as Any)

            fun securityGroupId(id: Function<*>): Builder = securityGroupId(id as Any)

            fun securityGroupId(id: Parameter): Builder = securityGroupId(Ref(id))

            private fun securityGroupId(id: Any): Builder = thisPlus("DestinationSecurityGroupId" to id)
        }
    }

    class IngressRule private constructor(properties: Map<String, Any>) : Rule(properties) {
        class Builder private constructor(properties: Map<String, Any>) : Rule.Builder<Builder, IngressRule>(properties) {
            constructor() : this(emptyMap())

            override fun build(): IngressRule = IngressRule(properties)

            /**
             * Works as in EgressRule.Builder: each call returns a new builder over a new map, and
             * a repeated key takes its latest value.
             */
            override fun thisPlus(property: Pair<String, Any>): Builder = Builder(properties + property)

            fun securityGroupId(id: String): Builder = securityGroupId(id as Any)

            fun securityGroupId(id: Function<*>): Builder = securityGroupId(id as Any)

            fun securityGroupId(id: Parameter): Builder = securityGroupId(Ref(id))

            private fun securityGroupId(id: Any): Builder = thisPlus("SourceSecurityGroupId" to id)

            fun securityGroupName(name: String): Builder = securityGroupName(name as Any)

            fun securityGroupName(name: Function<*>): Builder = securityGroupName(name as Any)

            fun securityGroupName(name: Parameter): Builder = securityGroupName(Ref(name))

            private fun securityGroupName(name: Any): Builder = thisPlus("SourceSecurityGroupName" to name)

            /**
             * Stored under SourceSecurityGroupOwnerId alongside whichever of SourceSecurityGroupId
             * or SourceSecurityGroupName was set. No check here ties them together.
             */
            fun securityGroupOwnerId(id: String): Builder = securityGroupOwnerId(id as Any)

            fun securityGroupOwnerId(id: Function<*>): Builder = securityGroupOwnerId(id as Any)

            fun securityGroupOwnerId(id: Parameter): Builder = securityGroupOwnerId(Ref(id))

            private fun securityGroupOwnerId(id: Any): Builder = thisPlus("SourceSecurityGroupOwnerId" to id)
        }
    }
}
