/*
 * Builds related resources in each test, writes them into a template with the written helper, and
 * compares each resource's Type and Properties against a tree parsed from a JSON literal. The
 * comparison is Jackson tree equality, so object keys may come in any order but array elements
 * must match in order, and a key the builder leaves out must also be absent from the literal.
 * Links between resources are made by passing a built resource, or a Ref to it, into another
 * builder, and the expected JSON shows each link as a Ref object holding the target's logical id.
 */
package io.jallebex.kotmosphere

import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.autoscaling.AutoScalingGroup
import io.jallebex.kotmosphere.resources.autoscaling.LaunchConfiguration
import io.jallebex.kotmosphere.resources.autoscaling.LaunchConfiguration.BlockDeviceMapping
import io.jallebex.kotmosphere.resources.ec2.InstanceType
import io.jallebex.kotmosphere.resources.iam.IamPolicy
import io.jallebex.kotmosphere.resources.iam.InstanceProfile
import io.jallebex.kotmosphere.resources.iam.ManagedPolicy
import io.jallebex.kotmosphere.resources.iam.Policy
import io.jallebex.kotmosphere.resources.iam.Role
import io.jallebex.kotmosphere.resources.lambda.Permission
import io.jallebex.kotmosphere.resources.logs.LogGroup
import io.jallebex.kotmosphere.resources.logs.SubscriptionFilter
import io.jallebex.kotmosphere.resources.s3.Bucket
import io.jallebex.kotmosphere.resources.s3.BucketPolicy
import io.jallebex.kotmosphere.resources.tag.Tag
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.time.LocalDate
import java.util.Locale
import io.jallebex.kotmosphere.resources.lambda.Function as LambdaFunction

/**
 * The string passed to each resource builder is its logical id, the key under Resources that the
 * type and properties helpers look up; the assertions reuse those same strings.
 */
class ResourcesTest {

