package com.calberio.sdk.tools.image;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calberio.sdk.R;
import com.calberio.sdk.tools.ISCallback;
import com.calberio.sdk.tools.date.ISDateFormat;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * This image picker is based on {@link android.app.Activity#startActivityForResult(Intent, int)}
 * - Gallery
 * - Camera
 */
public class ISImagePickerHelper {

    /**
     * The source constants double as request codes for openSourceForResult, so the result handlers
     * switch on the same values.
     */
    public static final int SRC_GALLERY = 0;
    public static final int SRC_CAMERA = 1;
    public static final int SRC_FACEBOOK = 2; //Not used yet
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SRC_GALLERY, SRC_CAMERA, SRC_FACEBOOK})
    public @interface SourceType {}

    /**
     * Shares the value 0 with SRC_GALLERY; the two are told apart only because permission results
     * and activity results arrive through different callbacks.
     */
    public static final int REQUEST_PERMISSION_CAMERA = 0;

    private static final String FILENAME_PATTERN = "yyyyMMddHHmmss";
    private static final String FILE_EXTENSION = ".png";
    private static final String PROVIDER_SUFFIX = ".provider";

    /**
     * Order matters: the dialog rows are built from this list and a tapped row index is mapped
     * back with get(i).
     */
    private List<Integer> sourceTypes;

    private ISImagePickerHelperInterface mListener;

    /**
     * Set only when the camera intent is sent and read back when the camera result arrives, so one
     * helper instance must survive between the two calls.
     */
    private Uri tmpCameraFileUri;

    private ISImageResizer imageResizer;

    /**
     * Constructor, specify where your can choose the source
     * @param sourceTypes
     * @param listener
     */
    public ISImagePickerHelper(List<Integer> sourceTypes, ISImagePickerHelperInterface listener) {
        this.sourceTypes = sourceTypes;
        this.mListener = listener;
        this.imageResizer = new ISImageResizer();
    }

    /**
     * Show the dialog where you will choose you source
     */
    public void show(Context context) {
        // A source type outside the three constants adds no row, which would shift every later row
        // against sourceTypes.get(i).
        List<String> adapterItems = new ArrayList<>();

        for (Integer sourceType : this.sourceTypes) {
            switch (sourceType) {
                case SRC_GALLERY:
                    adapterItems.add(context.getString(R.string.imagepicker_actions_gallery));
                    break;
                case SRC_CAMERA:
                    adapterItems.add(context.getString(R.string.imagepicker_actions_camera));
                    break;
                case SRC_FACEBOOK:
                    adapterItems.add(context.getString(R.string.imagepicker_actions_facebook));
                    break;
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, adapterItems);

        new AlertDialog.Builder(context)
                .setSingleChoiceItems(arrayAdapter, -1, (dialogInterface, i) -> {
                    // The index i comes from the adapter, so it matches sourceTypes only when
                    // every entry produced a row.
                    ISImagePickerHelper.this.openSource(this.sourceTypes.get(i), context);
                    //When we choose a source, we close the dialog
                    dialogInterface.dismiss();
                }).create().show();
    }

    /**
     * Construct and send the intent related to the source type
     * @param sourceType
     * @param context
     */
    private void openSource(Integer sourceType, Context context) {
        switch (sourceType) {
            case SRC_GALLERY:
                this.openGallery(context);
                break;
            case SRC_CAMERA:
                this.openCamera(context);
                break;
            case SRC_FACEBOOK:
                //Not used yet
                break;
        }
    }

    /**
     * Create and send the intent to open gallery
     * @param context
     */
    private void openGallery(Context context) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);

        mListener.openSourceForResult(Intent.createChooser(photoPickerIntent, context.getString(R.string.imagepicker_gallery_title)), SRC_GALLERY);
    }

    /**
     * Create and send the intent to open camera and take picture (activity result could be fragment on v4 or android)
     */
    private void openCamera(Context context) {
        //Permissions - On android 6.0 check the permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // No intent is sent here; after the grant, treatRequestPermissionResult calls
            // openCamera again.
            this.mListener.requestPermission(Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA);
        } else {
            // Cleared first so that a failure below leaves no stale file Uri for the camera result
            // to read.
            this.tmpCameraFileUri = null;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without a camera app nothing is sent and the listener gets no callback at all.
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                // Create the File where the photo should go
                File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                if (storageDir != null) {
                    try {
                        File photoFile = createImageFile(storageDir);
                        // The authority is derived from the host app package, so the host's
                        // manifest must declare a provider with exactly this authority.
                        this.tmpCameraFileUri = FileProvider.getUriForFile(context,
                                context.getPackageName() + PROVIDER_SUFFIX,
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.tmpCameraFileUri);
                        // The Uri is also placed in ClipData so the grant flags set below reach
                        // the camera app through the clip.
                        ClipData clip = new ClipData(photoFile.getName(),
                                new String[]{"image/jpg"},
                                new ClipData.Item(this.tmpCameraFileUri));
                        takePictureIntent.setClipData(clip);
                        // setFlags replaces any existing flags; the camera app needs write access
                        // to fill the file and read access is kept for the result.
                        takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        this.mListener.openSourceForResult(takePictureIntent, SRC_CAMERA);
                    } catch (RuntimeException exp) {
                        Timber.w(exp);
                    }
                }
            }
        }
    }


    /**
     * Names have one-second resolution, e.g. 20240102030405.png, so two captures in the same
     * second reuse the same file.
     */
    private static File createImageFile(@NonNull File storageDir) {
        ISDateFormat dateFormat = new ISDateFormat(FILENAME_PATTERN);
        String filename = dateFormat.format(new Date());

        return new File(storageDir, filename + FILE_EXTENSION);
    }

    /**
     * Get the image result as Uri (Use it after receiving result on onActivityResult)
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     * @param callback
     */
    public void getImageFromResult(Context context, int requestCode, int resultCode, Intent data, @NonNull ISCallback<Uri> callback) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SRC_GALLERY:
                    // Gallery results are passed through as the picked content Uri, unscaled.
                    callback.onSuccess(data.getData());
                    break;
                case SRC_CAMERA:
                    // The captured file is scaled to 100 px wide and rewritten in place; the
                    // callback gets the same Uri back.
                    this.imageResizer.resizeUriImage(context, this.tmpCameraFileUri, 100, 70, callback);
                    break;
                case SRC_FACEBOOK:
                default:
                    callback.onFailure(null);
                    break;
            }
        } else {
            // Cancel or fail
            callback.onFailure(null);
        }
    }

    /**
     * Get the image result as bitmap to be displayed in an ImageView
     *
     * @param context
     * @param callbackBitmap
     */
    public void getBitmapFromResult(Context context, int requestCode, int resultCode, Intent data, @NonNull ISCallback<Bitmap> callbackBitmap) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case SRC_GALLERY:
                    // Width is 100 dp in pixels, e.g. 300 px at density 3.0; height follows the
                    // aspect ratio.
                    this.imageResizer.resizeImage(context, data.getData(), (int) ISImageTools.convertDPToPX(context, 100), 100, callbackBitmap);
                    break;
                case SRC_CAMERA:
                    this.imageResizer.resizeImage(context, this.tmpCameraFileUri, (int) ISImageTools.convertDPToPX(context, 100), 100, callbackBitmap);
                    break;
                case SRC_FACEBOOK:
                default:
                    callbackBitmap.onFailure(null);
                    break;
            }
        } else {
            // Cancel or fail
            callbackBitmap.onFailure(null);
        }
    }

    /**
     * Call this method when you receive the onRequestPermissionsResult on the activity
     * @param requestCode
     * @param grantResults
     */
    public void treatRequestPermissionResult(Context context, int requestCode, @NonNull int[] grantResults) {

        switch (requestCode) {
            case ISImagePickerHelper.REQUEST_PERMISSION_CAMERA:
                // An empty grantResults means the request was interrupted; it is treated like a
                // denial and nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //The permission is granted, open the camera again
                    this.openCamera(context);
                }
                break;
        }
    }

    //Interface, we use openSourceForResult for sending the intent on Activity or Fragment
    public interface ISImagePickerHelperInterface {
        void openSourceForResult(Intent intent, int requestCode);
        void requestPermission(String permission, int requestCode);
    }
}
