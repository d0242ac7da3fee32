package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

fun List<ApplicationManagerModelLocalEntryModel>.filterByBuild(build: String, applicationType: String) = filter {
    it.feedItem.applicationType == applicationType && it.feedItem.build == build
}