    @Test
    fun `auto scaling group and launch configuration`() {
        // The two mappings show both shapes a BlockDeviceMapping takes here: one with an EBS
        // volume, and one naming an instance-store device through Ephemeral(0), which the expected
        // JSON holds as the text ephemeral0 with no Ebs key.
        val launch = LaunchConfiguration.Builder("Launch")
            .imageId("ami-1")
            .instanceType(InstanceType.T2_MICRO)
            .blockDeviceMappings(
                setOf(
                    BlockDeviceMapping.Builder()
                        .deviceName("/dev/sda1")
                        .ebs(
                            BlockDeviceMapping.BlockDevice.Builder()
                                .volumeSize(20)
                                .volumeType(BlockDeviceMapping.BlockDevice.Type.GP2)
                                .build()
                        )
                        .build(),
                    BlockDeviceMapping.Builder()
                        .deviceName("/dev/sdb")
                        .virtualName(BlockDeviceMapping.Ephemeral(0))
                        .build()
                )
            )
            .build()
        // The group is given the launch configuration object itself, not a name, and the expected
        // JSON shows it as a Ref to the id Launch. The termination policies form a two-element set
        // whose order matters in the output array; setOf keeps insertion order, so OLDEST_INSTANCE
        // is written before DEFAULT.
        val group = AutoScalingGroup.Builder("Group")
            .launchConfiguration(launch)
            .minSize(1)
            .maxSize(3)
            .desiredCapacity(2)
            .lifecycleHooks(
                setOf(
                    AutoScalingGroup.LifecycleHook.Builder()
                        .name("drain")
                        .transition(AutoScalingGroup.LifecycleHook.Type.INSTANCE_TERMINATING)
                        .defaultResult(AutoScalingGroup.LifecycleHook.Result.CONTINUE)
                        .timeout(300)
                        .build()
                )
            )
            .metrics(
                setOf(
                    AutoScalingGroup.MetricCollection.Builder()
                        .granularity(AutoScalingGroup.MetricCollection.Granularity._1_MINUTE)
                        .metrics(setOf(AutoScalingGroup.MetricCollection.Type.MIN_SIZE))
                        .build()
                )
            )
            .notifications(
                setOf(
                    AutoScalingGroup.Notification.Builder()
                        .topic("arn:aws:sns:eu-west-1:123456789012:scaling")
                        .types(setOf(AutoScalingGroup.Notification.Type.INSTANCE_LAUNCH))
                        .build()
                )
            )
            .terminationPolicies(
                setOf(AutoScalingGroup.TerminationPolicy.OLDEST_INSTANCE, AutoScalingGroup.TerminationPolicy.DEFAULT)
            )
            .build()

        // Both resources are written into one template, so the Ref held by Group names a resource
        // that is also present under Resources.
        val written = written(launch, group)

        assertEquals("AWS::AutoScaling::LaunchConfiguration", written.type("Launch"))
        // T2_MICRO is expected as t2.micro and GP2 as gp2, while VolumeSize stays a JSON number;
        // each mapping carries only the keys set on its builder.
        assertEquals(
            json(
                """{"ImageId": "ami-1", "InstanceType": "t2.micro", "BlockDeviceMappings": [
                    {"DeviceName": "/dev/sda1", "Ebs": {"VolumeSize": 20, "VolumeType": "gp2"}},
                    {"DeviceName": "/dev/sdb", "VirtualName": "ephemeral0"}]}"""
            ),
            written.properties("Launch")
        )
        assertEquals("AWS::AutoScaling::AutoScalingGroup", written.type("Group"))
        // MinSize, MaxSize and DesiredCapacity are expected as strings such as "1" while
        // HeartbeatTimeout is the number 300, and tree equality treats "1" and 1 as different.
        // Nested enums become service values, e.g. _1_MINUTE becomes 1Minute and MIN_SIZE becomes
        // GroupMinSize.
        assertEquals(
            json(
                """{"LaunchConfigurationName": {"Ref": "Launch"}, "MinSize": "1", "MaxSize": "3", "DesiredCapacity": "2",
                    "LifecycleHookSpecificationList": [{"LifecycleHookName": "drain",
                        "LifecycleTransition": "autoscaling:EC2_INSTANCE_TERMINATING",
                        "DefaultResult": "CONTINUE", "HeartbeatTimeout": 300}],
                    "MetricsCollection": [{"Granularity": "1Minute", "Metrics": ["GroupMinSize"]}],
                    "NotificationConfigurations": [{"TopicARN": "arn:aws:sns:eu-west-1:123456789012:scaling",
                        "NotificationTypes": ["autoscaling:EC2_INSTANCE_LAUNCH"]}],
                    "TerminationPolicies": ["OldestInstance", "Default"]}"""
            ),
            written.properties("Group")
        )

        // The default locale is JVM-wide state, so the current one is saved here and restored in
        // the finally block even when the assertion fails.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("tr-TR"))
        try {
            // Both the build and the read of properties happen inside the try, so any text
            // conversion, whenever it runs, sees the Turkish locale.
            val turkish = LaunchConfiguration.Builder("Turkish").instanceType(InstanceType.T2_MICRO).build()
            // The properties map is read directly, without writing a template, so the value is
            // compared as a plain String.
            assertEquals("t2.micro", turkish.properties["InstanceType"])
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun `role, managed policy and instance profile`() {
        // Version._2012_10_17 is expected as the matching dashed version text, and the EC2 service
        // principal as a Principal object with a Service key.
        val assumeRole = Policy.Builder()
            .version(Policy.Version._2012_10_17)
            .statements(
                setOf(
                    Policy.Statement.Builder()
                        .effect(Policy.Statement.Effect.ALLOW)
                        .principal(Policy.Statement.Principal.service(Policy.Statement.Principal.Service.EC2))
                        .action(setOf("sts:AssumeRole"))
                        .build()
                )
            )
            .build()
        // This document sets neither version nor principal and is used both inline in the role and
        // as the managed policy, so one expected statement text serves both checks.
        val readLogs = Policy.Builder()
            .statements(
                setOf(
                    Policy.Statement.Builder()
                        .effect(Policy.Statement.Effect.DENY)
                        .action(setOf("logs:GetLogEvents"))
                        .resource(setOf("*"))
                        .build()
                )
            )
            .build()
        // policies takes inline IamPolicy entries, each a name plus a document, while
        // managedPolicies takes ARN strings that are written as given.
        val role = Role.Builder("Role")
            .assumeRolePolicy(assumeRole)
            .policies(setOf(IamPolicy.Builder().name("logs").document(readLogs).build()))
            .managedPolicies(setOf("arn:aws:iam::aws:policy/ReadOnlyAccess"))
            .build()

        // The built role object is handed to ManagedPolicy and InstanceProfile, and each writes it
        // as a Ref to Role inside a Roles array.
        val written = written(
            role,
            ManagedPolicy.Builder("Managed").policy(readLogs).roles(role).build(),
            InstanceProfile.Builder("Profile").roles(role).build()
        )

        assertEquals("AWS::IAM::Role", written.type("Role"))
        // Expected JSON for the readLogs statement, spliced into two literals below; DENY is
        // written as Deny, and the absent Principal key shows an unset principal is left out.
        val statement = """{"Effect": "Deny", "Action": ["logs:GetLogEvents"], "Resource": ["*"]}"""
        // AssumeRolePolicyDocument carries a Version while the inline PolicyDocument has none,
        // which shows an unset version is omitted rather than written as null.
        assertEquals(
            json(
                """{"AssumeRolePolicyDocument": {"Version": "2012-10-17", "Statement": [{"Effect": "Allow",
                        "Principal": {"Service": "ec2.amazonaws.com"}, "Action": ["sts:AssumeRole"]}]},
                    "Policies": [{"PolicyName": "logs", "PolicyDocument": {"Statement": [$statement]}}],
                    "ManagedPolicyArns": ["arn:aws:iam::aws:policy/ReadOnlyAccess"]}"""
            ),
            written.properties("Role")
        )
        assertEquals("AWS::IAM::ManagedPolicy", written.type("Managed"))
        // The managed policy holds its document under PolicyDocument directly, without the
        // PolicyName wrapper that inline role policies get.
        assertEquals(
            json("""{"PolicyDocument": {"Statement": [$statement]}, "Roles": [{"Ref": "Role"}]}"""),
            written.properties("Managed")
        )
        assertEquals("AWS::IAM::InstanceProfile", written.type("Profile"))
        assertEquals(json("""{"Roles": [{"Ref": "Role"}]}"""), written.properties("Profile"))
    }

    @Test
    fun `lambda function and permission`() {
        // This parameter is never added to the template, yet the expected JSON still holds a Ref
        // to Table where it is used.
        val table = Parameter.Builder("Table", Parameter.Type.STRING).build()
        // Runtime PYTHON_3_6 is expected as python3.6 and Memory._256MB as the number 256; the
        // environment set holds one string value and one parameter value.
        val function = LambdaFunction.Builder("Handler")
            .code(LambdaFunction.Code.Builder().bucket("code").objectKey("handler.zip").build())
            .handler("index.handler")
            .role("arn:aws:iam::123456789012:role/lambda")
            .runtime(LambdaFunction.Runtime.PYTHON_3_6)
            .memorySize(LambdaFunction.Memory._256MB)
            .environment(
                setOf(
                    LambdaFunction.Environment.Variable("STAGE", "prod"),
                    LambdaFunction.Environment.Variable("TABLE", table)
                )
            )
            .deadLetterTarget("arn:aws:sqs:eu-west-1:123456789012:dead")
            .tracing(LambdaFunction.Tracing.Mode.ACTIVE)
            .vpcConfig(LambdaFunction.VpcConfig.Builder().securityGroups(setOf("sg-1")).subnets(setOf("subnet-1")).build())
            .build()
        // Ref(function) builds a map with the single key Ref and the value function.id, so
        // FunctionName is written as a Ref to Handler; INVOKE_FUNCTION is expected as
        // lambda:InvokeFunction.
        val permission = Permission.Builder("Invoke")
            .action(Permission.Action.INVOKE_FUNCTION)
            .functionName(Ref(function))
            .principal("s3.amazonaws.com")
            .build()

        val written = written(function, permission)

        assertEquals("AWS::Lambda::Function", written.type("Handler"))
        // The variables set becomes one Variables object keyed by name, deadLetterTarget is
        // wrapped as DeadLetterConfig with TargetArn, ACTIVE becomes Active under TracingConfig,
        // and the VPC sets become SecurityGroupIds and SubnetIds arrays.
        assertEquals(
            json(
                """{"Code": {"S3Bucket": "code", "S3Key": "handler.zip"}, "Handler": "index.handler",
                    "Role": "arn:aws:iam::123456789012:role/lambda", "Runtime": "python3.6", "MemorySize": 256,
                    "Environment": {"Variables": {"STAGE": "prod", "TABLE": {"Ref": "Table"}}},
                    "DeadLetterConfig": {"TargetArn": "arn:aws:sqs:eu-west-1:123456789012:dead"},
                    "TracingConfig": {"Mode": "Active"},
                    "VpcConfig": {"SecurityGroupIds": ["sg-1"], "SubnetIds": ["subnet-1"]}}"""
            ),
            written.properties("Handler")
        )
        assertEquals("AWS::Lambda::Permission", written.type("Invoke"))
        assertEquals(
            json("""{"Action": "lambda:InvokeFunction", "FunctionName": {"Ref": "Handler"}, "Principal": "s3.amazonaws.com"}"""),
            written.properties("Invoke")
        )
    }

    @Test
    fun `log group and subscription filter`() {
        // name fills LogGroupName, and Retention._14_DAYS is expected as the number 14 under
        // RetentionInDays, not as text.
        val logs = LogGroup.Builder("Logs").name("/app").retention(LogGroup.Retention._14_DAYS).build()
        // The filter points at the group with Ref(logs), so its LogGroupName holds a Ref to the
        // logical id Logs, not the name /app set on the group.
        val filter = SubscriptionFilter.Builder("Filter")
            .logGroup(Ref(logs))
            .filterPattern("ERROR")
            .destination("arn:aws:kinesis:eu-west-1:123456789012:stream/errors")
            .role("arn:aws:iam::123456789012:role/logs")
            .build()

        val written = written(logs, filter)

        assertEquals("AWS::Logs::LogGroup", written.type("Logs"))
        assertEquals(json("""{"LogGroupName": "/app", "RetentionInDays": 14}"""), written.properties("Logs"))
        assertEquals("AWS::Logs::SubscriptionFilter", written.type("Filter"))
        // filterPattern is written as given, while destination and role go under DestinationArn
        // and RoleArn.
        assertEquals(
            json(
                """{"LogGroupName": {"Ref": "Logs"}, "FilterPattern": "ERROR",
                    "DestinationArn": "arn:aws:kinesis:eu-west-1:123456789012:stream/errors",
                    "RoleArn": "arn:aws:iam::123456789012:role/logs"}"""
            ),
            written.properties("Filter")
        )
    }

    @Test
    fun `bucket with its configurations and bucket policy`() {
        // One Destination object is shared by the analytics and inventory configurations, so its
        // expected JSON is kept once in the destination string below and spliced in twice.
        val reports = Bucket.Destination.Builder()
            .bucketArn("arn:aws:s3:::reports")
            .format(Bucket.Destination.Format.CSV)
            .build()
        // cors, lifecycle and notifications each wrap their rules in one configuration object,
        // while analytics, inventory and metrics each take a single configuration that the
        // expected JSON shows as a one-element array. The first lifecycle rule transitions after a
        // number of days and the second on a fixed date, so both key forms are checked.
        val bucket = Bucket.Builder("Bucket")
            .cors(
                Bucket.Cors.Builder().rules(
                    setOf(
                        Bucket.Cors.CorsRule.Builder()
                            .allowedMethods(setOf(Bucket.Cors.CorsRule.HttpMethod.GET, Bucket.Cors.CorsRule.HttpMethod.PUT))
                            .allowedOrigins(setOf("*"))
                            .maxAge(3600)
                            .build()
                    )
                ).build()
            )
            .lifecycle(
                Bucket.Lifecycle.Builder().rules(
                    setOf(
                        Bucket.Lifecycle.LifecycleRule.Builder()
                            .id("archive")
                            .status(Bucket.Lifecycle.LifecycleRule.Status.ENABLED)
                            .transitions(
                                setOf(
                                    Bucket.Lifecycle.LifecycleRule.Transition.Builder()
                                        .storageClass(Bucket.StorageClass.GLACIER)
                                        .transitionDays(30)
                                        .build()
                                )
                            )
                            .build(),
                        Bucket.Lifecycle.LifecycleRule.Builder()
                            .id("expire")
                            .status(Bucket.Lifecycle.LifecycleRule.Status.ENABLED)
                            .expirationDate(LocalDate.of(2027, 12, 31))
                            .transitions(
                                setOf(
                                    Bucket.Lifecycle.LifecycleRule.Transition.Builder()
                                        .storageClass(Bucket.StorageClass.STANDARD_IA)
                                        .transitionDate(LocalDate.of(2027, 1, 1))
                                        .build()
                                )
                            )
                            .build()
                    )
                ).build()
            )
            .notifications(
                Bucket.Notification.Builder().lambda(
                    Bucket.Notification.Lambda.Builder()
                        .event(Bucket.Event.OBJECT_CREATED_ALL)
                        .function("arn:aws:lambda:eu-west-1:123456789012:function:thumbnail")
                        .filter(
                            Bucket.Notification.Filter.Builder().s3(
                                Bucket.Notification.Filter.S3.Builder().rules(
                                    setOf(
                                        Bucket.Notification.Filter.S3.Rule.Builder()
                                            .name(Bucket.Notification.Filter.S3.Rule.Name.SUFFIX)
                                            .value(".jpg")
                                            .build()
                                    )
                                ).build()
                            ).build()
                        )
                        .build()
                ).build()
            )
            .versioning(Bucket.Versioning.Builder().status(Bucket.Versioning.Status.SUSPENDED).build())
            .analytics(
                Bucket.Analytics.Builder()
                    .id("usage")
                    .storageClassAnalysis(
                        Bucket.Analytics.StorageClassAnalysis.Builder().dataExport(
                            Bucket.Analytics.StorageClassAnalysis.DataExport.Builder()
                                .destination(reports)
                                .outputSchemaVersion(Bucket.Analytics.StorageClassAnalysis.DataExport.SchemaVersion.V1)
                                .build()
                        ).build()
                    )
                    .build()
            )
            .inventory(
                Bucket.Inventory.Builder()
                    .id("weekly")
                    .enabled(true)
                    .destination(reports)
                    .includedObjectVersions(Bucket.Inventory.ObjectVersion.CURRENT)
                    .scheduleFrequency(Bucket.Inventory.Frequency.WEEKLY)
                    .build()
            )
            .metrics(Bucket.Metrics.Builder().id("prod").tagFilters(setOf(Bucket.TagFilter("env", "prod"))).build())
            .tags(setOf(Tag("env", "prod")))
            .build()
        // Ref(bucket) links the policy to the Bucket id, and Principal.aws writes a principal
        // keyed AWS rather than Service.
        val policy = BucketPolicy.Builder("Policy")
            .bucket(Ref(bucket))
            .policy(
                Policy.Builder().statements(
                    setOf(
                        Policy.Statement.Builder()
                            .effect(Policy.Statement.Effect.ALLOW)
                            .principal(Policy.Statement.Principal.aws("arn:aws:iam::123456789012:root"))
                            .action(setOf("s3:GetObject"))
                            .resource(setOf("arn:aws:s3:::reports/*"))
                            .build()
                    )
                ).build()
            )
            .build()

        val written = written(bucket, policy)

        assertEquals("AWS::S3::Bucket", written.type("Bucket"))
        val destination = """{"BucketArn": "arn:aws:s3:::reports", "Format": "CSV"}"""
        // Storage classes keep their enum names, transitionDays becomes TransitionInDays,
        // LocalDate values appear as midnight UTC timestamps ending in Z, OBJECT_CREATED_ALL
        // becomes s3:ObjectCreated:*, the S3 filter sits under S3Key with SUFFIX as suffix, schema
        // V1 becomes V_1, and enabled(true) stays a JSON boolean.
        assertEquals(
            json(
                """{"CorsConfiguration": {"CorsRules": [{"AllowedMethods": ["GET", "PUT"], "AllowedOrigins": ["*"], "MaxAge": 3600}]},
                    "LifecycleConfiguration": {"Rules": [{"Id": "archive", "Status": "Enabled",
                        "Transitions": [{"StorageClass": "GLACIER", "TransitionInDays": 30}]},
                        {"Id": "expire", "Status": "Enabled", "ExpirationDate": "2027-12-31T00:00:00Z",
                        "Transitions": [{"StorageClass": "STANDARD_IA", "TransitionDate": "2027-01-01T00:00:00Z"}]}]},
                    "NotificationConfiguration": {"LambdaConfigurations": [{"Event": "s3:ObjectCreated:*",
                        "Function": "arn:aws:lambda:eu-west-1:123456789012:function:thumbnail",
                        "Filter": {"S3Key": {"Rules": [{"Name": "suffix", "Value": ".jpg"}]}}}]},
                    "VersioningConfiguration": {"Status": "Suspended"},
                    "AnalyticsConfigurations": [{"Id": "usage", "StorageClassAnalysis": {"DataExport":
                        {"Destination": $destination, "OutputSchemaVersion": "V_1"}}}],
                    "InventoryConfigurations": [{"Id": "weekly", "Enabled": true, "Destination": $destination,
                        "IncludedObjectVersions": "Current", "ScheduleFrequency": "Weekly"}],
                    "MetricsConfigurations": [{"Id": "prod", "TagFilters": [{"Key": "env", "Value": "prod"}]}],
                    "Tags": [{"Key": "env", "Value": "prod"}]}"""
            ),
            written.properties("Bucket")
        )
        assertEquals("AWS::S3::BucketPolicy", written.type("Policy"))
        // This document sets no version, so no Version key is expected, and Action and Resource
        // are arrays even with one entry each.
        assertEquals(
            json(
                """{"Bucket": {"Ref": "Bucket"}, "PolicyDocument": {"Statement": [{"Effect": "Allow",
                    "Principal": {"AWS": "arn:aws:iam::123456789012:root"}, "Action": ["s3:GetObject"],
                    "Resource": ["arn:aws:s3:::reports/*"]}]}}"""
            ),
            written.properties("Policy")
        )
    }
}
