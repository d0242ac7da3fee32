/*
 * Typed shortcuts that pick one provider out of an AccountManager, plus the active account id from
 * settings.
 */
@file:JvmName("AccountManagerKt")

package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.SelfSettings

/**
 * single() throws if the manager holds no JetBrainsAccountProvider or more than one.
 */
val AccountManager.jba: JetBrainsAccountProvider
    get() = providers.filterIsInstance<JetBrainsAccountProvider>().single()

val AccountManager.enterprise: ToolboxEnterpriseAccountProvider
    get() = providers.filterIsInstance<ToolboxEnterpriseAccountProvider>().single()

val AccountManager.space: SpaceAccountProvider
    get() = providers.filterIsInstance<SpaceAccountProvider>().single()


val SelfSettings.activeAccountId: String
    get() = jba.active
