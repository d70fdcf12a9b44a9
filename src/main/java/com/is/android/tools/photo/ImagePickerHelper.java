/*
 * Lets the user pick a profile photo from the gallery, the camera or a Facebook profile, and turns
 * the chosen picture into a resized image of type T. show lists the configured sources in a
 * dialog. Picking one either launches an Intent through the host's ImagePickerHelperInterface or,
 * for Facebook, reads the current profile picture or clicks the SocialFacebook view. The host must
 * forward its activity results to getBitmapFromResult and its permission results to
 * handleRequestPermissionResult, which finish the flow. tmpImageFileUri carries the camera output
 * location from openCamera to the matching result, and every image ends in
 * ImageProcessor.processImage with TARGET_WIDTH.
 */
package com.is.android.tools.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.helper.PermissionsHelper;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateFormat;
import com.is.android.views.base.fragments.ItemPickerDialogFragment;
import com.is.android.views.user.register.SocialFacebook;
import com.is.android.views.user.register.SocialLogger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * T is handed to ImageProcessor and, through ResizeTarget, decides whether results arrive as a
 * Bitmap, a Base64 String or a Uri; the class is Parcelable so the pending camera URI, the source
 * list and the processor settings can be written to a Parcel and restored.
 */
public class ImagePickerHelper<T> implements Parcelable {
    public static final String IMAGE_PICKER_HELPER = "com.is.android.tools.photo.ImagePickerHelper";

    /**
     * Permission request code for CAMERA; its value equals SRC_GALLERY, but the two arrive through
     * different channels (permission result versus activity result), so they do not collide.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 0;
    /**
     * Request codes handed to PermissionsHelper.showRationale: 16 on the path where no rationale
     * may be shown, 17 on the path where it may.
     */
    private static final int REQUEST_CODE_APP_SETTINGS = 16;
    private static final int REQUEST_CHECK_SETTINGS = 17;

    /**
     * Timestamp pattern for camera file names: 14 digits, so two captures within the same second
     * get the same file name.
     */
    private static final String FILENAME_PATTERN = "yyyyMMddHHmmss";
    /**
     * Appended to the package name to form the FileProvider authority, e.g. package a.b gives
     * a.b.provider.
     */
    private static final String PROVIDER_SUFFIX = ".provider";
    private static final String FILE_EXTENSION = ".png";

    /**
     * Source ids double as activity request codes, which getBitmapFromResult switches on; Facebook
     * results come back under the SDK's own request codes instead.
     */
    public static final int SRC_GALLERY = 0;
    public static final int SRC_CAMERA = 1;
    public static final int SRC_FACEBOOK = 2;

