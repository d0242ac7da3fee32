/*
 * Declares LeftoverIDEDirectoryInfo, a class with no properties or methods.
 */
package com.jetbrains.toolbox.datamodel

class LeftoverIDEDirectoryInfo
