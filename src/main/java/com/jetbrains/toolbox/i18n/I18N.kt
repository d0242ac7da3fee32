/*
 * Holds a shared three-slot nullable string array, created when the object first initializes.
 */
package com.jetbrains.toolbox.i18n

object I18N {
  @JvmStatic
  var cache: Array<String?>? = null

  init {
    @Suppress("USELESS_IS_CHECK", "SENSELESS_COMPARISON")
    if (cache == null) {
      cache = arrayOfNulls<String>(3)
    }
  }
}
