/*
 * Maps a name to filesDir/datastore/<name> using the application context, so "prefs" gives
 * filesDir/datastore/prefs.
 */
package app.datastore

import android.content.Context
import java.io.File

fun Context.fileFor(fileName: String): File = applicationContext.filesDir.resolve("datastore/$fileName")
