@file:JvmName("AccountManagerKt")

package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.SelfSettings

val AccountManager.jba: JetBrainsAccountProvider
    get() {
        val ret = providers.filterIsInstance<JetBrainsAccountProvider>()
        return ret.single()
    }

val AccountManager.enterprise: ToolboxEnterpriseAccountProvider
    get() = providers.filterIsInstance<ToolboxEnterpriseAccountProvider>().single()

val AccountManager.space: SpaceAccountProvider
    get() {
        val ret = providers.filterIsInstance<SpaceAccountProvider>()
        return ret.single()
    }


val SelfSettings.activeAccountId: String
    get() = jba.active
