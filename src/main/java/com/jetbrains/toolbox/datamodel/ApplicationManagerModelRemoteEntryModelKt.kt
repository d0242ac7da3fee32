@file:JvmName("ApplicationManagerModelRemoteEntryModelKt")
@file:UseSerializers(FreshnessPeriod.Companion.FreshnessDateSerializer::class)

package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe
import kotlinx.serialization.UseSerializers

fun ApplicationQuality.toModel(): ApplicationManagerModelApplicationQuality {
   return ApplicationManagerModelApplicationQuality(l10nMaybe(this.description, this.descriptionTranslated), l10nMaybe(this.name, this.nameTranslated), this.order)
}

fun ProductOverview.toModel(): ApplicationManagerModelProductOverview {
   val description = l10nMaybe(this.htmlDescription, this.htmlDescriptionTranslated)
   val links = this.additionalLinks.map { link: ProductOverviewAdditionalLink ->
      ApplicationManagerModelAdditionalLink(link.type, l10nMaybe(link.name, link.nameTranslated), l10nMaybe(link.link, link.linkTranslated))
   }

   return ApplicationManagerModelProductOverview(description, links)
}
