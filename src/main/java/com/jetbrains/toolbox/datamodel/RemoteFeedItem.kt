/*
 * Feed entry for one application build, decoded with kotlinx.serialization. applicationType, name,
 * version and build have no defaults, so decoding fails when any of them is missing. isValid then
 * also rejects an empty type, version or build. Every other field defaults to empty, null or a
 * fresh default object.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * An application build as the feed describes it.
 */
@Serializable
data class RemoteFeedItem(
    val applicationType: String,
    val name: String,
    val vendor: Vendor? = null,
    val description: String = "",
    val descriptionTranslated: Map<String, String> = emptyMap(),
    val expires: String = "",
    val released: String = "",
    @Serializable(with = FreshnessPeriod.Companion.FreshnessDateSerializer::class)
    val launchDate: Instant? = null,
    val iconUrl: String = "",
    val homeUrl: String = "",
    val homeUrlTranslated: Map<String, String> = emptyMap(),
    val version: String,
    val majorVersion: ApplicationMajorVersion = ApplicationMajorVersion(),
    val build: String,
    val quality: ApplicationQuality = ApplicationQuality(),
    val whatsNew: WhatsNew? = null,
    val licensing: RemoteFeedItemLicensing? = null,
    val licenseAgreement: LicenseAgreement? = null,
    val intelliJPlatform: IntelliJPlatformData? = null,
    val resharper: ReSharperData? = null,
    val productOverview: ProductOverview? = null,
) {
    /**
     * Name and version joined by one space: name Foo with version 1.2 gives Foo 1.2.
     */
    val presentableFullNameAndVersion: String
        get() = "$name $version"

    // An item names its application, version and build
    fun isValid(): Boolean = applicationType.isNotEmpty() && version.isNotEmpty() && build.isNotEmpty()

    companion object {
        // Builds new Version objects from both version strings on every comparison, so the order
        // follows Version's compareTo.
        val compareByVersion: Comparator<RemoteFeedItem> = Comparator { a, b -> Version(a.version).compareTo(Version(b.version)) }
    }
}
