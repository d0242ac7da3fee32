/*
 * Represents a signed-in account whose refresh window is measured in epoch seconds. expired and
 * willExpire both compare lastRefreshedAt plus the window against the current time.
 */
package com.jetbrains.toolbox.accounts

import java.time.Duration
import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
sealed class Account {

    abstract val id: String
    abstract val fullName: String
    abstract val refreshExpiresIn: Long?
    abstract val lastRefreshedAt: Long?

    val expired: Boolean
        get() {
            // A missing lastRefreshedAt counts as expired, while a missing refreshExpiresIn never
            // expires. Example: refreshed at 1000 with a window of 500 is expired from second
            // 1500.
            return (lastRefreshedAt?.plus(refreshExpiresIn ?: return false) ?: return true) <= Instant.now().epochSecond
        }

    val willExpire: Boolean
        get() {
            val refresh = lastRefreshedAt?.plus(refreshExpiresIn ?: Duration.ofDays(30).seconds)?.minus(Instant.now().epochSecond) ?: return true
            val expiresIn = refreshExpiresIn ?: Duration.ofDays(30).seconds
            // Example: with a 10-day window and 4 days left, 4 <= 5 gives true. Without a window,
            // 30 days is assumed.
            return refresh <= expiresIn / 2 || refresh <= Duration.ofDays(3).seconds
        }
}
