/*
 * Declares AuthEvent, a class with no properties or methods.
 */
package com.jetbrains.toolbox.accounts

class AuthEvent
