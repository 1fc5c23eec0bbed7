package com.eldanor.android.ilm.rpg

/**
 * Class to hold a level and required EXP
 */
data class Level(val level:Int, val requiredXP:Int){
    /**
     * Replaces the generated data class toString with this shorter text.
     */
    override fun toString(): String {
        return "Level: $level Required XP: $requiredXP"
    }
}
