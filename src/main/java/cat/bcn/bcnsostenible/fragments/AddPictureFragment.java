/*
 * Lets the user attach a photo to an item, either taken with the camera or picked from the
 * gallery, and uploads it with a title and description. launchCamera starts the camera on the
 * hosting activity. Image results come back as IntentHolder events on EventBus, with request codes
 * 200 and 300. onEvent turns a result into a preview and a local file path. The flags storeImage,
 * gettingImage and imageSelectionType are saved and restored with the instance state. They decide
 * which source the upload reads and how the preview is rebuilt after recreation. The send button
 * checks the fields and posts the file through SostenibilitatApiClient.
 */
package cat.bcn.bcnsostenible.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.connection.containers.AddPuntResult;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import app.map.ui.LinkSpan;
import app.settings.PointDraft;
import app.net.SostenibilitatApiClient;
import app.text.FileOpener;
import app.text.FileUtils;
import app.ui.base.BaseImageFragment;
import app.ui.base.IntentHolder;
import app.ui.handlers.AddPictureDialogClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.subscriptions.CompositeSubscription;

import retrofit.mime.TypedFile;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPictureFragment extends BaseImageFragment {

    @BindView(R.id.txt_pic_title)
    public EditText txtTitle;
    @BindView(R.id.txt_pic_description)
    public EditText txtDescription;
    @BindView(R.id.img_preview)
    public WrapperImageView imgPreview;
    @BindView(R.id.tv_privacy_policy)
    public TextView tvPrivacyPolicy;

    /**
     * Id of the item the picture is attached to. It is set from the arguments in onViewCreated and
     * saved with the instance state.
     */
    public String itemId;

    /**
     * Bitmap shown in the preview after a camera result; recycled in onDestroyView to free memory
     * early.
     */
    public Bitmap currentBitmap;

    /**
     * Target file for a camera capture or for the copy of a gallery pick. A fresh one is created
     * in onCreateView when there is no saved state.
     */
    public File photoFile = null;
    /**
     * True once the image sits in a local file, either camera output or a gallery copy. The upload
     * then reads filePath instead of resolving galleryImageUrl.
     */
    public boolean storeImage = false;
    /**
     * True from camera launch until a result event arrives. While it is set, a restored view skips
     * rebuilding the preview.
     */
    public boolean gettingImage = false;
    /**
     * Request code of the last image result, 200 for camera and 300 for gallery; used to rebuild
     * the preview after recreation.
     */
    public int imageSelectionType = 0;
    public String filePath;
    public ProgressDialog progressDialog = null;
    /**
     * The picked gallery image as a URI string, or a plain file path when the result carried no
     * URI. Null means nothing was picked.
     */
    public String galleryImageUrl = null;
    /**
     * Holds RxJava subscriptions; they are unsubscribed in onDestroyView.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Builds the fragment with the item id as an argument, which onViewCreated reads back.
     */
    public static AddPictureFragment newInstance(String itemId) {
        AddPictureFragment fragment = new AddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.add_picture_fragment, container, false);
        // Guards against registering the same subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MainActivity.trackScreenEvent("photo_add", "photos", null);
        ButterKnife.bind(this, rootView);

            // After recreation, the saved fields are restored under the keys written by
            // onSaveInstanceState, and the draft's image path is pointed at filePath.
            if (savedInstanceState != null) {
                itemId = savedInstanceState.getString("itemId");
                filePath = savedInstanceState.getString("file_path");
                storeImage = savedInstanceState.getBoolean("store_image");
                gettingImage = savedInstanceState.getBoolean("isGettingImage");
                imageSelectionType = savedInstanceState.getInt("imageSelectionType");
                galleryImageUrl = savedInstanceState.getString("galleryImageUrl");
                PointDraft.getInstance().imagePath = filePath;
                // No preview is rebuilt while a camera capture is still pending. A camera image
                // (200) is decoded again from filePath by passing null data, and a gallery image
                // (300) reloads from galleryImageUrl.
                if (!gettingImage) {
                    if (imageSelectionType == 200) {
                        imgPreview.setImageBitmap(getBitmapFromResult(null));
                        imgPreview.setVisibility(View.VISIBLE);
                    } else if (imageSelectionType == 300) {
                        imgPreview.setImageUrl(galleryImageUrl);
                        imgPreview.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                try {
                    // Without saved state a new image file is prepared. If creation fails, the
                    // error is only printed and photoFile stays null.
                    photoFile = FileUtils.createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        return rootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and cancelling subscriptions stop result events and upload callbacks from
        // reaching a destroyed view.
        EventBus.getDefault().unregister(this);
        subscriptions.unsubscribe();

        // try to return memory to the OS as soon as possible
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (imgPreview != null) {
            imgPreview.setImageDrawable(null);
            imgPreview = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any progress dialog opened by a pick or an upload when the fragment stops.
        dismissProgressDialog();
    }

    @OnClick({R.id.btn_pic_select, R.id.btn_pic_send})
    public void onClick(View view) {

        int elementId = view.getId();

        switch (elementId) {
            case R.id.btn_pic_select:
                // Picking needs write access to external storage. Without it, the permission is
                // requested with request code 1 and the chooser is not shown on this tap.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // Offers two items, take a picture and select a picture;
                    // AddPictureDialogClickListener handles the clicks.
                    new AlertDialog.Builder(getActivity())
                            .setItems(new CharSequence[]{
                                            getString(R.string.make_picture),
                                            getString(R.string.select_picture)
                                    },
                                    new AddPictureDialogClickListener(this)).create().show();
                }
                break;
            case R.id.btn_pic_send:
                // All three checks run even after one fails, so every problem is flagged at once.
                // For example, an empty title with no image sets the title error and also shows
                // the toast.
                boolean valid = true;
                if (txtTitle.getText().toString().trim().isEmpty()) {
                    txtTitle.setError(getString(R.string.error_void_text));
                    valid = false;
                }
                if (txtDescription.getText().toString().trim().isEmpty()) {
                    txtDescription.setError(getString(R.string.error_void_text));
                    valid = false;
                }
                // Nothing to send until a photo is taken or picked.
                if (!storeImage && galleryImageUrl == null) {
                    Toast.makeText(getActivity(), getString(R.string.detail_picture_pick), Toast.LENGTH_SHORT).show();
                    valid = false;
                }

                if (valid) {

                    String pictureTitle = txtTitle.getText().toString();
                    String pictureDesc = txtDescription.getText().toString();

                    progressDialog = Utils.showProgress(getActivity());

                    TypedFile typedFile = null;
                    // A gallery pick that was not copied is resolved through the content resolver:
                    // the MIME type comes from the URI and the file path from FileUtils.getPath.
                    if (!storeImage) {
                        ContentResolver cR = getContext().getContentResolver();
                        Uri resultUri = Uri.parse(galleryImageUrl);
                        String mime = cR.getType(resultUri);
                        File file = new File(FileUtils.getPath(getContext(), resultUri));
                        typedFile = new TypedFile(mime, file);
                    } else {
                        // For a local file the MIME type comes from the extension; for example, a
                        // path ending in .jpg gives image/jpeg.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                        String mime = "";
                        if (extension != null) {
                            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                            mime = mimeTypeMap.getMimeTypeFromExtension(extension);
                        }
                        File file = new File(filePath);
                        typedFile = new TypedFile(mime, file);
                    }

                    // The upload runs on a new thread and delivers on the main thread, and
                    // bindToLifecycle drops its callbacks once the fragment's lifecycle ends. On
                    // error it prints the trace, shows a toast and closes the progress dialog.
                    SostenibilitatApiClient.getInstance()
                            .sostenibilitatApi
                            .postAddPicture(
                                    itemId,
                                    pictureTitle,
                                    pictureDesc,
                                    typedFile
                            )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .compose(bindToLifecycle())
                            .subscribe(this::onUploadResult, e -> {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), getString(R.string.picture_upload_error), Toast.LENGTH_SHORT).show();
                                        dismissProgressDialog();
                                    }
                            );
                }
                break;
        }
    }

    /**
     * Receives image results relayed over EventBus and stores the request code as
     * imageSelectionType. For camera (200) and gallery (300) it clears the preview and fills it
     * from the result when that is RESULT_OK. It then closes the progress dialog and resets
     * gettingImage.
     */
    public void onEvent(IntentHolder intentHolder) {
        progressDialog = Utils.showProgress(getActivity());
        int requestCode = intentHolder.requestCode;
        int resultCode = intentHolder.resultCode;
        Intent data = intentHolder.data;
        imageSelectionType = requestCode;

        if (requestCode == 200 || requestCode == 300) {
            currentBitmap = null;
            if (imgPreview.getDrawable() != null) {
                imgPreview.setImageBitmap(null);
            }
            switch (requestCode) {
                case 200:
                    if (resultCode == Activity.RESULT_OK) {
                        currentBitmap = getBitmapFromResult(data);
                        imgPreview.setImageBitmap(currentBitmap);
                    }
                    break;

                case 300:
                    if (resultCode == Activity.RESULT_OK) {
                        // When the result holds no URI, the gallery path falls back to photoFile's
                        // path.
                        Uri uri = data.getData();
                        if (uri == null) {
                            galleryImageUrl = photoFile.getPath();
                        } else {
                            galleryImageUrl = uri.toString();
                        }
                        Uri parsedUri = Uri.parse(galleryImageUrl);
                        filePath = parsedUri.getPath();
                        // The picked image is copied into a new temp file in the app's picture
                        // album, so the upload can read it as a plain file; filePath moves to the
                        // copy.
                        File appDir = Utils.getAlbumDir(Environment.DIRECTORY_PICTURES, getString(R.string.app_name), true);
                        // Copy the picked image into a local file
                        try {
                            photoFile = File.createTempFile("cameraPic", ".jpg", appDir);
                            filePath = photoFile.getAbsolutePath();
                            try (InputStream input = getContext().getContentResolver().openInputStream(uri != null ? uri : Uri.fromFile(new File(galleryImageUrl)));
                                 OutputStream output = new FileOutputStream(photoFile)) {
                                // Copies in 4 KB chunks until read returns -1 at the end of the
                                // stream.
                                byte[] buffer = new byte[4 * 1024];
                                for (int length; (length = input.read(buffer)) != -1; ) {
                                    output.write(buffer, 0, length);
                                }
                                output.flush();
                                output.close();
                            }
                            // Only reached when the copy finished, so a failed copy leaves
                            // storeImage as it was.
                            storeImage = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // The preview loads from the original gallery location, not from the copy.
                        imgPreview.setImageUrl(galleryImageUrl);
                    }
                    break;
                default:
                    break;
            }
            dismissProgressDialog();
            gettingImage = false;
        }
    }

    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final Bitmap getBitmapFromResult(Intent data) {

        Bitmap bmp = null;
        if (data == null || data.getExtras() == null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                bmp = BitmapFactory.decodeFile(filePath, options);
                // The result of Utils.decodeBitmap replaces the plain decode just above.
                bmp = Utils.decodeBitmap(filePath, getActivity());
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_getting_image_from_camera), Toast.LENGTH_SHORT).show();
            }
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (extras.get("data") != null) {
                    bmp = (Bitmap) extras.get("data");
                }
            }
        }

        if (storeImage) {
            new FileOpener(getActivity(), filePath, "image/*", false);
        }

        return bmp;
    }

    /**
     * Starts the camera on the hosting activity with request code 200, so the result reaches the
     * fragment as an IntentHolder event. The capture goes to a new temp file shared through
     * FileProvider with authority packageName plus .provider, and storeImage and gettingImage are
     * set. If the file cannot be prepared, a toast is shown but the camera still starts without an
     * output target. Without a camera or a capture app, only a toast appears.
     */
    public static void launchCamera(AddPictureFragment addPictureFragment) {
        boolean isCameraAvailable = addPictureFragment.getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (isCameraAvailable && Utils.isIntentAvailable(addPictureFragment.getActivity(), MediaStore.ACTION_IMAGE_CAPTURE)) {

            try {
                File appDir = Utils.getAlbumDir(Environment.DIRECTORY_PICTURES,
                        addPictureFragment.getString(R.string.app_name), true);
                addPictureFragment.photoFile = File.createTempFile("cameraPic", ".jpg", appDir);
                addPictureFragment.filePath = addPictureFragment.photoFile.getAbsolutePath();
                Uri localFileUri = FileProvider.getUriForFile(addPictureFragment.getContext(),
                        addPictureFragment.getContext().getApplicationContext().getPackageName() + ".provider",
                        addPictureFragment.photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, localFileUri);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                addPictureFragment.storeImage = true;
                addPictureFragment.gettingImage = true;
            } catch (Exception e) {
                Toast.makeText(addPictureFragment.getActivity(), addPictureFragment.getString(R.string.destination_error), Toast.LENGTH_SHORT).show();
            }
            addPictureFragment.getActivity().startActivityForResult(takePictureIntent, 200);
        } else {
            if (isCameraAvailable) {
                Toast.makeText(addPictureFragment.getActivity(),
                        addPictureFragment.getString(R.string.no_camera_app), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(addPictureFragment.getActivity(),
                        addPictureFragment.getString(R.string.no_camera_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreateView.
        super.onSaveInstanceState(outState);
        outState.putString("file_path", filePath);
        outState.putBoolean("store_image", storeImage);
        outState.putString("itemId", itemId);
        outState.putBoolean("isGettingImage", gettingImage);
        outState.putInt("imageSelectionType", imageSelectionType);
        outState.putString("galleryImageUrl", galleryImageUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // Makes the use-conditions text clickable so that it opens the privacy policy dialog.
        LinkSpan.linkify(tvPrivacyPolicy, getResources().getString(R.string.use_conditions_clickable_text),
                this::showPrivacyPolicy);

        // Without arguments, a fixed default item id is used.
        Bundle args = getArguments();
        if (args != null) {
            itemId = args.getString("itemId");
        } else {
            itemId = "5466832b0a92f4f0088b456b";
        }
    }

    public void showPrivacyPolicy() {
        new PrivacyPolicyDialogFragment().show(getChildFragmentManager(), PrivacyPolicyDialogFragment.class.toString());
    }

    /**
     * On the result "ok" it tracks the upload, confirms with a toast, and posts an IntentHolder
     * with codes 0 and an empty intent to EventBus. It then dismisses this fragment. Any other
     * result shows the error toast. The progress dialog is closed in both cases.
     */
    public void onUploadResult(AddPuntResult addPuntResult) {

        if (addPuntResult.getResult().equals("ok")) {
            trackEvent("Upload", "Nova Foto", "button_press");
            dismissProgressDialog();
            Toast.makeText(getContext(), getString(R.string.picture_upload_success), Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            IntentHolder intentHolder = new IntentHolder(0, 0, intent);
            EventBus.getDefault().post(intentHolder);
            dismiss();
        } else {
            Toast.makeText(getContext(), getString(R.string.picture_upload_error), Toast.LENGTH_LONG).show();
            dismissProgressDialog();
        }
    }

}
