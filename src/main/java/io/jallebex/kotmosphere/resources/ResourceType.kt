/*
 * Maps each supported resource kind to the CloudFormation type string that ResourceSerialiser
 * writes as Type, so a resource can only have a kind listed here.
 */
package io.jallebex.kotmosphere.resources

/**
 * The CloudFormation type of each resource
 */
enum class ResourceType(val awsType: String) {
    /**
     * awsType is written exactly as given, e.g. BUCKET produces "Type": "AWS::S3::Bucket".
     */
    EC2_SECURITY_GROUP("AWS::EC2::SecurityGroup"),
    AUTO_SCALING_GROUP("AWS::AutoScaling::AutoScalingGroup"),
    LAUNCH_CONFIGURATION("AWS::AutoScaling::LaunchConfiguration"),
    IAM_ROLE("AWS::IAM::Role"),
    IAM_MANAGED_POLICY("AWS::IAM::ManagedPolicy"),
    IAM_INSTANCE_PROFILE("AWS::IAM::InstanceProfile"),
    FUNCTION("AWS::Lambda::Function"),
    PERMISSION("AWS::Lambda::Permission"),
    LOG_GROUP("AWS::Logs::LogGroup"),
    SUBSCRIPTION_FILTER("AWS::Logs::SubscriptionFilter"),
    BUCKET("AWS::S3::Bucket"),
    BUCKET_POLICY("AWS::S3::BucketPolicy")
}
