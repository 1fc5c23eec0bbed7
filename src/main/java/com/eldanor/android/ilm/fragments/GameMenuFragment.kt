/*
 * Declares two private, file-scoped string constants holding argument key names.
 */
package com.eldanor.android.ilm.fragments

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
