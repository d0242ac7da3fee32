/*
 * Defines the usage-statistics event groups and registers their events and fields. Fus holds two
 * collections: Counters builds COUNTER-type groups and States builds STATE-type groups. Each
 * nested class is a singleton FusGroup whose companion initializer first rebuilds a private string
 * table from length-prefixed, XOR-encoded chunks, then constructs INSTANCE and registers events on
 * its EventLogGroup. The event ids returned are kept in private lateinit fields and read through
 * instance getters. The string table must be filled before the constructor runs, because group
 * ids, descriptions and event and field names are all looked up in it by index.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.datamodel.ProxyType
import com.jetbrains.toolbox.datamodel.Theme

/**
 * Holds the two decoding helpers that every group's companion calls through its own decodeChars
 * and decodeString, plus the two group collections.
 */
object Fus {

  // String constants are stored XOR-encoded; these helpers restore them during class initialisation.
  private fun xorSingleChar(s: String, key: Int): CharArray {
    // toCharArray returns a new array, so the in-place writes here and in xorDecode do not alter
    // the source chunk.
    val chars = s.toCharArray()
    // Only a one-character chunk is changed here, by XORing its single char with key. Longer
    // chunks pass through untouched and are transformed only by xorDecode.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor key).toChar()
    }
    return chars
  }

  /**
   * Rewrites chars in place and returns the result as a String. The masks array needs at least 7
   * entries, since the index is reduced modulo 7.
   */
  private fun xorDecode(key: Int, chars: CharArray, masks: IntArray): String {
    for (index in chars.indices) {
      // Each char is XORed with key combined with one of seven masks in rotation. For key 89 and
      // mask 112, index 0 is XORed with 41, and index 7 reuses mask 112 and the same 41.
      chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
    }
    // intern() returns the JVM's pooled instance, so equal decoded names across groups share one
    // String object.
    return String(chars).intern()
  }

  /**
   * The type given here is applied to every group built by this collection's FusGroup subclasses.
   * groups must return each of those groups.
   */
  abstract class GroupCollection(val type: EventLogGroup.Type) {
    abstract val groups: List<EventLogGroup>

    /**
     * Declared inner so that the group can read the enclosing collection's type. version defaults
     * to 1, and subclasses pass 2 or 3 to raise it.
     */
    abstract inner class FusGroup(id: String, description: String? = null, version: Int = 1) {
      // Built once, in the constructor, from the id, version, type and description supplied by the
      // subclass.
      val group: EventLogGroup = EventLogGroup(id, version, type, description)
    }
  }

  /**
   * Every group in this collection is created with EventLogGroup.Type.COUNTER.
   */
  object Counters : GroupCollection(EventLogGroup.Type.COUNTER) {

    /**
     * Group id is strings[4] and description is strings[2], at default version 1. The private
     * constructor leaves the companion as the only place an instance is made.
     */
    class Account private constructor() : FusGroup(strings[4], strings[2]) {

      /**
       * Returns the companion's Login id. It is already set by the time INSTANCE can be reached,
       * because the companion assigns INSTANCE before registering.
       */
      val login: EventId2<FusEnums.Account?, FusEnums.LoginMethod?> get() = Login

      companion object {
        /**
         * Assigned once in the companion initializer. The first reference to this field runs that
         * initializer, which decodes the strings and registers the events.
         */
        public lateinit var INSTANCE: Account
        /**
         * Decoded names in the order they were appended: the first run's chunks, then the second
         * run's. All indices below refer to this combined order.
         */
        private lateinit var strings: Array<String>

        private lateinit var Login: EventId2<FusEnums.Account?, FusEnums.LoginMethod?>

        /**
         * Order matters here: the strings come first, then INSTANCE, which reads them in its
         * constructor, then registration. Reading a lateinit field before assignment throws
         * UninitializedPropertyAccessException.
         */
        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          // Walks length-prefixed chunks. Because ++offset moves offset from -1 to 0 before offset
          // + len is evaluated, the first chunk is substring(0, 7). offset then becomes 7; the
          // char there gives the next length, say 5, and the next pass reads substring(8, 13). The
          // loop stops once offset reaches the end.
          run { val s = ""; offset = -1; len = 7; while (true) { result += decodeString(89, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run uses its own key and first length, and its chunks are appended after
          // those of the first run.
          run { val s = ""; offset = -1; len = 6; while (true) { result += decodeString(44, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          // Must follow the assignment of strings, because the constructor passes strings[4] and
          // strings[2] to FusGroup.
          INSTANCE = Account()
          INSTANCE.group.run {
            // Runs with the group as receiver, so registerEvent registers on this group. Login
            // carries two nullable enum fields, named strings[0] and strings[3], in the same order
            // as its type arguments.
            Login = registerEvent(strings[1],
                                  EventFields.Enum(strings[0], FusEnums.Account::class.java),
                                  EventFields.Enum(strings[3], FusEnums.LoginMethod::class.java))
          }
        }

        /**
         * Each group class has its own single-char key and its own mask table, so chunks decode
         * correctly only with the helpers of the class that contains them.
         */
        private fun decodeChars(s: String) = xorSingleChar(s, 0x2b)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(112, 61, 86, 47, 104, 40, 43))

      }
    }

    /**
     * Id strings[1], description strings[3], version 3.
     */
    class Extension private constructor() : FusGroup(strings[1], strings[3], 3) {

      val navigate get() = Navigate
      val project get() = Project


      companion object {
        public lateinit var INSTANCE: Extension
        private lateinit var strings: Array<String>

        private lateinit var Navigate: VarargEventId<FusFieldDescriptions.Extension>
        private lateinit var Project: VarargEventId<FusFieldDescriptions.ExtensionProject>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          // Same chunk walk as in Account, but with a first length of 8 and key 95.
          run { val s = ""; offset = -1; len = 8; while (true) { result += decodeString(95, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 7; while (true) { result += decodeString(110, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = Extension()
          INSTANCE.group.run {
            // Both events in this group are vararg events whose field set comes from a factory
            // lambda that builds a FusFieldDescriptions object.
            Navigate = registerEvent(strings[0],
                                     { FusFieldDescriptions.Extension() }
            )
            Project = registerEvent(strings[2],
                                    { FusFieldDescriptions.ExtensionProject() }
            )
          }
        }

        /**
         * 0x62 is also the key used by Settings, but the two classes use different mask tables.
         */
        private fun decodeChars(s: String) = xorSingleChar(s, 0x62)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(82, 9, 75, 13, 7, 39, 98))

      }
    }

    /**
     * Id strings[5], description strings[4], default version 1.
     */
    class IdeIntegration private constructor() : FusGroup(strings[5], strings[4]) {

      val notification get() = Notification
      val deleteLeftoverDirectories get() = DeleteLeftoverDirectories


      companion object {
        public lateinit var INSTANCE: IdeIntegration
        private lateinit var strings: Array<String>

        private lateinit var Notification: VarargEventId<FusFieldDescriptions.Notification>
        private lateinit var DeleteLeftoverDirectories: EventId2<Long, Int>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 4; while (true) { result += decodeString(125, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run starts with a 63-char chunk; lengths after that come from the prefix
          // chars.
          run { val s = ""; offset = -1; len = 63; while (true) { result += decodeString(117, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = IdeIntegration()
          INSTANCE.group.run {
            Notification = registerEvent(strings[1],
                                         { FusFieldDescriptions.Notification() }
            )
            // Two typed fields: a Long named strings[0] and an Int named strings[3]. The
            // EventId2<Long, Int> order follows the order of the arguments.
            DeleteLeftoverDirectories = registerEvent(strings[2],
                                                      EventFields.Long(strings[0]),
                                                      EventFields.Int(strings[3])
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x38)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(81, 7, 83, 5, 15, 98, 56))
      }
    }

    /**
     * Id strings[8], description strings[2], version 2.
     */
    class Performance private constructor() : FusGroup(strings[8], strings[2],
                                                       2) {

      val cpu get() = Cpu
      val heartbeat get() = Heartbeat
      val memory get() = Memory
      val uptime get() = Uptime
      val windowActivated get() = WindowActivated
      val windowDeactivated get() = WindowDeactivated


      companion object {
        public lateinit var INSTANCE: Performance
        private lateinit var strings: Array<String>

        /**
         * Cpu and Memory are vararg events. Heartbeat and both window events carry no fields, and
         * Uptime carries a single enum field.
         */
        private lateinit var Cpu: VarargEventId<FusFieldDescriptions.CpuPerformance>
        private lateinit var Heartbeat: EventId
        private lateinit var Memory: VarargEventId<FusFieldDescriptions.MemoryPerformance>
        private lateinit var Uptime: EventId1<FusEnums.Uptime?>
        private lateinit var WindowActivated: EventId
        private lateinit var WindowDeactivated: EventId

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 6; while (true) { result += decodeString(15, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run begins with a 3-char chunk.
          run { val s = ""; offset = -1; len = 3; while (true) { result += decodeString(42, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = Performance()
          INSTANCE.group.run {
            Cpu = registerEvent(strings[7],
                                { FusFieldDescriptions.CpuPerformance() }
            )
            // Registered with just a name, so the plain EventId it returns carries no data fields.
            Heartbeat = registerEvent(strings[4]
            )
            Memory = registerEvent(strings[0],
                                   { FusFieldDescriptions.MemoryPerformance() }
            )
            // Its single nullable enum field is named strings[3].
            Uptime = registerEvent(strings[5],
                                   EventFields.Enum(strings[3], FusEnums.Uptime::class.java)
            )
            WindowActivated = registerEvent(strings[6]
            )
            WindowDeactivated = registerEvent(strings[1]
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x61)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(53, 97, 35, 94, 34, 41, 97))
      }
    }

    /**
     * Id strings[3], description strings[2], version 3.
     */
    class ToolAction private constructor() : FusGroup(strings[3], strings[2], 3) {

      val downgrade get() = Downgrade
      val install get() = Install
      val reinstall get() = Reinstall
      val rollback get() = Rollback
      val skipUpdate get() = SkipUpdate
      val uninstall get() = Uninstall
      val update get() = Update


      companion object {
        public lateinit var INSTANCE: ToolAction
        private lateinit var strings: Array<String>

        private lateinit var Downgrade: VarargEventId<FusFieldDescriptions.ToolActionWithProgressFromTo>
        private lateinit var Install: VarargEventId<FusFieldDescriptions.ToolActionInstall>
        private lateinit var Reinstall: VarargEventId<FusFieldDescriptions.ToolActionReinstall>
        /**
         * Rollback and SkipUpdate share the FusFieldDescriptions.ToolActionFromTo type. Each still
         * gets its own event id and its own factory instance.
         */
        private lateinit var Rollback: VarargEventId<FusFieldDescriptions.ToolActionFromTo>
        private lateinit var SkipUpdate: VarargEventId<FusFieldDescriptions.ToolActionFromTo>
        private lateinit var Uninstall: VarargEventId<FusFieldDescriptions.ToolActionUninstall>
        private lateinit var Update: VarargEventId<FusFieldDescriptions.ToolActionUpdate>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 6; while (true) { result += decodeString(63, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 9; while (true) { result += decodeString(118, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = ToolAction()
          INSTANCE.group.run {
            // Downgrade is the only event in this group that uses the WithProgressFromTo
            // description.
            Downgrade = registerEvent(strings[8],
                                      { FusFieldDescriptions.ToolActionWithProgressFromTo() }
            )
            Install = registerEvent(strings[4],
                                    { FusFieldDescriptions.ToolActionInstall() }
            )
            Reinstall = registerEvent(strings[6],
                                      { FusFieldDescriptions.ToolActionReinstall() }
            )
            Rollback = registerEvent(strings[5],
                                     { FusFieldDescriptions.ToolActionFromTo() }
            )
            // Registered under strings[1], separate from Rollback's strings[5], even though the
            // description type is the same.
            SkipUpdate = registerEvent(strings[1],
                                       { FusFieldDescriptions.ToolActionFromTo() }
            )
            Uninstall = registerEvent(strings[7],
                                      { FusFieldDescriptions.ToolActionUninstall() }
            )
            Update = registerEvent(strings[0],
                                   { FusFieldDescriptions.ToolActionUpdate() }
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x47)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(75, 2, 122, 7, 92, 51, 71))
      }
    }

    /**
     * Counters' UI group, a different class from States.UI below. Id strings[17], description
     * strings[5], default version 1.
     */
    class UI private constructor() : FusGroup(strings[17], strings[5]) {

      val availableTools get() = AvailableTools
      val installedTools get() = InstalledTools
      val installedToolsPopup get() = InstalledToolsPopup
      val jetBrainsAccount get() = JetBrainsAccount
      val leftoverIDEDirectories get() = LeftoverIDEDirectories
      val notifications get() = Notifications
      val projects get() = Projects
      val services get() = Services
      val selfSettings get() = SelfSettings
      val selfTabs get() = SelfTabs
      val servicesActions get() = ServicesActions
      val servicesOpenWebsite get() = ServicesOpenWebsite
      val thirdPartySoftware get() = ThirdPartySoftware
      val toolOpenWebsite get() = ToolOpenWebsite
      val toolSettings get() = ToolSettings
      val tools get() = Tools
      /**
       * Sets the JVM getter name to getVMOptions instead of the default getVmOptions, so Java
       * callers see that name.
       */
      @get:JvmName("getVMOptions")
      val vmOptions get() = VMOptions
      val whatsNew get() = WhatsNew


      companion object {
        public lateinit var INSTANCE: UI
        private lateinit var strings: Array<String>

        /**
         * Several events reuse a description type: UIToolAction is used four times, UITabAction
         * three times, and UISettings and UIServiceAction twice each.
         */
        private lateinit var AvailableTools: VarargEventId<FusFieldDescriptions.UIToolAction>
        private lateinit var InstalledTools: VarargEventId<FusFieldDescriptions.UIToolAction>
        private lateinit var InstalledToolsPopup: VarargEventId<FusFieldDescriptions.UIPopupEvent>
        private lateinit var JetBrainsAccount: EventId2<FusEnums.UIAction?, FusEnums.UIGenerator?>
        private lateinit var LeftoverIDEDirectories: VarargEventId<FusFieldDescriptions.UILeftoverDirectories>
        private lateinit var Notifications: EventId3<FusEnums.UIAction?, FusEnums.UIGenerator?, FusEnums.NotificationType?>
        private lateinit var Projects: VarargEventId<FusFieldDescriptions.UITabAction>
        private lateinit var Services: VarargEventId<FusFieldDescriptions.UITabAction>
        private lateinit var SelfSettings: VarargEventId<FusFieldDescriptions.UISettings>
        private lateinit var SelfTabs: EventId2<FusEnums.UIAction?, FusEnums.UIGenerator?>
        private lateinit var ServicesActions: VarargEventId<FusFieldDescriptions.UIServiceAction>
        private lateinit var ServicesOpenWebsite: VarargEventId<FusFieldDescriptions.UIServiceAction>
        private lateinit var ThirdPartySoftware: EventId2<FusEnums.UIAction?, FusEnums.UIGenerator?>
        private lateinit var ToolOpenWebsite: VarargEventId<FusFieldDescriptions.UIToolAction>
        private lateinit var ToolSettings: VarargEventId<FusFieldDescriptions.UISettings>
        private lateinit var Tools: VarargEventId<FusFieldDescriptions.UITabAction>
        private lateinit var VMOptions: EventId2<FusEnums.UIAction?, FusEnums.UIGenerator?>
        private lateinit var WhatsNew: VarargEventId<FusFieldDescriptions.UIToolAction>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 9; while (true) { result += decodeString(69, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run begins with a 17-char chunk and decodes with key 48.
          run { val s = ""; offset = -1; len = 17; while (true) { result += decodeString(48, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = UI()
          INSTANCE.group.run {
            AvailableTools = registerEvent(strings[19],
                                           { FusFieldDescriptions.UIToolAction() }
            )
            InstalledTools = registerEvent(strings[15],
                                           { FusFieldDescriptions.UIToolAction() }
            )
            InstalledToolsPopup = registerEvent(strings[1],
                                                { FusFieldDescriptions.UIPopupEvent() }
            )
            // Names its fields strings[2] and strings[9], while the other action/generator pairs
            // in this group use strings[3] and strings[20].
            JetBrainsAccount = registerEvent(strings[21],
                                             EventFields.Enum(strings[2], FusEnums.UIAction::class.java),
                                             EventFields.Enum(strings[9], FusEnums.UIGenerator::class.java)
            )
            LeftoverIDEDirectories = registerEvent(strings[23],
                                                   { FusFieldDescriptions.UILeftoverDirectories() }
            )
            // Three nullable enum fields: action, generator and notification type. The first two
            // reuse the field names that SelfTabs, ThirdPartySoftware and VMOptions also use.
            Notifications = registerEvent(strings[12],
                                          EventFields.Enum(strings[3], FusEnums.UIAction::class.java),
                                          EventFields.Enum(strings[20], FusEnums.UIGenerator::class.java),
                                          EventFields.Enum(strings[11], FusEnums.NotificationType::class.java)
            )
            Projects = registerEvent(strings[6],
                                     { FusFieldDescriptions.UITabAction() }
            )
            Services = registerEvent(strings[4],
                                     { FusFieldDescriptions.UITabAction() }
            )
            SelfSettings = registerEvent(strings[7],
                                         { FusFieldDescriptions.UISettings() }
            )
            // Same two field names as Notifications, without the notification-type field.
            SelfTabs = registerEvent(strings[0],
                                     EventFields.Enum(strings[3], FusEnums.UIAction::class.java),
                                     EventFields.Enum(strings[20], FusEnums.UIGenerator::class.java)
            )
            ServicesActions = registerEvent(strings[13],
                                            { FusFieldDescriptions.UIServiceAction() }
            )
            ServicesOpenWebsite = registerEvent(strings[16],
                                                { FusFieldDescriptions.UIServiceAction() }
            )
            ThirdPartySoftware = registerEvent(strings[14],
                                               EventFields.Enum(strings[3], FusEnums.UIAction::class.java),
                                               EventFields.Enum(strings[20], FusEnums.UIGenerator::class.java)
            )
            ToolOpenWebsite = registerEvent(strings[24],
                                            { FusFieldDescriptions.UIToolAction() }
            )
            ToolSettings = registerEvent(strings[18],
                                         { FusFieldDescriptions.UISettings() }
            )
            Tools = registerEvent(strings[8],
                                  { FusFieldDescriptions.UITabAction() }
            )
            // Field layout matches SelfTabs and ThirdPartySoftware, so the three events differ
            // only by event name.
            VMOptions = registerEvent(strings[10],
                                      EventFields.Enum(strings[3], FusEnums.UIAction::class.java),
                                      EventFields.Enum(strings[20], FusEnums.UIGenerator::class.java)
            )
            WhatsNew = registerEvent(strings[22],
                                     { FusFieldDescriptions.UIToolAction() }
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 5)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(111, 8, 83, 113, 68, 14, 5))

      }
    }

    /**
     * Builds a new list on each read, in a fixed order. Touching each INSTANCE runs that class's
     * initializer if it has not yet run, so the first read registers all six counter groups.
     */
    override val groups: List<EventLogGroup>
      get() = listOf(
        Account.INSTANCE.group,
        Extension.INSTANCE.group,
        IdeIntegration.INSTANCE.group,
        Performance.INSTANCE.group,
        ToolAction.INSTANCE.group,
        UI.INSTANCE.group)
  }

  /**
   * Every group in this collection is created with EventLogGroup.Type.STATE.
   */
  object States : GroupCollection(EventLogGroup.Type.STATE) {

    /**
     * Id strings[10], description strings[7], version 3.
     */
    class Common private constructor() : FusGroup(strings[10], strings[7], 3) {

      val fleetAvailable get() = FleetAvailable
      val installedTools get() = InstalledTools
      val localProjectCount get() = LocalProjectCount
      val remoteProjectCount get() = RemoteProjectCount
      val services get() = Services
      val toolCount get() = ToolCount


      companion object {
        public lateinit var INSTANCE: Common
        private lateinit var strings: Array<String>

        private lateinit var FleetAvailable: EventId
        private lateinit var InstalledTools: VarargEventId<FusFieldDescriptions.Tool>
        private lateinit var LocalProjectCount: VarargEventId<FusFieldDescriptions.LocalProjects>
        private lateinit var RemoteProjectCount: VarargEventId<FusFieldDescriptions.Projects>
        private lateinit var Services: EventId2<Int, Int>
        private lateinit var ToolCount: EventId2<Int, Int>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          // The first run starts with a 15-char chunk under key 30, and the second with a 21-char
          // chunk under key 40.
          run { val s = ""; offset = -1; len = 15; while (true) { result += decodeString(30, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 21; while (true) { result += decodeString(40, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = Common()
          INSTANCE.group.run {
            // A field-less event, so the id it returns only records that the event occurred.
            FleetAvailable = registerEvent(strings[0]
            )
            InstalledTools = registerEvent(strings[5],
                                           { FusFieldDescriptions.Tool() }
            )
            LocalProjectCount = registerEvent(strings[1],
                                              { FusFieldDescriptions.LocalProjects() }
            )
            RemoteProjectCount = registerEvent(strings[6],
                                               { FusFieldDescriptions.Projects() }
            )
            // Two Int fields, named strings[9] and strings[4]. ToolCount below uses the same shape
            // with different names.
            Services = registerEvent(strings[8],
                                     EventFields.Int(strings[9]),
                                     EventFields.Int(strings[4])
            )
            ToolCount = registerEvent(strings[2],
                                      EventFields.Int(strings[3]),
                                      EventFields.Int(strings[11])
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x3d)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(84, 39, 90, 64, 94, 40, 61))
      }
    }

    /**
     * Id strings[0], description strings[10], version 2.
     */
    class OS private constructor() : FusGroup(strings[0], strings[10], 2) {

      val name get() = Name
      val version get() = Version
      val architecture get() = Architecture
      val keychain get() = Keychain


      companion object {
        public lateinit var INSTANCE: OS
        private lateinit var strings: Array<String>

        private lateinit var Name: EventId1<String?>
        private lateinit var Version: EventId2<String?, String?>
        private lateinit var Architecture: EventId1<String?>
        private lateinit var Keychain: EventId1<FusEnums.KeychainBackend?>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 10; while (true) { result += decodeString(121, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 7; while (true) { result += decodeString(55, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = OS()
          INSTANCE.group.run {
            // A string field restricted to a list of three allowed values, all taken from the
            // decoded table.
            Name = registerEvent(strings[3],
                                 EventFields.String(strings[7], listOf(strings[8], strings[1], strings[15]))
            )
            // Combines a string field with six allowed values and a second string field validated
            // by the regexp reference strings[11].
            Version = registerEvent(strings[21],
                                    EventFields.String(strings[19], listOf(strings[13], strings[18], strings[6], strings[2], strings[5], strings[22])),
                                    EventFields.StringValidatedByRegexp(strings[4], strings[11])
            )
            // Its string field allows two listed values.
            Architecture = registerEvent(strings[14],
                                         EventFields.String(strings[16], listOf(strings[20], strings[9]))
            )
            // Uses the reified Enum overload, which takes the enum type from the type argument
            // instead of a Class parameter.
            Keychain = registerEvent(strings[17],
                                     EventFields.Enum<FusEnums.KeychainBackend>(strings[12])
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x20)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(87, 111, 117, 2, 20, 94, 32))
      }
    }

    /**
     * Id strings[3], description strings[10], version 2.
     */
    class Settings private constructor() : FusGroup(strings[3], strings[10], 2) {

      val language get() = Language
      val proxy get() = Proxy
      val theme get() = ThemeEvent
      val toolbox get() = Toolbox
      val tools get() = Tools


      companion object {
        public lateinit var INSTANCE: Settings
        private lateinit var strings: Array<String>

        private lateinit var Language: EventId1<String?>
        private lateinit var Proxy: EventId1<ProxyType?>
        private lateinit var ThemeEvent: EventId1<Theme?>
        private lateinit var Toolbox: EventId2<FusEnums.ToolboxSettingsField?, FusEnums.State?>
        private lateinit var Tools: VarargEventId<FusFieldDescriptions.ToolSettings>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 5; while (true) { result += decodeString(1, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run begins with a 75-char chunk.
          run { val s = ""; offset = -1; len = 75; while (true) { result += decodeString(118, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = Settings()
          INSTANCE.group.run {
            // The language string is validated by the enum reference strings[4], not by an inline
            // list of allowed values.
            Language = registerEvent(strings[7],
                                     EventFields.StringValidatedByEnum(strings[1], strings[4])
            )
            // The lambda maps each ProxyType constant to its name in lower case, so the reported
            // value is that lowercased name rather than the constant's declared name.
            Proxy = registerEvent(strings[6],
                                  EventFields.Enum(strings[9], ProxyType::class.java) { it.name.lowercase() }
            )
            // Uses the same field name, strings[9], and the same lowercase mapping as Proxy, here
            // applied to Theme constants. The theme getter returns this field.
            ThemeEvent = registerEvent(strings[8],
                                       EventFields.Enum(strings[9], Theme::class.java) { it.name.lowercase() }
            )
            // Pairs which Toolbox setting is meant with its State, as two nullable enum fields.
            Toolbox = registerEvent(strings[5],
                                    EventFields.Enum(strings[11], FusEnums.ToolboxSettingsField::class.java),
                                    EventFields.Enum(strings[0], FusEnums.State::class.java)
            )
            Tools = registerEvent(strings[2],
                                  { FusFieldDescriptions.ToolSettings() }
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x62)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(57, 79, 23, 108, 44, 54, 98))
      }
    }

    /**
     * Id strings[4], description strings[0], default version 1.
     */
    class Storage private constructor() : FusGroup(strings[4], strings[0]) {

      val leftoverIDEDirectories get() = LeftoverIDEDirectories


      companion object {
        public lateinit var INSTANCE: Storage
        private lateinit var strings: Array<String>

        private lateinit var LeftoverIDEDirectories: EventId3<Long, Int, Int>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 76; while (true) { result += decodeString(65, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 22; while (true) { result += decodeString(91, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = Storage()
          INSTANCE.group.run {
            // One Long and two Int fields, named strings[5], strings[2] and strings[3], matching
            // EventId3<Long, Int, Int>.
            LeftoverIDEDirectories = registerEvent(strings[1],
                                                   EventFields.Long(strings[5]),
                                                   EventFields.Int(strings[2]),
                                                   EventFields.Int(strings[3])
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x1a)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(23, 53, 1, 57, 10, 88, 26))
      }
    }

    /**
     * States' UI group, a different class from Counters.UI with its own string table and keys. Id
     * strings[3], description strings[2].
     */
    class UI private constructor() : FusGroup(strings[3], strings[2]) {

      val tabs get() = Tabs


      companion object {
        public lateinit var INSTANCE: UI
        private lateinit var strings: Array<String>

        private lateinit var Tabs: EventId1<Tab?>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 5; while (true) { result += decodeString(98, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          // The second run begins with a 107-char chunk.
          run { val s = ""; offset = -1; len = 107; while (true) { result += decodeString(79, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = UI()
          INSTANCE.group.run {
            // A single nullable enum field over the application's Tab type.
            Tabs = registerEvent(strings[1],
                                 EventFields.Enum(strings[0], Tab::class.java)
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x53)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(7, 47, 18, 74, 39, 99, 83))
      }
    }

    /**
     * Id strings[2], description strings[3], version 2.
     */
    class User private constructor() : FusGroup(strings[2], strings[3], 2) {

      val authenticated get() = Authenticated


      companion object {
        public lateinit var INSTANCE: User
        private lateinit var strings: Array<String>

        private lateinit var Authenticated: EventId2<Boolean?, Boolean?>

        init {
          val result = mutableListOf<String>()
          var offset: Int
          var len: Int
          run { val s = ""; offset = -1; len = 18; while (true) { result += decodeString(67, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          run { val s = ""; offset = -1; len = 98; while (true) { result += decodeString(13, decodeChars(s.substring(++offset, offset + len))); offset += len; if (offset >= s.length) break; len = s[offset].code } }
          strings = result.toTypedArray()

          INSTANCE = User()
          INSTANCE.group.run {
            // Two nullable Boolean fields, named strings[1] and strings[4].
            Authenticated = registerEvent(strings[0],
                                          EventFields.Boolean(strings[1]),
                                          EventFields.Boolean(strings[4])
            )
          }
        }

        private fun decodeChars(s: String) = xorSingleChar(s, 0x27)

        private fun decodeString(key: Int, chars: CharArray) =
          xorDecode(key, chars, intArrayOf(107, 67, 87, 61, 81, 7, 39))
      }
    }

    /**
     * Like Counters.groups, this builds a fresh list per read, and the first read initializes all
     * six state groups.
     */
    override val groups: List<EventLogGroup>
      get() = listOf(
        Common.INSTANCE.group,
        OS.INSTANCE.group,
        Settings.INSTANCE.group,
        Storage.INSTANCE.group,
        UI.INSTANCE.group,
        User.INSTANCE.group
                    )
  }
}
