/*
 * Declares ToolSettingsModel, a class with no properties or methods.
 */
package com.jetbrains.toolbox.datamodel

class ToolSettingsModel
