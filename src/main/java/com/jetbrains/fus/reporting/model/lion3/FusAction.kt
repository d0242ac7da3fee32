/*
 * Models one reported action, created only through the two companion factories because the
 * constructor is private: either a state snapshot or a counted occurrence. The string form, hash
 * and equality each cover the same four fields: id, count, data and state.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException

class FusAction private constructor(
  val id: String,
  val count: Int = 1,
  val data: Map<String, Any> = emptyMap(),
  val state: Boolean = false) {
  companion object {
    @JvmStatic
    fun state(eventId: String, data: Map<String, Any> = emptyMap()): FusAction {
      return FusAction(eventId, 0, data, true)
    }

    @JvmStatic
    fun count(eventId: String, count: Int = 1, data: Map<String, Any> = emptyMap()): FusAction {
      // Zero or negative counts are rejected; for example count(id, 0) throws instead of returning
      // an action.
      if (count < 1) throw FusReportingValidationException(invalidCountMessage)
      return FusAction(eventId, count, data, false)
    }

    private val countLabel = ">=m1hdnz"
    private val invalidCountMessage = "iO@D\\J5re0G6mWd1La\\IHvldLec;_aHhFSln"
  }

  /**
   * Each field value is preceded by its own fixed label string.
   */
  override fun toString(): String = idLabel + id + countLabel + count + dataLabel + data + stateLabel + state

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + count
    result = 31 * result + data.hashCode()
    result = 31 * result + state.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Requiring the same runtime class means an action never equals an object of any other class.
    if (javaClass != other?.javaClass) return false

    other as FusAction

    if (id != other.id) return false
    if (count != other.count) return false
    if (data != other.data) return false
    if (state != other.state) return false

    return true
  }

  private val idLabel = "]H\\YQ4m(*$"

  private val dataLabel = "?[>Iqp\$M7&"

  private val stateLabel = "\\MzNsj%e;-eJip!w3@}n#F~m<P"
}
