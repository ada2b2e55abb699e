/*
 * Describes a storage bucket resource as a tree of immutable property maps. Each nested
 * configuration type pairs a read-only properties map with a Builder whose setters return a new
 * Builder holding the old map plus one key, so a builder kept in a variable is never changed by
 * later chained calls and can be branched. Typed overloads funnel into a private Any setter: most
 * enums contribute their value string, Parameter arguments are wrapped in Ref, and functions,
 * strings, numbers and sets go in unchanged. Built child objects are stored whole as values under
 * a parent key, and Bucket.Builder gathers the top-level ones before build hands id, dependencies
 * and map to Bucket.
 */
package io.jallebex.kotmosphere.resources.s3

import io.jallebex.kotmosphere.functions.Function
import io.jallebex.kotmosphere.functions.Ref
import io.jallebex.kotmosphere.functions.Referable
import io.jallebex.kotmosphere.parameter.Parameter
import io.jallebex.kotmosphere.parameter.PseudoParameter
import io.jallebex.kotmosphere.resources.Resource
import io.jallebex.kotmosphere.resources.ResourceBuilder
import io.jallebex.kotmosphere.resources.ResourceType
import io.jallebex.kotmosphere.resources.tag.Tag
import io.jallebex.kotmosphere.resources.tag.Value
import io.jallebex.kotmosphere.serialisation.ImplementationProperties
import java.time.LocalDate

/**
 * Holds exactly what a Bucket.Builder had accumulated; with a private constructor, instances can
 * only come from Builder.build. Nested configuration objects stay inside properties as objects
 * rather than being flattened into maps here.
 */
