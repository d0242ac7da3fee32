/*
 * Declares the contract for managing installed tools: a coroutine scope that publishes the current
 * model, an update-check status and license prompts as observable values, and accepts suspending
 * commands that install, update, roll back, uninstall, configure, reorder and launch tools. Most
 * commands address a tool by application type plus channel id and return nothing, so callers
 * observe the state flows to see their effect.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.LicenseAgreement
import com.jetbrains.toolbox.datamodel.OpenItem
import com.jetbrains.toolbox.datamodel.ToolOpenItem
import com.jetbrains.toolbox.datamodel.ToolSettingsModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Extending CoroutineScope lets callers launch coroutines in the manager's own context.
 */
interface ApplicationManager : CoroutineScope {

    /**
     * The model value is nullable, so collectors must handle null as well as a ModelJson.
     */
    val state : StateFlow<ModelJson?>

    val askToAcceptLicenseAgreement : Slot<ToolAndItem>

    val checkingForUpdates : StateFlow<CheckingForUpdatesStatus>

    suspend fun scheduleApplicationsListRefresh(reason: ModelUpdateReason)

    suspend fun openProject(key: String, item: OpenItem, openItems: List<OpenItem>)

    suspend fun activateApplication(applicationType: String, channelId: String, subitem: ToolOpenItem.FeedItem?)

    /**
     * Unlike the other commands, which return Unit, installation takes a build string instead of a
     * channel id and reports its outcome as a Result wrapping a LocalFeedItem.
     */
    suspend fun installApplication(applicationType: String, build: String): Result<LocalFeedItem>

    suspend fun uninstallApplication(applicationType: String, channelId: String)

    suspend fun downgradeApplication(applicationType: String, channelId: String)

    suspend fun rollbackApplication(applicationType: String, channelId: String)

    suspend fun skipDefaultUpdateItem(applicationType: String, channelId: String)

    suspend fun updateApplication(applicationType: String, channelId: String)

    suspend fun updateLocalApplication(applicationType: String, channelId: String)

    suspend fun updateAllInstalledApplications()

    suspend fun acceptLicenseAgreement(licenseAgreement: LicenseAgreement)

    suspend fun purgeOldVersions(scheduled: Boolean)

    suspend fun saveChannelSettings(applicationType: String, channelId: String, settingsJson: ChannelSettings)

    suspend fun applySettingsModel(applicationType: String, channelId: String, model: ToolSettingsModel)

    suspend fun openUserVmOptionsFile(applicationType: String, channelId: String, osIntegrationManager: OSIntegrationManager)

    suspend fun reorderTools(toolKeys: List<ApplicationIdAndChannel>, key: String)

    suspend fun reorderSubitems(applicationType: String, channelId: String, subitemsPaths: List<String>)

    suspend fun updateToolsInstallLocation(newInstallLocation: String)

    suspend fun startApplication(applicationType: String, channelId: String, arguments: List<String>)

}
