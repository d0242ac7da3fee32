/*
 * Declares DownloadResult, a class with no properties, methods or constructor parameters.
 */
package com.jetbrains.toolbox

class DownloadResult
