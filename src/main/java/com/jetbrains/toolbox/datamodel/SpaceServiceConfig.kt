/*
 * A ServiceConfig carrying only an instance URL, so two configs are equal exactly when their URLs
 * match.
 */
package com.jetbrains.toolbox.datamodel

data class SpaceServiceConfig(
  val instanceUrl: String
) : ServiceConfig
