/*
 * Builds a template holding one EC2 security group and writes it as JSON to template.json. main
 * assembles the template through its builder, while the helper functions supply the group, its
 * egress rules and its tags, each freshly built on every call.
 */
package io.jallebex.kotmosphere

import io.jallebex.kotmosphere.resources.ec2.Ec2SecurityGroup
import io.jallebex.kotmosphere.resources.tag.Tag
import io.jallebex.kotmosphere.template.FormatVersion

import java.io.FileWriter

fun main(args: Array<String>) {

    val template = Template.Builder()
            .formatVersion(FormatVersion._2010_09_09)
            .description("Security Groups to allow access from EC2 to db01.dev.example and associated VIPs")
            .resource(ec2SecurityGroup())
            .build()

    // The relative path puts the file in the process's working directory, and FileWriter replaces
    // any existing file there.
    template.write(FileWriter("template.json"))

}

private fun ec2SecurityGroup(): Ec2SecurityGroup {
    return Ec2SecurityGroup.Builder("SgEc2")
            .description("Required to allow access from EC2 to db01")
            .egressRules(egressRules())
            .vpcId("vpc-8b1573ef")
            .tags(tags())
            .build()
}

/**
 * Each port becomes its own rule rather than one range, so 1521 and 1525 are opened but 1522 to
 * 1524 are not.
 */
fun egressRules(): Set<Ec2SecurityGroup.EgressRule> {
    return setOf(
            dbOnPort(1521),
            dbOnPort(1525)
    )
}

/**
 * fromPort and toPort get the same value, so each rule covers exactly one TCP port; for example,
 * dbOnPort(1521) spans 1521 to 1521.
 */
private fun dbOnPort(port: Int): Ec2SecurityGroup.EgressRule {
    return Ec2SecurityGroup.EgressRule.Builder()
            .cidrIp("172.22.130.0/24")
            .protocol("TCP")
            .fromPort(port)
            .toPort(port)
            .build()
}

/**
 * The eight key/value tags are fixed and attached to the security group.
 */
fun tags(): Set<Tag> {
    return setOf(
            Tag("Name", "example-sg-uksvc2-pdl-NPDEV-Gen2-ec2"),
            Tag("OwnerContact", "owner@mail.example"),
            Tag("ASV", "ASVCOEPAWSPLATFORMSERVICES"),
            Tag("BackupPolicy", "None"),
            Tag("CMDBEnvironment", "ENVNPCOEPAWSPDL"),
            Tag("Stackable", "False"),
            Tag("NetworkLocation", "EntFacing"),
            Tag("Role", "Required for uksvc2 pdl connection to db01")
    )
}
