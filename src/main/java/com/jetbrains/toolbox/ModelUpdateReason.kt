package com.jetbrains.toolbox

/**
 * Declares ModelUpdateReason, a class with no properties or methods.
 */
class ModelUpdateReason
