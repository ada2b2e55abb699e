package io.jallebex.kotmosphere.template

/**
 * The format version for the template
 */
enum class FormatVersion(val awsVersion: String) {
    _2010_09_09("2010-09-09")
}
