/*
 * Maps application quality and product overview data into model objects, passing each plain text
 * field with its translated counterpart to l10nMaybe.
 */
@file:JvmName("ApplicationManagerModelRemoteEntryModelKt")
@file:UseSerializers(FreshnessPeriod.Companion.FreshnessDateSerializer::class)

package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.l10nMaybe
import kotlinx.serialization.UseSerializers

fun ApplicationQuality.toModel(): ApplicationManagerModelApplicationQuality {
   // Argument order is description, then name, then the unchanged order value.
   return ApplicationManagerModelApplicationQuality(l10nMaybe(description, descriptionTranslated), l10nMaybe(name, nameTranslated), order)
}

fun ProductOverview.toModel(): ApplicationManagerModelProductOverview {
   val description = l10nMaybe(htmlDescription, htmlDescriptionTranslated)
   // Each link keeps its type; name and link text are each paired with their translations.
   val links = additionalLinks.map { link ->
      ApplicationManagerModelAdditionalLink(link.type, l10nMaybe(link.name, link.nameTranslated), l10nMaybe(link.link, link.linkTranslated))
   }

   return ApplicationManagerModelProductOverview(description, links)
}
