package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

/**
 * Keeps only entries whose feed item matches both the given application type and build exactly, in
 * their original order.
 */
fun filterByBuild(list: List<ApplicationManagerModelLocalEntryModel>, build: String, applicationType: String) = list.filter {
    it.feedItem.applicationType == applicationType && it.feedItem.build == build
}
