/*
 * Bundles one recorded action with the recorder version, build, session, group and bucket it was
 * reported under, plus a millisecond timestamp. Explicit toString, equals and hashCode replace the
 * data-class versions and cover the same seven constructor fields. The label properties in the
 * body affect only the string form.
 */
package com.jetbrains.fus.reporting.model.lion3

import java.time.Instant

data class FusEvent @JvmOverloads constructor(val recorder_version: String,
                                              val build: BuildNumber,
                                              val session: String,
                                              val group: FusGroup,
                                              val bucket: String,
                                              val event: FusAction,
                                              val time: Long = Instant.now().toEpochMilli()
) {
  override fun toString() = recorderVersionLabel + recorder_version + buildLabel + build + sessionLabel + session + groupLabel + group + bucketLabel + bucket + eventLabel + event + timeLabel + time

  override fun hashCode(): Int {
    var result = recorder_version.hashCode()
    result = 31 * result + build.hashCode()
    result = 31 * result + session.hashCode()
    result = 31 * result + group.hashCode()
    result = 31 * result + bucket.hashCode()
    result = 31 * result + event.hashCode()
    result = 31 * result + time.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FusEvent) return false

    if (recorder_version != other.recorder_version) return false
    if (build != other.build) return false
    if (session != other.session) return false
    if (group != other.group) return false
    if (bucket != other.bucket) return false
    if (event != other.event) return false
    // Time is part of equality, so two events built from identical arguments at different moments
    // are unequal unless time is passed explicitly.
    if (time != other.time) return false

    return true
  }

  private val recorderVersionLabel = "k]t4:.\'.jLJq`m80`8 b0+{\\\\ j#,"

  private val buildLabel = "aL{8"

  private val sessionLabel = "f~t7"

  private val groupLabel = "pk\\I{x~"

  private val bucketLabel = "\\|Mj{%"

  private val eventLabel = "l\\Fw+tP9\"*~h"

  private val timeLabel = "n^[s.#jx5.w6w"
}
