/*
 * Singleton registry of achievements keyed by integer constants, filled when the object first
 * initializes.
 */
package com.eldanor.android.ilm.rpg

object AchievementManager {
    const val ACHIEVEMENT_PRIME = 1
    val achievementMap = HashMap<Int, Achievement>()

    init {
        // Map key is 1, while the achievement's own id is 0.
        achievementMap.put(ACHIEVEMENT_PRIME,
                Achievement(0, "Prime", "Get a score that's a prime number."))

    }
}
