/*
 * Declares RequestResponse, a class with no properties, methods or constructor parameters.
 */
package com.jetbrains.fus.reporting.model.lion3

class RequestResponse
