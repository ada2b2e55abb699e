package io.jallebex.kotmosphere.parameter

import io.jallebex.kotmosphere.functions.Referable

/**
 * A parameter that AWS CloudFormation predefines
 */
enum class PseudoParameter(override val id: String) : Referable {
    ACCOUNT_ID("AWS::AccountId")
}
