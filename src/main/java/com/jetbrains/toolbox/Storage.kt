/*
 * Holds the persisted user state as one serializable value, and resolves a tool's freshness from a
 * stored period or else from its launch date.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Freshness
import com.jetbrains.toolbox.datamodel.FreshnessPeriod
import com.jetbrains.toolbox.manager.Onboarding
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode stored data that lacks any of
 * these keys. Because the properties are vals, updates go through copy.
 */
@Serializable
internal data class Storage(
    val compatibilityIssuesVersion: String? = null,
    val displayAvailableTools: Boolean = true,
    val displayManuallyInstalledTools: Boolean = true,
    val displayAutomaticallyInstalledTools: Boolean = true,
    val displayOnlineTools: Boolean = true,
    val firstRunDate: String? = null,
    val selectedMainPageTab: Tab = Tab.Tools,
    val acceptedLicenseAgreementHashes: List<String> = listOf(),
    val lastStartedVersion: String = Build.Version,
    val lastShownWhatsNewVersion: String? = null,
    val toolFreshness: Map<String, FreshnessPeriod> = mapOf(),
    val dataloreConnected: Boolean = false,
    val skipUpdatePreviewFeedUntil: Long = 0L,
    val addedServiceNameToAccountTokens: Boolean = false,
    val onboarding: Onboarding = Onboarding(),
    val displayProjectLists: Map<String, Boolean> = mapOf()
) {
    // Without a stored period, a tool counts as unseen for a while after its launch date.
    fun getFreshnessPeriodFor(applicationType: String, launchDate: Instant? = null): FreshnessPeriod? =
        toolFreshness[applicationType] ?: launchDate?.let {
            // The computed period is returned but not written back into toolFreshness. If
            // Unseen.days were 7, the end would be exactly seven 24-hour days after the launch
            // instant. If there is neither an entry nor a launch date, the result is null.
            FreshnessPeriod(Freshness.Unseen, it.plus(Freshness.Unseen.days.toLong(), ChronoUnit.DAYS))
        }
}
