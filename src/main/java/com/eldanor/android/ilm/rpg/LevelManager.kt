package com.eldanor.android.ilm.rpg

object LevelManager {
    val levels:MutableList<Level> = mutableListOf()

    var currentLevel = 0
    var currentExperience = 0


    /**
     * On init, calculate levels and xp to reach up to the Max Level
     */
    init {
        for(i in 1..100) {
            // Integer division means odd levels need 4i+1 XP and even levels 4i, giving 5, 8, 13,
            // 16, and so on.
            levels.add(Level(i, (i*5)-((i/2)*2)))
        }
    }

    fun increaseExperience(xpToIncrease:Int){
        currentExperience += xpToIncrease
        increaseLevel()
    }

    fun increaseLevel(){
        // Stop at the Max Level
        while(currentLevel < levels.size && currentExperience >= levels[currentLevel].requiredXP){
            currentExperience -= levels[currentLevel].requiredXP
            currentLevel++

            // Do not allow negative EXP
            if(currentExperience < 0){
                currentExperience = 0
            }

        }
    }

    override fun toString(): String {
        return "Current Level: $currentLevel Current EXP: $currentExperience"
    }
}