class Bucket private constructor(
  override val id: String,
  override val dependsOn: Set<String>,
  override val properties: Map<String, Any>
) : Resource {

  /**
   * Computed on each access, and the same constant for every Bucket whatever its properties hold.
   */
  override val type: ResourceType
    get() = ResourceType.BUCKET

  /**
   * Canned ACL choices; accessControl(CannedAcl) stores only the value string, so PUBLIC_READ ends
   * up in the map as "PublicRead" and the constant name itself does not.
   */
  enum class CannedAcl(val value: String) {
    AUTHENTICATED_READ("AuthenticatedRead"),
    AWS_EXEC_READ("AwsExecRead"),
    BUCKET_OWNER_READ("BucketOwnerRead"),
    BUCKET_OWNER_FULL_CONTROL("BucketOwnerFullControl"),
    LOG_DELIVERY_WRITE("LogDeliveryWrite"),
    PRIVATE("Private"),
    PUBLIC_READ("PublicRead"),
    PUBLIC_READ_WRITE("PublicReadWrite")
  }

  /**
   * Wraps the AccelerationStatus entry; an Acceleration built without calling accelerationStatus
   * carries an empty map.
   */
  class Acceleration private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    /**
     * The map is only replaced, not mutated: every setter returns a new Builder, so a Builder held
     * in a variable keeps its old contents even after further calls are chained from it.
     */
    class Builder private constructor(val properties: Map<String, Any>) {

      /**
       * Public entry point starting from an empty map; the private primary constructor is left for
       * thisPlus to carry state forward.
       */
      constructor() : this(mapOf())

      /**
       * Single sink for every overload below, so all of them write the same key; a later call
       * overwrites an earlier one whichever overload either of them used.
       */
      private fun accelerationStatus(status: Any): Builder {
        return this thisPlus ("AccelerationStatus" to status)
      }

      /**
       * Stores the enum's string, for example SUSPENDED gives "Suspended", not the enum constant.
       */
      fun accelerationStatus(status: AccelerationStatus): Builder {
        return accelerationStatus(status.value)
      }

      /**
       * The cast is what selects the private Any overload; without it, overload resolution would
       * pick this same Function overload again and the call would recurse until the stack
       * overflows.
       */
      fun accelerationStatus(status: Function<*>): Builder {
        return accelerationStatus(status as Any)
      }

      /**
       * Wraps the Parameter in Ref, so the map holds a reference object built from the Parameter
       * rather than the Parameter itself.
       */
      fun accelerationStatus(status: Parameter): Builder {
        return accelerationStatus(Ref(status))
      }

      /**
       * Snapshots the current map into an Acceleration; the builder stays usable and can produce
       * further objects afterwards.
       */
      fun build(): Acceleration {
        return Acceleration(properties)
      }

      /**
       * Map plus returns a new map; when the pair's key already exists the new value replaces the
       * old entry, which is what makes repeated setter calls last-wins.
       */
      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * Only the value strings reach the property map, never the constants.
     */
    enum class AccelerationStatus(val value: String) {
      ENABLED("Enabled"),
      SUSPENDED("Suspended")
    }
  }

  /**
   * One analytics configuration with an id, an optional key prefix and a nested
   * StorageClassAnalysis; Bucket.Builder.analytics places the built object inside a one-element
   * list.
   */
  class Analytics private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun id(id: Any): Builder {
        return this thisPlus ("Id" to id)
      }

      /**
       * As with every String overload here, the cast to Any is needed; a plain id(id) would
       * resolve to this String overload and recurse endlessly.
       */
      fun id(id: String): Builder {
        return id(id as Any)
      }

      fun id(id: Function<*>): Builder {
        return id(id as Any)
      }

      fun id(id: Parameter): Builder {
        return id(Ref(id))
      }

      /**
       * Prefix and id share the pattern: one private sink per key and three public overloads
       * feeding it.
       */
      private fun prefix(prefix: Any): Builder {
        return this thisPlus ("Prefix" to prefix)
      }

      fun prefix(prefix: String): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Function<*>): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Parameter): Builder {
        return prefix(Ref(prefix))
      }

      /**
       * Takes a built StorageClassAnalysis and stores the object itself, so its own properties map
       * sits one level down under this key.
       */
      fun storageClassAnalysis(analysis: StorageClassAnalysis): Builder {
        return this thisPlus ("StorageClassAnalysis" to analysis)
      }

      fun build(): Analytics {
        return Analytics(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * Middle level of the analytics tree, holding only a DataExport under "DataExport".
     */
    class StorageClassAnalysis private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        fun dataExport(dataExport: DataExport): Builder {
          return this thisPlus ("DataExport" to dataExport)
        }

        fun build(): StorageClassAnalysis {
          return StorageClassAnalysis(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }

      /**
       * Pairs an export Destination with an output schema version; Destination here resolves to
       * the bucket-level Bucket.Destination, the same type Inventory takes, because no closer
       * enclosing class declares one.
       */
      class DataExport private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          fun destination(destination: Destination): Builder {
            return this thisPlus ("Destination" to destination)
          }

          private fun outputSchemaVersion(version: Any): Builder {
            return this thisPlus ("OutputSchemaVersion" to version)
          }

          /**
           * V1 is stored as the string "V_1", its value, not as the enum constant.
           */
          fun outputSchemaVersion(version: SchemaVersion): Builder {
            return outputSchemaVersion(version.value)
          }

          fun outputSchemaVersion(version: Function<*>): Builder {
            return outputSchemaVersion(version as Any)
          }

          fun outputSchemaVersion(version: Parameter): Builder {
            return outputSchemaVersion(Ref(version))
          }

          fun build(): DataExport {
            return DataExport(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }

        /**
         * With one constant, the typed overload can produce only that one string; any other value
         * has to come through the Function or Parameter overloads.
         */
        enum class SchemaVersion(val value: String) {
          V1("V_1")
        }
      }
    }
  }

  /**
   * Holds the full set of CORS rules under one key; calling rules again replaces the whole set
   * rather than adding to it.
   */
  class Cors private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      /**
       * Stores the given Set object under "CorsRules"; an empty set is stored as an empty set, not
       * dropped.
       */
      fun rules(rules: Set<CorsRule>): Builder {
        return this thisPlus ("CorsRules" to rules)
      }

      fun build(): Cors {
        return Cors(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * One CORS rule; each collection field accepts a literal Set, a Function or a Parameter, so a
     * single rule can mix literal values with values resolved from functions or parameters field
     * by field.
     */
    class CorsRule private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun allowedHeaders(headers: Any): Builder {
          return this thisPlus ("AllowedHeaders" to headers)
        }

        /**
         * A literal header set is stored as the Set itself; only the Parameter overload changes
         * the argument, by wrapping it in Ref.
         */
        fun allowedHeaders(headers: Set<String>): Builder {
          return allowedHeaders(headers as Any)
        }

        fun allowedHeaders(headers: Function<*>): Builder {
          return allowedHeaders(headers as Any)
        }

        fun allowedHeaders(headers: Parameter): Builder {
          return allowedHeaders(Ref(headers))
        }

        private fun allowedMethods(methods: Any): Builder {
          return this thisPlus ("AllowedMethods" to methods)
        }

        /**
         * HttpMethod has no value string, so the Set of enum constants is stored as it is, unlike
         * the enums elsewhere that are reduced to strings first.
         */
        fun allowedMethods(methods: Set<HttpMethod>): Builder {
          return allowedMethods(methods as Any)
        }

        fun allowedMethods(methods: Function<*>): Builder {
          return allowedMethods(methods as Any)
        }

        fun allowedMethods(methods: Parameter): Builder {
          return allowedMethods(Ref(methods))
        }

        private fun allowedOrigins(origins: Any): Builder {
          return this thisPlus ("AllowedOrigins" to origins)
        }

        /**
         * Origins are free-form strings; nothing here checks their format.
         */
        fun allowedOrigins(origins: Set<String>): Builder {
          return allowedOrigins(origins as Any)
        }

        fun allowedOrigins(origins: Function<*>): Builder {
          return allowedOrigins(origins as Any)
        }

        fun allowedOrigins(origins: Parameter): Builder {
          return allowedOrigins(Ref(origins))
        }

        private fun exposedHeaders(headers: Any): Builder {
          return this thisPlus ("ExposedHeaders" to headers)
        }

        /**
         * Same shape as allowedHeaders but written under the separate "ExposedHeaders" key, so
         * setting one leaves the other untouched.
         */
        fun exposedHeaders(headers: Set<String>): Builder {
          return exposedHeaders(headers as Any)
        }

        fun exposedHeaders(headers: Function<*>): Builder {
          return exposedHeaders(headers as Any)
        }

        fun exposedHeaders(headers: Parameter): Builder {
          return exposedHeaders(Ref(headers))
        }

        private fun id(id: Any): Builder {
          return this thisPlus ("Id" to id)
        }

        fun id(id: String): Builder {
          return id(id as Any)
        }

        fun id(id: Function<*>): Builder {
          return id(id as Any)
        }

        fun id(id: Parameter): Builder {
          return id(Ref(id))
        }

        /**
         * Seconds are stored as a number, so maxAge(3600) leaves MaxAge=3600 as an Int rather than
         * the text "3600".
         */
        private fun maxAge(seconds: Any): Builder {
          return this thisPlus ("MaxAge" to seconds)
        }

        fun maxAge(seconds: Int): Builder {
          return maxAge(seconds as Any)
        }

        fun maxAge(seconds: Function<*>): Builder {
          return maxAge(seconds as Any)
        }

        fun maxAge(seconds: Parameter): Builder {
          return maxAge(Ref(seconds))
        }

        fun build(): CorsRule {
          return CorsRule(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }

      /**
       * Plain constants without a value field; their names are what a Set passed to allowedMethods
       * contains.
       */
      enum class HttpMethod {
        DELETE,
        GET,
        HEAD,
        POST,
        PUT
      }
    }
  }

  /**
   * One inventory configuration; Destination here is the shared Bucket.Destination, and
   * Bucket.Builder.inventory wraps the built object in a one-element list.
   */
  class Inventory private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      /**
       * Stores the built Destination object whole; its bucket, account, format and prefix stay in
       * its own nested map.
       */
      fun destination(destination: Destination): Builder {
        return this thisPlus ("Destination" to destination)
      }

      private fun enabled(enabled: Any): Builder {
        return this thisPlus ("Enabled" to enabled)
      }

      /**
       * The Boolean is stored as a boolean value, not as the text "true" or "false".
       */
      fun enabled(enabled: Boolean): Builder {
        return enabled(enabled as Any)
      }

      fun enabled(enabled: Function<*>): Builder {
        return enabled(enabled as Any)
      }

      fun enabled(enabled: Parameter): Builder {
        return enabled(Ref(enabled))
      }

      private fun id(id: Any): Builder {
        return this thisPlus ("Id" to id)
      }

      fun id(id: String): Builder {
        return id(id as Any)
      }

      fun id(id: Function<*>): Builder {
        return id(id as Any)
      }

      fun id(id: Parameter): Builder {
        return id(Ref(id))
      }

      private fun includedObjectVersions(version: Any): Builder {
        return this thisPlus ("IncludedObjectVersions" to version)
      }

      /**
       * ALL is stored as "All" and CURRENT as "Current".
       */
      fun includedObjectVersions(version: ObjectVersion): Builder {
        return includedObjectVersions(version.value)
      }

      fun includedObjectVersions(version: Function<*>): Builder {
        return includedObjectVersions(version as Any)
      }

      fun includedObjectVersions(version: Parameter): Builder {
        return includedObjectVersions(Ref(version))
      }

      private fun optionalFields(fields: Any): Builder {
        return this thisPlus ("OptionalFields" to fields)
      }

      /**
       * Field names are plain strings; nothing here limits them to a fixed list, and the Set is
       * stored as given.
       */
      fun optionalFields(fields: Set<String>): Builder {
        return optionalFields(fields as Any)
      }

      fun optionalFields(fields: Function<*>): Builder {
        return optionalFields(fields as Any)
      }

      fun optionalFields(fields: Parameter): Builder {
        return optionalFields(Ref(fields))
      }

      private fun prefix(prefix: Any): Builder {
        return this thisPlus ("Prefix" to prefix)
      }

      fun prefix(prefix: String): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Function<*>): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Parameter): Builder {
        return prefix(Ref(prefix))
      }

      private fun scheduleFrequency(frequency: Any): Builder {
        return this thisPlus ("ScheduleFrequency" to frequency)
      }

      /**
       * DAILY is stored as "Daily" and WEEKLY as "Weekly".
       */
      fun scheduleFrequency(frequency: Frequency): Builder {
        return scheduleFrequency(frequency.value)
      }

      fun scheduleFrequency(frequency: Function<*>): Builder {
        return scheduleFrequency(frequency as Any)
      }

      fun scheduleFrequency(frequency: Parameter): Builder {
        return scheduleFrequency(Ref(frequency))
      }

      fun build(): Inventory {
        return Inventory(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    enum class ObjectVersion(val value: String) {
      ALL("All"),
      CURRENT("Current")
    }

    enum class Frequency(val value: String) {
      DAILY("Daily"),
      WEEKLY("Weekly")
    }
  }

  /**
   * Wraps the set of lifecycle rules under "Rules"; the rules themselves carry every expiry and
   * transition setting.
   */
  class Lifecycle private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      /**
       * A second call replaces the whole rule set, since the key is the same.
       */
      fun rules(rules: Set<LifecycleRule>): Builder {
        return this thisPlus ("Rules" to rules)
      }

      fun build(): Lifecycle {
        return Lifecycle(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * One lifecycle rule. Its setters write independent keys, so date and day expiry, transitions,
     * tag filters and the abort setting can all be placed on the same rule; build accepts any
     * combination it is given.
     */
    class LifecycleRule private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        /**
         * Stores the built abort settings object nested under its own key.
         */
        fun abortIncompleteMultipartUpload(abort: AbortIncompleteMultipartUpload): Builder {
          return this thisPlus ("AbortIncompleteMultipartUpload" to abort)
        }

        private fun expirationDate(date: Any): Builder {
          return this thisPlus ("ExpirationDate" to date)
        }

        /**
         * Turns the date into an instant at midnight UTC: LocalDate prints as yyyy-MM-dd, so the
         * stored string reads yyyy-MM-ddT00:00:00Z. The Function and Parameter overloads store
         * their argument unchanged, so no such suffix is added for them.
         */
        fun expirationDate(date: LocalDate): Builder {
          return expirationDate("${date}T00:00:00Z")
        }

        fun expirationDate(date: Function<*>): Builder {
          return expirationDate(date as Any)
        }

        /**
         * Any date supplied through a Parameter reaches the map only as a Ref, unformatted.
         */
        fun expirationDate(date: Parameter): Builder {
          return expirationDate(Ref(date))
        }

        /**
         * The method is called expirationDays but the key written is "ExpirationInDays"; callers
         * see only the method name.
         */
        private fun expirationDays(days: Any): Builder {
          return this thisPlus ("ExpirationInDays" to days)
        }

        fun expirationDays(days: Int): Builder {
          return expirationDays(days as Any)
        }

        fun expirationDays(days: Function<*>): Builder {
          return expirationDays(days as Any)
        }

        fun expirationDays(days: Parameter): Builder {
          return expirationDays(Ref(days))
        }

        private fun id(id: Any): Builder {
          return this thisPlus ("Id" to id)
        }

        fun id(id: String): Builder {
          return id(id as Any)
        }

        fun id(id: Function<*>): Builder {
          return id(id as Any)
        }

        fun id(id: Parameter): Builder {
          return id(Ref(id))
        }

        /**
         * The key spells "Noncurrent" with a lowercase c and adds "InDays", while the method name
         * uses NonCurrent and Days; the map key is what gets stored.
         */
        private fun nonCurrentVersionExpirationDays(days: Any): Builder {
          return this thisPlus ("NoncurrentVersionExpirationInDays" to days)
        }

        fun nonCurrentVersionExpirationDays(days: Int): Builder {
          return nonCurrentVersionExpirationDays(days as Any)
        }

        fun nonCurrentVersionExpirationDays(days: Function<*>): Builder {
          return nonCurrentVersionExpirationDays(days as Any)
        }

        fun nonCurrentVersionExpirationDays(days: Parameter): Builder {
          return nonCurrentVersionExpirationDays(Ref(days))
        }

        /**
         * Takes built NonCurrentVersionTransition objects and stores them together as one Set.
         */
        fun nonCurrentVersionTransitions(transitions: Set<NonCurrentVersionTransition>): Builder {
          return this thisPlus ("NoncurrentVersionTransitions" to transitions)
        }

        private fun prefix(prefix: Any): Builder {
          return this thisPlus ("Prefix" to prefix)
        }

        fun prefix(prefix: String): Builder {
          return prefix(prefix as Any)
        }

        fun prefix(prefix: Function<*>): Builder {
          return prefix(prefix as Any)
        }

        fun prefix(prefix: Parameter): Builder {
          return prefix(Ref(prefix))
        }

        private fun status(status: Any): Builder {
          return this thisPlus ("Status" to status)
        }

        /**
         * DISABLED is stored as "Disabled" and ENABLED as "Enabled".
         */
        fun status(status: Status): Builder {
          return status(status.value)
        }

        fun status(status: Function<*>): Builder {
          return status(status as Any)
        }

        fun status(status: Parameter): Builder {
          return status(Ref(status))
        }

        /**
         * The TagFilter objects are stored as given; unlike the other nested types, TagFilter
         * exposes key and value fields instead of a properties map.
         */
        fun tagFilters(filters: Set<TagFilter>): Builder {
          return this thisPlus ("TagFilters" to filters)
        }

        fun transitions(transitions: Set<Transition>): Builder {
          return this thisPlus ("Transitions" to transitions)
        }

        fun build(): LifecycleRule {
          return LifecycleRule(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }

      /**
       * Separate from Replication.Status and Versioning.Status; each class refers to its own
       * nested Status.
       */
      enum class Status(val value: String) {
        DISABLED("Disabled"),
        ENABLED("Enabled")
      }

      /**
       * Holds a single day count, which daysUntilAbort writes under "DaysAfterInitiation", a key
       * that differs from the method name.
       */
      class AbortIncompleteMultipartUpload private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          private fun daysUntilAbort(days: Any): Builder {
            return this thisPlus ("DaysAfterInitiation" to days)
          }

          /**
           * The Int goes in as a number; daysUntilAbort(7) leaves {DaysAfterInitiation=7} in the
           * map.
           */
          fun daysUntilAbort(days: Int): Builder {
            return daysUntilAbort(days as Any)
          }

          fun daysUntilAbort(days: Function<*>): Builder {
            return daysUntilAbort(days as Any)
          }

          fun daysUntilAbort(days: Parameter): Builder {
            return daysUntilAbort(Ref(days))
          }

          fun build(): AbortIncompleteMultipartUpload {
            return AbortIncompleteMultipartUpload(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }
      }

      /**
       * Pairs a target storage class with a day count; unlike Transition it has no date setter.
       */
      class NonCurrentVersionTransition private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          private fun storageClass(storageClass: Any): Builder {
            return this thisPlus ("StorageClass" to storageClass)
          }

          /**
           * StorageClass has no value string, so the constant itself, such as GLACIER, is stored,
           * not a converted string.
           */
          fun storageClass(storageClass: StorageClass): Builder {
            return storageClass(storageClass as Any)
          }

          fun storageClass(storageClass: Function<*>): Builder {
            return storageClass(storageClass as Any)
          }

          fun storageClass(storageClass: Parameter): Builder {
            return storageClass(Ref(storageClass))
          }

          private fun transitionDays(days: Any): Builder {
            return this thisPlus ("TransitionInDays" to days)
          }

          fun transitionDays(days: Int): Builder {
            return transitionDays(days as Any)
          }

          fun transitionDays(days: Function<*>): Builder {
            return transitionDays(days as Any)
          }

          fun transitionDays(days: Parameter): Builder {
            return transitionDays(Ref(days))
          }

          fun build(): NonCurrentVersionTransition {
            return NonCurrentVersionTransition(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }
      }

      /**
       * Same shape as NonCurrentVersionTransition plus a date option; transitionDate and
       * transitionDays write different keys, so both can end up in one map when both are called.
       */
      class Transition private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          private fun storageClass(storageClass: Any): Builder {
            return this thisPlus ("StorageClass" to storageClass)
          }

          fun storageClass(storageClass: StorageClass): Builder {
            return storageClass(storageClass as Any)
          }

          fun storageClass(storageClass: Function<*>): Builder {
            return storageClass(storageClass as Any)
          }

          fun storageClass(storageClass: Parameter): Builder {
            return storageClass(Ref(storageClass))
          }

          private fun transitionDate(date: Any): Builder {
            return this thisPlus ("TransitionDate" to date)
          }

          /**
           * Uses the same midnight-UTC formatting as LifecycleRule.expirationDate, appending
           * T00:00:00Z to the ISO date.
           */
          fun transitionDate(date: LocalDate): Builder {
            return transitionDate("${date}T00:00:00Z")
          }

          fun transitionDate(date: Function<*>): Builder {
            return transitionDate(date as Any)
          }

          fun transitionDate(date: Parameter): Builder {
            return transitionDate(Ref(date))
          }

          private fun transitionDays(days: Any): Builder {
            return this thisPlus ("TransitionInDays" to days)
          }

          fun transitionDays(days: Int): Builder {
            return transitionDays(days as Any)
          }

          fun transitionDays(days: Function<*>): Builder {
            return transitionDays(days as Any)
          }

          fun transitionDays(days: Parameter): Builder {
            return transitionDays(Ref(days))
          }

          fun build(): Transition {
            return Transition(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }
      }
    }
  }

  /**
   * Names the bucket that receives access logs and an optional file prefix; the target is given by
   * name, not by a Destination object.
   */
  class Logging private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun destinationBucketName(name: Any): Builder {
        return this thisPlus ("DestinationBucketName" to name)
      }

      /**
       * A plain bucket name string; an ARN or reference has to come through the Function or
       * Parameter overloads.
       */
      fun destinationBucketName(name: String): Builder {
        return destinationBucketName(name as Any)
      }

      fun destinationBucketName(name: Function<*>): Builder {
        return destinationBucketName(name as Any)
      }

      fun destinationBucketName(name: Parameter): Builder {
        return destinationBucketName(Ref(name))
      }

      private fun logFilePrefix(prefix: Any): Builder {
        return this thisPlus ("LogFilePrefix" to prefix)
      }

      fun logFilePrefix(prefix: String): Builder {
        return logFilePrefix(prefix as Any)
      }

      fun logFilePrefix(prefix: Function<*>): Builder {
        return logFilePrefix(prefix as Any)
      }

      fun logFilePrefix(prefix: Parameter): Builder {
        return logFilePrefix(Ref(prefix))
      }

      fun build(): Logging {
        return Logging(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }
  }

  /**
   * One metrics configuration filtered by prefix and tags; Bucket.Builder.metrics stores it inside
   * a one-element list.
   */
  class Metrics private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun id(id: Any): Builder {
        return this thisPlus ("Id" to id)
      }

      fun id(id: String): Builder {
        return id(id as Any)
      }

      fun id(id: Function<*>): Builder {
        return id(id as Any)
      }

      fun id(id: Parameter): Builder {
        return id(Ref(id))
      }

      private fun prefix(prefix: Any): Builder {
        return this thisPlus ("Prefix" to prefix)
      }

      fun prefix(prefix: String): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Function<*>): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Parameter): Builder {
        return prefix(Ref(prefix))
      }

      /**
       * Reuses the bucket-level TagFilter type, the same one LifecycleRule takes.
       */
      fun tagFilters(filters: Set<TagFilter>): Builder {
        return this thisPlus ("TagFilters" to filters)
      }

      fun build(): Metrics {
        return Metrics(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }
  }

  /**
   * Groups the three notification target kinds. Each setter accepts one configuration and stores
   * it as a one-element list, so calling lambda twice keeps only the second target; lambda, queue
   * and topic use separate keys and can all be present together.
   */
  class Notification private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      fun lambda(config: Lambda): Builder {
        return this thisPlus ("LambdaConfigurations" to listOf(config))
      }

      fun queue(config: Queue): Builder {
        return this thisPlus ("QueueConfigurations" to listOf(config))
      }

      fun topic(config: Topic): Builder {
        return this thisPlus ("TopicConfigurations" to listOf(config))
      }

      fun build(): Notification {
        return Notification(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * Ties an event, an optional key Filter and a function identifier together; the identifier is
     * stored under "Function".
     */
    class Lambda private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun event(event: Any): Builder {
          return this thisPlus ("Event" to event)
        }

        /**
         * The Event's value string is stored, for example OBJECT_CREATED_PUT becomes
         * "s3:ObjectCreated:Put".
         */
        fun event(event: Event): Builder {
          return event(event.value)
        }

        fun event(event: Function<*>): Builder {
          return event(event as Any)
        }

        fun event(event: Parameter): Builder {
          return event(Ref(event))
        }

        fun filter(filter: Filter): Builder {
          return this thisPlus ("Filter" to filter)
        }

        private fun function(arn: Any): Builder {
          return this thisPlus ("Function" to arn)
        }

        fun function(arn: String): Builder {
          return function(arn as Any)
        }

        /**
         * Function<*> here is the imported functions.Function type, not a Kotlin function type;
         * such a value is stored unchanged as the target.
         */
        fun function(arn: Function<*>): Builder {
          return function(arn as Any)
        }

        fun function(arn: Parameter): Builder {
          return function(Ref(arn))
        }

        fun build(): Lambda {
          return Lambda(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Same structure as Lambda, with the target stored under "Queue".
     */
    class Queue private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun event(event: Any): Builder {
          return this thisPlus ("Event" to event)
        }

        fun event(event: Event): Builder {
          return event(event.value)
        }

        fun event(event: Function<*>): Builder {
          return event(event as Any)
        }

        fun event(event: Parameter): Builder {
          return event(Ref(event))
        }

        fun filter(filter: Filter): Builder {
          return this thisPlus ("Filter" to filter)
        }

        private fun queue(arn: Any): Builder {
          return this thisPlus ("Queue" to arn)
        }

        fun queue(arn: String): Builder {
          return queue(arn as Any)
        }

        fun queue(arn: Function<*>): Builder {
          return queue(arn as Any)
        }

        fun queue(arn: Parameter): Builder {
          return queue(Ref(arn))
        }

        fun build(): Queue {
          return Queue(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Same structure as Lambda and Queue, with the target stored under "Topic".
     */
    class Topic private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun event(event: Any): Builder {
          return this thisPlus ("Event" to event)
        }

        fun event(event: Event): Builder {
          return event(event.value)
        }

        fun event(event: Function<*>): Builder {
          return event(event as Any)
        }

        fun event(event: Parameter): Builder {
          return event(Ref(event))
        }

        fun filter(filter: Filter): Builder {
          return this thisPlus ("Filter" to filter)
        }

        private fun topic(arn: Any): Builder {
          return this thisPlus ("Topic" to arn)
        }

        fun topic(arn: String): Builder {
          return topic(arn as Any)
        }

        fun topic(arn: Function<*>): Builder {
          return topic(arn as Any)
        }

        fun topic(arn: Parameter): Builder {
          return topic(Ref(arn))
        }

        fun build(): Topic {
          return Topic(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Shared by Lambda, Queue and Topic. Its only setter stores an S3 object under "S3Key", so the
     * key differs from the method name s3.
     */
    class Filter private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        /**
         * A second call replaces the previous S3 filter object.
         */
        fun s3(s3: S3): Builder {
          return this thisPlus ("S3Key" to s3)
        }

        fun build(): Filter {
          return Filter(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }

      /**
       * Holds the set of name/value key-filter rules under "Rules".
       */
      class S3 private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          fun rules(rules: Set<Rule>): Builder {
            return this thisPlus ("Rules" to rules)
          }

          fun build(): S3 {
            return S3(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }

        /**
         * One key-filter rule; Name yields lowercase strings, so PREFIX is stored as "prefix" and
         * SUFFIX as "suffix".
         */
        class Rule private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

          class Builder private constructor(val properties: Map<String, Any>) {

            constructor() : this(mapOf())

            private fun name(name: Any): Builder {
              return this thisPlus ("Name" to name)
            }

            fun name(name: Name): Builder {
              return name(name.value)
            }

            fun name(name: Function<*>): Builder {
              return name(name as Any)
            }

            fun name(name: Parameter): Builder {
              return name(Ref(name))
            }

            private fun value(value: Any): Builder {
              return this thisPlus ("Value" to value)
            }

            /**
             * The match text is stored as given; an empty string is stored like any other.
             */
            fun value(value: String): Builder {
              return value(value as Any)
            }

            fun value(value: Function<*>): Builder {
              return value(value as Any)
            }

            fun value(value: Parameter): Builder {
              return value(Ref(value))
            }

            fun build(): Rule {
              return Rule(properties)
            }

            private infix fun thisPlus(property: Pair<String, Any>): Builder {
              return Builder(properties + property)
            }
          }

          enum class Name(val value: String) {
            PREFIX("prefix"),
            SUFFIX("suffix")
          }
        }
      }
    }
  }

  /**
   * Role plus a set of rules. Inside this class Destination and Status refer to
   * Replication.Destination and Replication.Status, which shadow the bucket-level Destination, so
   * replication rules take a different Destination type than inventory does.
   */
  class Replication private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun role(arn: Any): Builder {
        return this thisPlus ("Role" to arn)
      }

      /**
       * Stored under "Role" as the literal string given.
       */
      fun role(arn: String): Builder {
        return role(arn as Any)
      }

      fun role(arn: Function<*>): Builder {
        return role(arn as Any)
      }

      fun role(arn: Parameter): Builder {
        return role(Ref(arn))
      }

      /**
       * Rule resolves to Replication.Rule, not Notification's Filter.S3.Rule, because the nearer
       * nested class wins.
       */
      fun rules(rules: Set<Rule>): Builder {
        return this thisPlus ("Rules" to rules)
      }

      fun build(): Replication {
        return Replication(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    class Rule private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        /**
         * Resolves to Replication.Destination, the nearer nested class, not Bucket.Destination.
         */
        fun destination(destination: Destination): Builder {
          return this thisPlus ("Destination" to destination)
        }

        private fun id(id: Any): Builder {
          return this thisPlus ("Id" to id)
        }

        fun id(id: String): Builder {
          return id(id as Any)
        }

        fun id(id: Function<*>): Builder {
          return id(id as Any)
        }

        fun id(id: Parameter): Builder {
          return id(Ref(id))
        }

        private fun prefix(prefix: Any): Builder {
          return this thisPlus ("Prefix" to prefix)
        }

        fun prefix(prefix: String): Builder {
          return prefix(prefix as Any)
        }

        fun prefix(prefix: Function<*>): Builder {
          return prefix(prefix as Any)
        }

        fun prefix(prefix: Parameter): Builder {
          return prefix(Ref(prefix))
        }

        private fun status(status: Any): Builder {
          return this thisPlus ("Status" to status)
        }

        /**
         * Status resolves to Replication.Status; DISABLED is stored as "Disabled".
         */
        fun status(status: Status): Builder {
          return status(status.value)
        }

        fun status(status: Function<*>): Builder {
          return status(status as Any)
        }

        fun status(status: Parameter): Builder {
          return status(Ref(status))
        }

        fun build(): Rule {
          return Rule(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Replication target: a bucket identifier and an optional StorageClass, the latter stored as
     * the enum constant.
     */
    class Destination private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun bucket(arn: Any): Builder {
          return this thisPlus ("Bucket" to arn)
        }

        /**
         * Stored under "Bucket"; the parameter name suggests an ARN but any string is accepted.
         */
        fun bucket(arn: String): Builder {
          return bucket(arn as Any)
        }

        fun bucket(arn: Function<*>): Builder {
          return bucket(arn as Any)
        }

        fun bucket(arn: Parameter): Builder {
          return bucket(Ref(arn))
        }

        private fun storageClass(storageClass: Any): Builder {
          return this thisPlus ("StorageClass" to storageClass)
        }

        fun storageClass(storageClass: StorageClass): Builder {
          return storageClass(storageClass as Any)
        }

        fun storageClass(storageClass: Function<*>): Builder {
          return storageClass(storageClass as Any)
        }

        fun storageClass(storageClass: Parameter): Builder {
          return storageClass(Ref(storageClass))
        }

        fun build(): Destination {
          return Destination(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Declared in a different order from LifecycleRule.Status; only value strings are stored, so
     * the order does not change the output.
     */
    enum class Status(val value: String) {
      ENABLED("Enabled"),
      DISABLED("Disabled")
    }
  }

  /**
   * Wraps the versioning status, either a value string or a reference.
   */
  class Versioning private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun status(status: Any): Builder {
        return this thisPlus ("Status" to status)
      }

      /**
       * ENABLED is stored as "Enabled" and SUSPENDED as "Suspended".
       */
      fun status(status: Status): Builder {
        return status(status.value)
      }

      fun status(status: Function<*>): Builder {
        return status(status as Any)
      }

      fun status(status: Parameter): Builder {
        return status(Ref(status))
      }

      fun build(): Versioning {
        return Versioning(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    enum class Status(val value: String) {
      ENABLED("Enabled"),
      SUSPENDED("Suspended")
    }
  }

  /**
   * Index and error documents, a redirect-all target and routing rules. redirect here takes
   * Website.Redirect, host and protocol only, while RoutingRule uses its own richer Redirect.
   */
  class Website private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun errorDocument(document: Any): Builder {
        return this thisPlus ("ErrorDocument" to document)
      }

      /**
       * The document key is stored as the string given.
       */
      fun errorDocument(document: String): Builder {
        return errorDocument(document as Any)
      }

      fun errorDocument(document: Function<*>): Builder {
        return errorDocument(document as Any)
      }

      fun errorDocument(document: Parameter): Builder {
        return errorDocument(Ref(document))
      }

      private fun indexDocument(document: Any): Builder {
        return this thisPlus ("IndexDocument" to document)
      }

      fun indexDocument(document: String): Builder {
        return indexDocument(document as Any)
      }

      fun indexDocument(document: Function<*>): Builder {
        return indexDocument(document as Any)
      }

      fun indexDocument(document: Parameter): Builder {
        return indexDocument(Ref(document))
      }

      /**
       * Stored under "RedirectAllRequestsTo"; it is independent of the document and routing keys,
       * each writing its own entry.
       */
      fun redirect(config: Redirect): Builder {
        return this thisPlus ("RedirectAllRequestsTo" to config)
      }

      /**
       * Takes the whole Set of rules; a second call replaces it.
       */
      fun routing(config: Set<RoutingRule>): Builder {
        return this thisPlus ("RoutingRules" to config)
      }

      fun build(): Website {
        return Website(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    /**
     * Host and protocol only; the routing-rule redirect adds codes and key rewrites on top of
     * these.
     */
    class Redirect private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        private fun hostName(hostname: Any): Builder {
          return this thisPlus ("HostName" to hostname)
        }

        fun hostName(hostname: String): Builder {
          return hostName(hostname as Any)
        }

        fun hostName(hostname: Function<*>): Builder {
          return hostName(hostname as Any)
        }

        fun hostName(hostname: Parameter): Builder {
          return hostName(Ref(hostname))
        }

        private fun protocol(protocol: Any): Builder {
          return this thisPlus ("Protocol" to protocol)
        }

        /**
         * Protocol values are lowercase, so HTTPS is stored as "https".
         */
        fun protocol(protocol: Protocol): Builder {
          return protocol(protocol.value)
        }

        fun protocol(protocol: Function<*>): Builder {
          return protocol(protocol as Any)
        }

        fun protocol(protocol: Parameter): Builder {
          return protocol(Ref(protocol))
        }

        fun build(): Redirect {
          return Redirect(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }
    }

    /**
     * Declared at Website level so both Redirect classes share it.
     */
    enum class Protocol(val value: String) {
      HTTP("http"),
      HTTPS("https")
    }

    /**
     * Pairs a redirect with an optional condition; inside this class Redirect means
     * RoutingRule.Redirect, which shadows Website.Redirect.
     */
    class RoutingRule private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

      class Builder private constructor(val properties: Map<String, Any>) {

        constructor() : this(mapOf())

        /**
         * Stored under "RedirectRule", which differs from the method name.
         */
        fun redirect(redirect: Redirect): Builder {
          return this thisPlus ("RedirectRule" to redirect)
        }

        fun condition(condition: Condition): Builder {
          return this thisPlus ("RoutingRuleCondition" to condition)
        }

        fun build(): RoutingRule {
          return RoutingRule(properties)
        }

        private infix fun thisPlus(property: Pair<String, Any>): Builder {
          return Builder(properties + property)
        }
      }

      /**
       * Extends the Website-level redirect with an HTTP code and key rewrite options.
       */
      class Redirect private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          private fun hostName(hostname: Any): Builder {
            return this thisPlus ("HostName" to hostname)
          }

          fun hostName(hostname: String): Builder {
            return hostName(hostname as Any)
          }

          fun hostName(hostname: Function<*>): Builder {
            return hostName(hostname as Any)
          }

          fun hostName(hostname: Parameter): Builder {
            return hostName(Ref(hostname))
          }

          private fun protocol(protocol: Any): Builder {
            return this thisPlus ("Protocol" to protocol)
          }

          fun protocol(protocol: Protocol): Builder {
            return protocol(protocol.value)
          }

          fun protocol(protocol: Function<*>): Builder {
            return protocol(protocol as Any)
          }

          fun protocol(protocol: Parameter): Builder {
            return protocol(Ref(protocol))
          }

          private fun redirectCode(code: Any): Builder {
            return this thisPlus ("HttpRedirectCode" to code)
          }

          /**
           * The code is a String, not an Int, so "301" is stored as text.
           */
          fun redirectCode(code: String): Builder {
            return redirectCode(code as Any)
          }

          fun redirectCode(code: Function<*>): Builder {
            return redirectCode(code as Any)
          }

          fun redirectCode(code: Parameter): Builder {
            return redirectCode(Ref(code))
          }

          private fun replaceKeyPrefixWith(value: Any): Builder {
            return this thisPlus ("ReplaceKeyPrefixWith" to value)
          }

          /**
           * Written under "ReplaceKeyPrefixWith", separate from "ReplaceKeyWith", so both can be
           * set on one redirect.
           */
          fun replaceKeyPrefixWith(value: String): Builder {
            return replaceKeyPrefixWith(value as Any)
          }

          fun replaceKeyPrefixWith(value: Function<*>): Builder {
            return replaceKeyPrefixWith(value as Any)
          }

          fun replaceKeyPrefixWith(value: Parameter): Builder {
            return replaceKeyPrefixWith(Ref(value))
          }

          private fun replaceKeyWith(value: Any): Builder {
            return this thisPlus ("ReplaceKeyWith" to value)
          }

          fun replaceKeyWith(value: String): Builder {
            return replaceKeyWith(value as Any)
          }

          fun replaceKeyWith(value: Function<*>): Builder {
            return replaceKeyWith(value as Any)
          }

          fun replaceKeyWith(value: Parameter): Builder {
            return replaceKeyWith(Ref(value))
          }

          fun build(): Redirect {
            return Redirect(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }
      }

      /**
       * Match conditions for a routing rule: the returned HTTP error code and a key prefix, stored
       * under "HttpErrorCodeReturnedEquals" and "KeyPrefixEquals".
       */
      class Condition private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

        class Builder private constructor(val properties: Map<String, Any>) {

          constructor() : this(mapOf())

          private fun errorCode(code: Any): Builder {
            return this thisPlus ("HttpErrorCodeReturnedEquals" to code)
          }

          /**
           * Also a String, so an error code such as "404" is stored as text.
           */
          fun errorCode(code: String): Builder {
            return errorCode(code as Any)
          }

          fun errorCode(code: Function<*>): Builder {
            return errorCode(code as Any)
          }

          fun errorCode(code: Parameter): Builder {
            return errorCode(Ref(code))
          }

          private fun keyPrefix(prefix: Any): Builder {
            return this thisPlus ("KeyPrefixEquals" to prefix)
          }

          fun keyPrefix(prefix: String): Builder {
            return keyPrefix(prefix as Any)
          }

          fun keyPrefix(prefix: Function<*>): Builder {
            return keyPrefix(prefix as Any)
          }

          fun keyPrefix(prefix: Parameter): Builder {
            return keyPrefix(Ref(prefix))
          }

          fun build(): Condition {
            return Condition(properties)
          }

          private infix fun thisPlus(property: Pair<String, Any>): Builder {
            return Builder(properties + property)
          }
        }
      }
    }
  }

  /**
   * Plain key/value holder, not an ImplementationProperties; the private primary constructor takes
   * any Value, while the public ones decide how each input is wrapped.
   */
  class TagFilter private constructor(
    val key: String,
    val value: Value<*>
  ) {

    /**
     * A literal string is wrapped directly in Value.
     */
    constructor(key: String, value: String) : this(key, Value(value))
    constructor(key: String, value: Function<*>) : this(key, Value(value))
    /**
     * A Referable is first wrapped in Ref, so the filter holds a reference to it rather than the
     * object.
     */
    constructor(key: String, value: Referable) : this(key, Value(Ref(value)))
    /**
     * Copies key and value from an existing Tag, letting tags set on the bucket be reused as
     * filters.
     */
    constructor(tag: Tag) : this(tag.key, tag.value)
  }

  /**
   * Carries no value string, unlike most enums here, so every setter taking it stores the constant
   * itself.
   */
  enum class StorageClass {
    GLACIER,
    STANDARD_IA
  }

  /**
   * Export destination shared by Inventory and the analytics DataExport: account id, bucket ARN,
   * format and prefix.
   */
  class Destination private constructor(override val properties: Map<String, Any>) : ImplementationProperties {

    class Builder private constructor(val properties: Map<String, Any>) {

      constructor() : this(mapOf())

      private fun bucketAccountId(id: Any): Builder {
        return this thisPlus ("BucketAccountId" to id)
      }

      /**
       * An account id as a literal string, stored under "BucketAccountId".
       */
      fun bucketAccountId(id: String): Builder {
        return bucketAccountId(id as Any)
      }

      fun bucketAccountId(id: Function<*>): Builder {
        return bucketAccountId(id as Any)
      }

      fun bucketAccountId(id: Parameter): Builder {
        return bucketAccountId(Ref(id))
      }

      /**
       * Extra overload so the account id can reference a PseudoParameter; it is wrapped in Ref
       * just like a Parameter.
       */
      fun bucketAccountId(id: PseudoParameter): Builder {
        return bucketAccountId(Ref(id))
      }

      private fun bucketArn(arn: Any): Builder {
        return this thisPlus ("BucketArn" to arn)
      }

      /**
       * Stored under "BucketArn"; the string is not parsed or checked.
       */
      fun bucketArn(arn: String): Builder {
        return bucketArn(arn as Any)
      }

      fun bucketArn(arn: Function<*>): Builder {
        return bucketArn(arn as Any)
      }

      fun bucketArn(arn: Parameter): Builder {
        return bucketArn(Ref(arn))
      }

      private fun format(format: Any): Builder {
        return this thisPlus ("Format" to format)
      }

      /**
       * CSV is stored as "CSV".
       */
      fun format(format: Format): Builder {
        return format(format.value)
      }

      fun format(format: Function<*>): Builder {
        return format(format as Any)
      }

      fun format(format: Parameter): Builder {
        return format(Ref(format))
      }

      private fun prefix(prefix: Any): Builder {
        return this thisPlus ("Prefix" to prefix)
      }

      fun prefix(prefix: String): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Function<*>): Builder {
        return prefix(prefix as Any)
      }

      fun prefix(prefix: Parameter): Builder {
        return prefix(Ref(prefix))
      }

      fun build(): Destination {
        return Destination(properties)
      }

      private infix fun thisPlus(property: Pair<String, Any>): Builder {
        return Builder(properties + property)
      }
    }

    enum class Format(val value: String) {
      CSV("CSV")
    }
  }

  /**
   * Used by all three notification target types; each constant's value is the event name string
   * that gets stored.
   */
  enum class Event(val value: String) {
    OBJECT_CREATED_ALL("s3:ObjectCreated:*"),
    OBJECT_CREATED_COPY("s3:ObjectCreated:Copy"),
    OBJECT_CREATED_COMPLETE_MULTIPART_UPLOAD("s3:ObjectCreated:CompleteMultipartUpload"),
    OBJECT_CREATED_POST("s3:ObjectCreated:Post"),
    OBJECT_CREATED_PUT("s3:ObjectCreated:Put"),
    OBJECT_REMOVED_ALL("s3:ObjectRemoved:*"),
    OBJECT_REMOVED_DELETE("s3:ObjectRemoved:Delete"),
    OBJECT_REMOVED_DELETE_MARKER_CREATED("s3:ObjectRemoved:DeleteMarkerCreated"),
    REDUCED_REDUNDANCY_LOST_OBJECT("s3:ReducedRedundancyLostObject")
  }

  /**
   * Top-level builder. Unlike the nested builders it extends ResourceBuilder, which also carries
   * id and dependsOn, and it calls the inherited thisPlus instead of defining its own.
   */
  class Builder private constructor(
    override val id: String,
    override val dependsOn: Set<String>,
    override val properties: Map<String, Any>
  ) : ResourceBuilder<Builder, Bucket>() {

    /**
     * The id is required up front; dependencies and properties start empty.
     */
    constructor(id: String) : this(id, setOf(), mapOf())

    /**
     * Factory hook for the generic base: the primary constructor is private, so this is how
     * ResourceBuilder code can obtain a new Builder with given state.
     */
    override fun construct(id: String, dependsOn: Set<String>, properties: Map<String, Any>): Builder {
      return Builder(id, dependsOn, properties)
    }

    private fun accessControl(acl: Any): Builder {
      return thisPlus("AccessControl" to acl)
    }

    /**
     * Reduces the CannedAcl to its value string before storing it under "AccessControl".
     */
    fun accessControl(acl: CannedAcl): Builder {
      return accessControl(acl.value)
    }

    fun accessControl(acl: Function<*>): Builder {
      return accessControl(acl as Any)
    }

    fun accessControl(acl: Parameter): Builder {
      return accessControl(Ref(acl))
    }

    /**
     * Stores the built Acceleration object under "AccelerateConfiguration".
     */
    fun acceleration(config: Acceleration): Builder {
      return thisPlus("AccelerateConfiguration" to config)
    }

    /**
     * Wraps the one configuration in a list, so a second analytics call replaces the first rather
     * than adding to it: analytics(a).analytics(b) leaves AnalyticsConfigurations = [b].
     */
    fun analytics(config: Analytics): Builder {
      return thisPlus("AnalyticsConfigurations" to listOf(config))
    }

    /**
     * Stored under "BucketName"; if no name setter is called, no name key is written.
     */
    private fun name(name: Any): Builder {
      return thisPlus("BucketName" to name)
    }

    fun name(name: String): Builder {
      return name(name as Any)
    }

    fun name(name: Function<*>): Builder {
      return name(name as Any)
    }

    fun name(name: Parameter): Builder {
      return name(Ref(name))
    }

    /**
     * Stores the Cors object whole under "CorsConfiguration".
     */
    fun cors(config: Cors): Builder {
      return thisPlus("CorsConfiguration" to config)
    }

    /**
     * Same single-element list as analytics: only the latest inventory configuration survives.
     */
    fun inventory(config: Inventory): Builder {
      return thisPlus("InventoryConfigurations" to listOf(config))
    }

    fun lifecycle(config: Lifecycle): Builder {
      return thisPlus("LifecycleConfiguration" to config)
    }

    fun logging(config: Logging): Builder {
      return thisPlus("LoggingConfiguration" to config)
    }

    /**
     * Same single-element list again, so metrics(a).metrics(b) keeps only b.
     */
    fun metrics(config: Metrics): Builder {
      return thisPlus("MetricsConfigurations" to listOf(config))
    }

    /**
     * Stores the whole Notification, which itself holds the lambda, queue and topic lists.
     */
    fun notifications(config: Notification): Builder {
      return thisPlus("NotificationConfiguration" to config)
    }

    fun replication(config: Replication): Builder {
      return thisPlus("ReplicationConfiguration" to config)
    }

    /**
     * The tag Set is stored whole under "Tags"; TagFilter's Tag constructor can reuse these tags.
     */
    fun tags(tags: Set<Tag>): Builder {
      return thisPlus("Tags" to tags)
    }

    fun versioning(config: Versioning): Builder {
      return thisPlus("VersioningConfiguration" to config)
    }

    fun website(config: Website): Builder {
      return thisPlus("WebsiteConfiguration" to config)
    }

    /**
     * Passes the accumulated state to Bucket's private constructor, which this nested class can
     * call; the builder can still be extended and built again afterwards.
     */
    override fun build(): Bucket {
      return Bucket(id, dependsOn, properties)
    }
  }
}