    /**
     * Output width in pixels for every processed image; the height follows the aspect ratio.
     */
    private static final int TARGET_WIDTH = 500;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SRC_GALLERY, SRC_CAMERA, SRC_FACEBOOK})
    private @interface SourceType {}

    /** {@link Parcelable.Creator} */
    public static final Parcelable.Creator<ImagePickerHelper> CREATOR = new Parcelable.Creator<ImagePickerHelper>() {
        public ImagePickerHelper createFromParcel(Parcel source) {
            return new ImagePickerHelper(source);
        }

        public ImagePickerHelper[] newArray(int size) {
            return new ImagePickerHelper[size];
        }
    };

    /** MEMBERS **/
    private List<Integer> sourceTypes; // types of sources pickers
    /**
     * Host callback used to launch pickers and request permissions; it is not written to the
     * Parcel.
     */
    private ImagePickerHelperInterface mListener;

    /** should be stored */
    private Uri tmpImageFileUri;
    /**
     * Holds the loadRawImage flag and the in-flight callback; it is parcelled together with this
     * helper.
     */
    private ImageProcessor<T> imageProcessor;

    /**
     * Implemented by the host screen, which owns activity launching and permission requests and
     * must route their results back to getBitmapFromResult and handleRequestPermissionResult.
     */
    public interface ImagePickerHelperInterface {
        void openSourceForResult(@NonNull Intent intent, int code);
        void requestPermission(@NonNull String permission, int requestCode);
    }

    /**
     * Offers all three sources in the order gallery, camera, Facebook, and passes false for
     * loadRawImage.
     */
    public ImagePickerHelper(@NonNull ImagePickerHelperInterface mListener) {
        this(new ArrayList<Integer>(Arrays.asList(new Integer[]{SRC_GALLERY, SRC_CAMERA, SRC_FACEBOOK})), mListener, false);
    }

    /**
     * The list is kept by reference, not copied, so later changes to it alter the choices built by
     * the next show call.
     */
    public ImagePickerHelper(@NonNull List<Integer> sourceTypes, @NonNull ImagePickerHelperInterface mListener, boolean loadRawImage) {
        this.sourceTypes = sourceTypes;
        this.mListener = mListener;
        imageProcessor = new ImageProcessor(loadRawImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order (uri, list, processor) must match the read order in the Parcel
        // constructor, or the fields are read back wrongly.
        dest.writeParcelable(this.tmpImageFileUri, flags);
        dest.writeList(this.sourceTypes);
        dest.writeParcelable(this.imageProcessor, flags);
    }

    private ImagePickerHelper(@NonNull Parcel in) {
        this.sourceTypes = new ArrayList<>();
        this.tmpImageFileUri = in.readParcelable(Uri.class.getClassLoader());
        // A null class loader is enough here because the list holds only Integers.
        in.readList(this.sourceTypes, null);
        this.imageProcessor = in.readParcelable(ImageProcessor.class.getClassLoader());
    }

    /**
     * Shows the source picker for a fragment; each chosen item's int value is the SRC_ constant
     * passed to openSource.
     */
    public void show(@NonNull Fragment fragment, @Nullable SocialFacebook socialFacebook, @NonNull ImageOperationCallback<T> callback) {
        ArrayList<ItemPickerDialogFragment.Item> choices = buildItems(fragment.getContext(), socialFacebook != null);

        ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(fragment, fragment.getString(R.string.pick_user_photo),
                choices, -1, (f, item, position) -> openSource(item.getIntValue(), fragment.getContext(), socialFacebook, callback));

        // If the fragment has no FragmentManager, nothing is shown and callback is never called.
        if (fragment.getFragmentManager() != null) {
            dialog.show(fragment.getFragmentManager(), "ItemPicker");
        }
    }

    /**
     * Same as the fragment variant, except that the dialog has no target fragment and uses the
     * activity's support FragmentManager.
     */
    public void show(@NonNull FragmentActivity activity, @Nullable SocialFacebook socialFacebook, @NonNull ImageOperationCallback<T> callback) {
        ArrayList<ItemPickerDialogFragment.Item> choices = buildItems(activity, socialFacebook != null);

        ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(activity.getString(R.string.pick_user_photo),
                choices, -1, (f, item, position) -> openSource(item.getIntValue(), activity, socialFacebook, callback));

        if (activity.getSupportFragmentManager() != null) {
            dialog.show(activity.getSupportFragmentManager(), "ItemPicker");
        }
    }

    /**
     * Builds the rows in sourceTypes order; unknown ids are skipped and duplicate ids give
     * duplicate rows. For example, [SRC_CAMERA, SRC_FACEBOOK] with no SocialFacebook passed yields
     * a single camera row.
     */
    @NonNull
    private ArrayList<ItemPickerDialogFragment.Item> buildItems(Context context, boolean showFacebookOption) {
        ArrayList<ItemPickerDialogFragment.Item> choices = new ArrayList<>();
        for (@SourceType Integer source : sourceTypes) {
            switch (source) {
                case SRC_GALLERY:
                    choices.add(new ItemPickerDialogFragment.Item(context.getString(R.string.from_gallery), source));
                    break;
                case SRC_CAMERA:
                    choices.add(new ItemPickerDialogFragment.Item(context.getString(R.string.from_camera), source));
                    break;
                case SRC_FACEBOOK:
                    // The Facebook row needs both SDK availability and a SocialFacebook from the
                    // caller, since openFacebook does nothing without one.
                    if(SocialFacebook.isAvailable() && showFacebookOption) {
                        choices.add(new ItemPickerDialogFragment.Item(context.getString(R.string.from_facebook), source));
                    }
                    break;
            }
        }
        return choices;
    }

    /**
     * Dispatches the picked id. Gallery and camera finish later in getBitmapFromResult, while
     * Facebook can finish at once through processImage.
     */
    private void openSource(@SourceType Integer source, Context context, @Nullable SocialFacebook socialFacebook, @NonNull ImageOperationCallback<T> callback) {
        switch (source) {
            case ImagePickerHelper.SRC_CAMERA:
                openCamera(context);
                break;
            case ImagePickerHelper.SRC_GALLERY:
                openGallery(context);
                break;
            case ImagePickerHelper.SRC_FACEBOOK:
                openFacebook(context, socialFacebook, callback);
                break;
        }
    }

    /**
     * Uses the current Facebook profile's picture when a profile exists. Otherwise it registers a
     * listener and clicks the SocialFacebook view, and the listener's onSuccess processes the
     * user's image URL. A null socialFacebook makes this a no-op.
     */
    private void openFacebook(Context context, SocialFacebook socialFacebook, @NonNull ImageOperationCallback<T> callback) {
        if(socialFacebook != null) {
            socialFacebook.setListener(new SocialLogger.Listener() {
                @Override
                public void onSuccess(final User facebookUser) {
                    // The listener overwrites tmpImageFileUri, the same field that the camera flow
                    // uses.
                    tmpImageFileUri = Uri.parse(facebookUser.getImageUrl());
                    imageProcessor.processImage(context, tmpImageFileUri, ImagePickerHelper.TARGET_WIDTH, 100, callback);
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure only a toast is shown; callback.onFailure is not called.
                    Tools.toast(context, context.getString(R.string.error_message_retrieve_profile, UserManager.getCurrentSocial().getProvider().toString()));
                }

                @Override
                public void onCancel() {
                    Timber.d("ImagePicker via " + UserManager.getCurrentSocial().getProvider().toString() + " canceled");
                }
            });
            socialFacebook.startTracking();
            if(Profile.getCurrentProfile() != null) {
                // Width and height get the same value, so a square profile picture is requested;
                // processImage then scales it to TARGET_WIDTH.
                tmpImageFileUri = Profile.getCurrentProfile().getProfilePictureUri(
                        (int)Tools.convertDpToPixel(Tools.dimen(R.dimen.size_user_pick_photo), context), (int) Tools.convertDpToPixel(Tools.dimen(R.dimen.size_user_pick_photo), context));
                imageProcessor.processImage(context, tmpImageFileUri, ImagePickerHelper.TARGET_WIDTH, 100, callback);
            } else {
                socialFacebook.getView().callOnClick();
            }
        }

    }

    /**
     * Runs after the Facebook SDK consumes an activity result. It uses the current profile if one
     * exists; otherwise it asks the current social logger, cast to SocialFacebook, to fetch user
     * details and processes the returned image URL.
     */
    private void fetchFacebookProfile(Context context, ImageOperationCallback<T> callback) {
        if(Profile.getCurrentProfile() != null) {
            tmpImageFileUri = Profile.getCurrentProfile().getProfilePictureUri((int)Tools.convertDpToPixel(Tools.dimen(R.dimen.size_user_pick_photo), context), (int)Tools.convertDpToPixel(Tools.dimen(R.dimen.size_user_pick_photo), context));
            imageProcessor.processImage(context, tmpImageFileUri, ImagePickerHelper.TARGET_WIDTH, 100, callback);
        } else {
            // A null logger skips the fetch, and callback is then never called.
            SocialFacebook fb = (SocialFacebook) UserManager.getCurrentSocial();
            if(fb != null) {
                fb.setListener(new SocialLogger.Listener() {
                    @Override
                    public void onSuccess(User facebookUser) {
                        tmpImageFileUri = Uri.parse(facebookUser.getImageUrl());
                        imageProcessor.processImage(context, tmpImageFileUri, ImagePickerHelper.TARGET_WIDTH, 100, callback);
                    }

                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Tools.toast(context, context.getString(R.string.error_message_retrieve_profile, UserManager.getCurrentSocial().getProvider().toString()));
                    }

                    @Override
                    public void onCancel() {
                        Timber.d("ImagePicker via " + UserManager.getCurrentSocial().getProvider().toString() + " canceled");
                    }
                });
                fb.startTracking();
                // The listener is set before fetchUserDetails so that the fetched user reaches its
                // onSuccess.
                fb.fetchUserDetails();
            }
        }
    }

    /**
     * Opens a chooser over ACTION_GET_CONTENT for any image MIME type; the picked content URI
     * comes back as the result Intent's data.
     */
    private void openGallery(Context context) {
        Intent select = new Intent();
        select.setType("image/*");
        select.setAction(Intent.ACTION_GET_CONTENT);
        mListener.openSourceForResult(Intent.createChooser(select, context.getString(R.string.from_gallery)), SRC_GALLERY);
    }

    /**
     * Without CAMERA permission only a request is sent; handleRequestPermissionResult calls this
     * method again once the permission is granted.
     */
    private void openCamera(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            mListener.requestPermission(Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA);
            return;
        }
        // Cleared first so that a setup which launches nothing leaves null, and a later SRC_CAMERA
        // result then fails through processImage's null check.
        tmpImageFileUri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing is launched when no app handles ACTION_IMAGE_CAPTURE or when getExternalFilesDir
        // returns null.
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir != null) {
                try {
                    File imageFile = createImageFile(storageDir);
                    tmpImageFileUri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageFileUri);

                    // Putting the URI in ClipData lets the grant flags below apply to it for the
                    // app that receives the intent.
                    ClipData clipData = new ClipData(imageFile.getName(), new String[]{"image/" + FILE_EXTENSION}, new ClipData.Item(tmpImageFileUri));
                    intent.setClipData(clipData);

                    int flag = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
                    intent.setFlags(flag);
                    mListener.openSourceForResult(intent, SRC_CAMERA);
                } catch (RuntimeException e) {
                    Timber.w(e);
                }
            }
        }
    }

    /**
     * Only builds the File object; nothing is created on disk here.
     */
    @NonNull
    private static File createImageFile(@NonNull File storageDir) {
        String timeStamp = new DateFormat(FILENAME_PATTERN).format(new Date());
        String imageFileName = timeStamp + FILE_EXTENSION;
        return new File(storageDir, imageFileName);
    }

    /**
     * Entry point for forwarded activity results. Anything other than RESULT_OK, or an unmatched
     * request code, ends in onFailure(null); a gallery result with no data returns without calling
     * the callback.
     */
    public void getBitmapFromResult(@NonNull Context context, int requestCode, int resultCode, @Nullable Intent data, @NonNull ImageOperationCallback<T> callback) {
        if (resultCode == Activity.RESULT_OK) {
            // Facebook request codes are tried first; if the SDK consumes the result, the profile
            // picture is fetched instead of taking the switch below.
            if(FacebookSdk.isFacebookRequestCode(requestCode) && data != null) {
                SocialFacebook fb = UserManager.getSocialInstance(SocialFacebook.class, context);
                if(fb.onActivityResult(requestCode, resultCode, data)) {
                    fetchFacebookProfile(context, callback);
                    return;
                }
            }
            switch (requestCode) {
                case SRC_GALLERY:
                    if (data != null) {
                        imageProcessor.processImage(context, data.getData(), ImagePickerHelper.TARGET_WIDTH, 100, callback);
                    }
                    return;
                case SRC_CAMERA:
                    // Depends on tmpImageFileUri still holding the value set before the camera
                    // launched, either in memory or restored from the Parcel.
                    imageProcessor.processImage(context, tmpImageFileUri, ImagePickerHelper.TARGET_WIDTH, 100, callback);
                    return;
            }
        }
        callback.onFailure(null);
    }

    /**
     * On a camera grant, openCamera runs again and now passes its permission check. Every other
     * outcome, including any other request code, shows a settings rationale or a toast.
     */
    public void handleRequestPermissionResult(@NonNull Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty grantResults from an interrupted request is handled as a refusal.
        if (requestCode == REQUEST_PERMISSION_CAMERA
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera(context);
        } else {
            // shouldShowRequestPermissionRationale is false after the user refuses with "don't ask
            // again", so that case is sent to the rationale with code 16 and the extra true flag.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)) {
                PermissionsHelper.showRationale(context, Manifest.permission.CAMERA,
                        REQUEST_CODE_APP_SETTINGS,
                        context.getString(R.string.request_manual_camera_settings),
                        true,
                        (dialog, which) -> {});
            } else {
                // When a rationale may still be shown and the denied permission is CAMERA, the
                // rationale uses code 17; otherwise a toast says the camera can't be used.
                if (permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])) {
                    PermissionsHelper.showRationale(context, Manifest.permission.CAMERA,
                            REQUEST_CHECK_SETTINGS,
                            context.getString(R.string.request_manual_camera_settings),
                            (dialog, which) -> {});

                } else {
                    Tools.toast(context, context.getString(R.string.error_photo_camera_impossible));
                }
            }
        }
    }
}
