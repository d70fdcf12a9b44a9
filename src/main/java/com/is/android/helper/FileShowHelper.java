/*
 * Opens a downloaded document in another app. The file is located through FileTools, exposed by a
 * FileProvider under the package name plus .provider, and sent in an ACTION_VIEW intent that
 * grants read permission. show skips the launch when the activity is finishing and only logs a
 * missing viewer. showTimeSheet launches directly from any Context.
 */
package com.is.android.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.is.android.ISApp;
import com.is.android.tools.FileTools;

import java.io.File;

import timber.log.Timber;

public class FileShowHelper {
  public static void show(Activity activity, String docName, String url, String mimeType) {
    File file = FileTools.getFileFromUrl(docName, url);

    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Without this grant, the receiving app cannot read the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setAction(Intent.ACTION_VIEW);

    // getUriForFile throws IllegalArgumentException when no provider is declared under this
    // authority or the file lies outside its configured paths.
    Uri fileUri = FileProvider.getUriForFile(activity, ISApp.getAppContext().getPackageName() + ".provider", file);

    intent.setDataAndType(fileUri, mimeType);

    try {
      // Nothing is launched when the activity is finishing. If no app can view the MIME type, the
      // ActivityNotFoundException is only logged.
      if (activity != null && !activity.isFinishing()) {
        activity.startActivity(intent);
      }
    } catch (ActivityNotFoundException e) {
      Timber.d(e);
    }
  }

  public static void showTimeSheet(Context context, String docName, String url, String mimeType) {
    File file = FileTools.getTimetableSheetFromUrl(docName, url);

    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK is needed when the given Context is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.setAction(Intent.ACTION_VIEW);

    Uri fileUri = FileProvider.getUriForFile(context, ISApp.getAppContext().getPackageName() + ".provider", file);

    intent.setDataAndType(fileUri, mimeType);
    // There is no try here, so a missing viewer makes startActivity throw
    // ActivityNotFoundException to the caller.
    context.startActivity(intent);
  }

}
