/*
 * Defines a Lambda permission resource and the builder that makes it. A caller starts a Builder
 * with an id and chains setters, each of which records one property under a fixed key through
 * thisPlus. Calling build then gives a Permission holding the builder's id, dependencies and
 * properties. Each setter accepts a Function or a Parameter, and every setter except action also
 * accepts a literal string. Parameters are wrapped in Ref before they are stored, and the resource
 * always reports ResourceType.PERMISSION.
 */
package io.jallebex.kotmosphere.resources.lambda

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType

/**
 * The constructor is private, so instances come only from Builder.build, which passes the
 * builder's id, dependsOn and properties through unchanged.
 */
class Permission private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any?>
) : Resource {

    override val type: ResourceType
        get() = ResourceType.PERMISSION

    /**
     * Each constant carries the action string that action(Action) stores under the Action key. For
     * example, ADD_PERMISSION is stored as lambda:AddPermission and WILDCARD as lambda:*.
     */
    enum class Action(val awsType: String) {
        ADD_PERMISSION("lambda:AddPermission"),
        CREATE_ALIAS("lambda:CreateAlias"),
        CREATE_EVENT_SOURCE_MAPPING("lambda:CreateEventSourceMapping"),
        CREATE_FUNCTION("lambda:CreateFunction"),
        DELETE_ALIAS("lambda:DeleteAlias"),
        DELETE_EVENT_SOURCE_MAPPING("lambda:DeleteEventSourceMapping"),
        DELETE_FUNCTION("lambda:DeleteFunction"),
        ENABLE_REPLICATION("lambda:EnableReplication"),
        GET_ACCOUNT_SETTINGS("lambda:GetAccountSettings"),
        GET_ALIAS("lambda:GetAlias"),
        GET_EVENT_SOURCE_MAPPING("lambda:GetEventSourceMapping"),
        GET_FUNCTION("lambda:GetFunction"),
        GET_FUNCTION_CONFIGURATION("lambda:GetFunctionConfiguration"),
        GET_POLICY("lambda:GetPolicy"),
        INVOKE("lambda:Invoke"),
        INVOKE_ASYNC("lambda:InvokeAsync"),
        INVOKE_FUNCTION("lambda:InvokeFunction"),
        LIST_ALIASES("lambda:ListAliases"),
        LIST_EVENT_SOURCE_MAPPINGS("lambda:ListEventSourceMappings"),
        LIST_FUNCTIONS("lambda:ListFunctions"),
        LIST_TAGS("lambda:ListTags"),
        LIST_VERSIONS_BY_FUNCTION("lambda:ListVersionsByFunction"),
        PUBLISH_FUNCTION("lambda:PublishVersion"),
        REMOVE_PERMISSION("lambda:RemovePermission"),
        TAG_RESOURCE("lambda:TagResource"),
        UNTAG_RESOURCE("lambda:UntagResource"),
        UPDATE_ALIAS("lambda:UpdateAlias"),
        UPDATE_EVENT_SOURCE_MAPPING("lambda:UpdateEventSourceMapping"),
        UPDATE_FUNCTION_CODE("lambda:UpdateFunctionCode"),
        UPDATE_FUNCTION_CONFIGURATION("lambda:UpdateFunctionConfiguration"),
        WILDCARD("lambda:*")
    }

    class Builder private constructor(
        override val id: String,
        override val dependsOn: Set<String>,
        override val properties: Map<String, Any>
    ) : ResourceBuilder<Builder, Permission>() {

        /**
         * This is the only public way in, and it starts with no dependencies and no properties.
         * The full constructor stays private, so other combinations arise only through construct.
         */
        constructor(id: String) : this(id, emptySet(), emptyMap())

        /**
         * Lets the ResourceBuilder base obtain a Builder of this concrete type from a given id,
         * dependency set and property map, with no checks added.
         */
        override fun construct(
            id: String,
            dependsOn: Set<String>,
            properties: Map<String, Any>
        ): Builder {
            return Builder(
                id = id,
                dependsOn = dependsOn,
                properties = properties
            )
        }

        /**
         * There is no public String overload for Action, so outside callers can set a literal
         * action only through the enum. Because awsType is a String, this call resolves to the
         * private Any overload.
         */
        fun action(action: Action) = action(action.awsType)
        /**
         * The cast to Any is what selects the private overload; without it this call would resolve
         * to itself and recurse without end. Every setter below uses the same pattern.
         */
        fun action(action: Function<*>) = action(action as Any)
        /**
         * Wrapping the parameter in Ref makes the stored Action value a reference to the parameter
         * rather than the Parameter object itself.
         */
        fun action(action: Parameter) = action(Ref(action))
        private fun action(action: Any) = thisPlus("Action" to action)

        fun eventSourceToken(token: String) = eventSourceToken(token as Any)
        fun eventSourceToken(token: Function<*>) = eventSourceToken(token as Any)
        fun eventSourceToken(token: Parameter) = eventSourceToken(Ref(token))
        private fun eventSourceToken(token: Any) = thisPlus("EventSourceToken" to token)

        fun functionName(name: String) = functionName(name as Any)
        fun functionName(name: Function<*>) = functionName(name as Any)
        fun functionName(name: Parameter) = functionName(Ref(name))
        private fun functionName(name: Any) = thisPlus("FunctionName" to name)

        fun principal(principal: String) = principal(principal as Any)
        fun principal(principal: Function<*>) = principal(principal as Any)
        fun principal(principal: Parameter) = principal(Ref(principal))
        private fun principal(principal: Any) = thisPlus("Principal" to principal)

        fun sourceAccount(account: String) = sourceAccount(account as Any)
        fun sourceAccount(account: Function<*>) = sourceAccount(account as Any)
        fun sourceAccount(account: Parameter) = sourceAccount(Ref(account))
        private fun sourceAccount(account: Any) = thisPlus("SourceAccount" to account)

        fun sourceArn(arn: String) = sourceArn(arn as Any)
        fun sourceArn(arn: Function<*>) = sourceArn(arn as Any)
        fun sourceArn(arn: Parameter) = sourceArn(Ref(arn))
        private fun sourceArn(arn: Any) = thisPlus("SourceArn" to arn)

        /**
         * Copies the builder's current id, dependsOn and properties into a new Permission. The
         * builder's map does not allow nulls, while Permission's does.
         */
        override fun build(): Permission {
            return Permission(
                id = id,
                dependsOn = dependsOn,
                properties = properties
            )
        }
    }
}
