/*
 * Models an account on a Toolbox Enterprise server, serialized polymorphically as
 * "toolbox-enterprise", and builds one from a JSON user-details payload.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.jsonx
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("toolbox-enterprise")
data class ToolboxEnterpriseAccount(override val id: String,
                                    val email: String? = null,
                                    override val fullName: String,
                                    val tbeServerUrl: String = "",
                                    override val lastRefreshedAt: Long? = null,
                                    override val refreshExpiresIn: Long? = null) : Account() {
    companion object {
        fun fromUserDetails(userDetails: String, tbeServerUrl: String): ToolboxEnterpriseAccount {
            val details: ToolboxEnterpriseUserDetails = jsonx.decodeFromString(ToolboxEnterpriseUserDetails.serializer(), userDetails)
            return ToolboxEnterpriseAccount(details.id + tbeServerUrl, details.email, details.username, tbeServerUrl)
        }

        /**
         * Email may be absent from the payload and defaults to null.
         */
        @Serializable
        private data class ToolboxEnterpriseUserDetails(val id: String, val email: String? = null, val username: String)
    }
}
