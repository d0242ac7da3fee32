/*
 * Exception subclass built with no message and no cause.
 */
package com.jetbrains.toolbox.accounts

class LoginRequiredException : Exception()
