/*
 * Exception that keeps the UrlError it was built from and uses that error's getText() as its
 * message.
 */
package com.jetbrains.toolbox

class InvalidUrlException(val error: UrlError) : Exception(error.getText())
