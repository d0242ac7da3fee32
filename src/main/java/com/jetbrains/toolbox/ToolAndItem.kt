package com.jetbrains.toolbox

/**
 * Declares ToolAndItem, a class with no properties or methods.
 */
class ToolAndItem
