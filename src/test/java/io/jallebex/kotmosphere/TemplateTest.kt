/*
 * Checks whole templates: the file the example program writes, the order and content of the
 * top-level sections, how parameters and pseudo parameters become Refs, DependsOn lists, and the
 * keys used for tags and security group rules. Each template is read into a Jackson tree and
 * inspected key by key.
 */
package io.jallebex.kotmosphere

import com.fasterxml.jackson.databind.ObjectMapper
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.parameter.PseudoParameter
import io.jallebex.kotmosphere.resources.autoscaling.AutoScalingGroup
import io.jallebex.kotmosphere.resources.autoscaling.LaunchConfiguration
import io.jallebex.kotmosphere.resources.ec2.Ec2SecurityGroup
import io.jallebex.kotmosphere.resources.s3.Bucket
import io.jallebex.kotmosphere.resources.tag.AutoScalingGroupTag
import io.jallebex.kotmosphere.resources.tag.Tag
import io.jallebex.kotmosphere.template.FormatVersion
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.io.File

class TemplateTest {

    /**
     * Runs the example program with no arguments and then reads template.json from the working
     * directory, so the test depends on main writing that file there.
     */
    @Test
    fun `the example writes its security group template`() {
        main(arrayOf())

        val json = ObjectMapper().readTree(File("template.json"))
        assertEquals("2010-09-09", json["AWSTemplateFormatVersion"].asText())
        assertEquals(
            "Security Groups to allow access from EC2 to db01.dev.example and associated VIPs",
            json["Description"].asText()
        )
        // The example's output is expected to hold no Parameters section, and its group no
        // DependsOn key.
        assertFalse(json.has("Parameters"))
        val group = json["Resources"]["SgEc2"]
        assertEquals("AWS::EC2::SecurityGroup", group["Type"].asText())
        assertFalse(group.has("DependsOn"))
        val properties = group["Properties"]
        assertEquals("Required to allow access from EC2 to db01", properties["GroupDescription"].asText())
        // The mapped list is compared in order, so the egress rules must come out with FromPort
        // 1521 first and 1525 second.
        assertEquals(listOf(1521, 1525), properties["SecurityGroupEgress"].map { it["FromPort"].asInt() })
        assertEquals("vpc-8b1573ef", properties["VpcId"].asText())
        assertEquals(8, properties["Tags"].size())
    }

    @Test
    fun `parameters, refs to resources and pseudo parameters, and depends on`() {
        val vpc = Parameter.Builder("VpcId", Parameter.Type.STRING)
            .description("The VPC")
            .default("vpc-1")
            .build()
        val launchConfiguration = LaunchConfiguration.Builder("Launch").imageId("ami-1").build()
        // Group2 also lists ids in dependsOn, which returns a new builder whose set is the old one
        // plus these ids, so their order is kept and a repeated id is stored once.
        val template = Template.Builder()
            .formatVersion(FormatVersion._2010_09_09)
            .description("refs")
            .parameter(vpc)
            .resource(Ec2SecurityGroup.Builder("Group").description("group").vpcId(vpc).build())
            .resource(launchConfiguration)
            .resource(
                AutoScalingGroup.Builder("Group2")
                    .launchConfiguration(launchConfiguration)
                    .dependsOn("Group", "Launch")
                    .build()
            )
            .resource(
                Bucket.Builder("Bucket").inventory(
                    Bucket.Inventory.Builder().destination(
                        Bucket.Destination.Builder().bucketAccountId(PseudoParameter.ACCOUNT_ID).build()
                    ).build()
                ).build()
            )
            .build()

        val json = written(template)

        // Jackson keeps object keys in the order they were read, so this list fixes the section
        // order in the written text: format version, description, parameters, then resources.
        assertEquals(
            listOf("AWSTemplateFormatVersion", "Description", "Parameters", "Resources"),
            json.fieldNames().asSequence().toList()
        )
        assertEquals(
            json("""{"Type": "String", "Description": "The VPC", "Default": "vpc-1"}"""),
            json["Parameters"]["VpcId"]
        )
        assertEquals("VpcId", json.properties("Group")["VpcId"]["Ref"].asText())
        assertEquals("Launch", json.properties("Group2")["LaunchConfigurationName"]["Ref"].asText())
        // DependsOn is an array in the order the ids were given, Group then Launch.
        assertEquals(listOf("Group", "Launch"), json["Resources"]["Group2"]["DependsOn"].map { it.asText() })
        // findValue searches the whole Properties subtree for the first field named
        // BucketAccountId, so the check does not pin its depth; PseudoParameter.ACCOUNT_ID is
        // written as a Ref to AWS::AccountId.
        assertEquals("AWS::AccountId", json.properties("Bucket").findValue("BucketAccountId")["Ref"].asText())
    }

    @Test
    fun `tags are written as Key and Value, with PropagateAtLaunch on auto scaling groups`() {
        // A parameter used as a tag value, which the tag writes as a Ref to Owner in place of a
        // string.
        val owner = Parameter.Builder("Owner", Parameter.Type.STRING).build()
        val json = written(
            Ec2SecurityGroup.Builder("Group")
                .description("tagged")
                .tags(setOf(Tag("Name", "web"), Tag("Owner", owner)))
                .build(),
            AutoScalingGroup.Builder("Scaling")
                .tags(setOf(AutoScalingGroupTag("Name", "web", true)))
                .build()
        )

        // Plain tags carry only Key and Value, and exact tree equality shows no PropagateAtLaunch
        // is written for the security group.
        assertEquals(
            json("""[{"Key": "Name", "Value": "web"}, {"Key": "Owner", "Value": {"Ref": "Owner"}}]"""),
            json.properties("Group")["Tags"]
        )
        assertEquals(
            json("""[{"Key": "Name", "Value": "web", "PropagateAtLaunch": true}]"""),
            json.properties("Scaling")["Tags"]
        )
    }

    @Test
    fun `security group rules`() {
        // On the ingress rule securityGroupId is expected as SourceSecurityGroupId, and on the
        // egress rule prefixListId as DestinationPrefixListId.
        val json = written(
            Ec2SecurityGroup.Builder("Group")
                .description("rules")
                .ingressRules(
                    setOf(
                        Ec2SecurityGroup.IngressRule.Builder()
                            .protocol("tcp").fromPort(443).toPort(443)
                            .securityGroupId("sg-1")
                            .build()
                    )
                )
                .egressRules(
                    setOf(
                        Ec2SecurityGroup.EgressRule.Builder()
                            .protocol("-1").cidrIpv6("::/0")
                            .prefixListId("pl-1")
                            .build()
                    )
                )
                .build()
        )

        val properties = json.properties("Group")
        assertEquals(
            json("""[{"IpProtocol": "tcp", "FromPort": 443, "ToPort": 443, "SourceSecurityGroupId": "sg-1"}]"""),
            properties["SecurityGroupIngress"]
        )
        // Protocol -1 stays the string "-1", and with no ports set the rule has no FromPort or
        // ToPort.
        assertEquals(
            json("""[{"IpProtocol": "-1", "CidrIpv6": "::/0", "DestinationPrefixListId": "pl-1"}]"""),
            properties["SecurityGroupEgress"]
        )
    }
}
