/*
 * Immutable holder for one achievement; icon defaults to -1, order to 0.
 */
package com.eldanor.android.ilm.rpg

class Achievement(val id: Long, val name: String, val description: String = "",
                  val icon: Int = -1, val order: Int = 0)
