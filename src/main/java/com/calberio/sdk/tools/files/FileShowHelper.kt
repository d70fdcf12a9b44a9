/*
 * Opens a local file in another app. Each method resolves a File and turns it into a content URI
 * from the app's FileProvider. It then sends an ACTION_VIEW intent with the MIME type and a
 * temporary read grant. show and the first showTimeSheet get the file through FileTools from a
 * directory and a URL or name. The second showTimeSheet takes the File directly and does nothing
 * when context is null.
 */
package com.calberio.sdk.tools.files

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.File

import timber.log.Timber

object FileShowHelper {

    fun show(activity: Activity?, directoryName: String, url: String, type: String) {
        val file: File = FileTools.getFileFromUrl(directoryName, url)

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Temp permission for receiving app to read this file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.action = Intent.ACTION_VIEW

        // The authority is the package name plus .provider, so a FileProvider with that authority
        // must be declared, and getUriForFile throws IllegalArgumentException for files outside
        // its configured paths.
        val uri = FileProvider.getUriForFile(activity!!, activity.packageName + ".provider", file)
        intent.setDataAndType(uri, type)

        try {
            // A finishing activity is not sent the intent, and when no app can view the type, the
            // exception is only logged.
            if (!activity.isFinishing) {
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Timber.d(e)
        }
    }

    fun showTimeSheet(context: Context, directoryName: String, fileName: String, type: String) {
        val file: File = FileTools.getTimetableSheetFromUrl(directoryName, fileName)

        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Temp permission for receiving app to read this file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.action = Intent.ACTION_VIEW

        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        intent.setDataAndType(uri, type)
        // Unlike show, this does not catch ActivityNotFoundException, so it reaches the caller.
        context.startActivity(intent)
    }

    fun showTimeSheet(context: Context?, file: File, type: String) {
        if (context != null) {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Temp permission for receiving app to read this file
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            intent.action = Intent.ACTION_VIEW

            val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
            intent.setDataAndType(uri, type)
            context.startActivity(intent)
        }
    }
}
