/*
 * Serializes the accounts wrapper as a bare list of accounts, with no surrounding object, by
 * passing both directions through one list serializer.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Writes the accounts as a list, each account with its type, and reads them back.
 */
object AccountsJsonSerializer : KSerializer<AccountsJson> {
    private val accountsSerializer = ListSerializer(Account.serializer())

    /**
     * Reusing the list's descriptor keeps the declared shape in step with what serialize and
     * deserialize actually write, which is a plain account list.
     */
    override val descriptor: SerialDescriptor = accountsSerializer.descriptor

    override fun serialize(encoder: Encoder, value: AccountsJson) =
        encoder.encodeSerializableValue(accountsSerializer, value.accounts)

    override fun deserialize(decoder: Decoder): AccountsJson =
        AccountsJson(decoder.decodeSerializableValue(accountsSerializer))
}
