/*
 * Groups shared constants in one object: preference keys for theme settings, integer indices
 * fixing language order from 0 to 5, and codes 0 to 2 choosing how search text is matched.
 */
package com.eldanor.android.ilm.util

object Constants {
    // Theme keys
    const val KEY_THEME = "theme"
    const val KEY_BG_THEME = "bg_theme"

    // Language order
    const val ARABIC = 0
    const val ENGLISH = 1
    const val FRENCH = 2
    const val ROMAN_URDU = 3
    const val SPANISH = 4
    const val URDU = 5


    object Intents {
    }

    // Search
    const val SEARCH_STARTS_WITH = 0
    const val SEARCH_CONTAINS = 1
    const val SEARCH_ENDS_WITH = 2
}
