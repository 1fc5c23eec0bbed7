/*
 * Application class extending MultiDexApplication so the app gets multidex support.
 */
package com.eldanor.android.ilm

import androidx.multidex.MultiDexApplication

class IlmApp : MultiDexApplication()
