// Stand-in for Firebase's Kotlin entry point, which no registry here serves.
package com.google.firebase.ktx

object Firebase
