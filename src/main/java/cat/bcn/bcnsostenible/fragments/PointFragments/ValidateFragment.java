/*
 * Validates and submits a new point: it collects terms consent and an optional photo, checks the
 * shared PointDraft, and uploads it. Form values live in the PointDraft singleton. validateFields
 * writes a list of ValidationError values into it, and showValidationErrors reads and partly
 * consumes that list to build an HTML message in the validation panel. The send button validates,
 * then posts the draft and any image through SostenibilitatApiClient on a new thread, and
 * onAddPunt handles the reply on the main thread. Camera and gallery results arrive as
 * IntentHolder events in onEvent. The image path, its source and the capture flags survive
 * recreation through onSaveInstanceState and onCreateView.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cat.bcn.bcnsostenible.connection.containers.AddPuntResult;
import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.fragments.PrivacyPolicyDialogFragment;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import app.ui.base.BaseFragment;
import app.ui.base.IntentHolder;
import app.settings.PointDraft;
import app.net.SostenibilitatApiClient;
import app.map.ui.LinkSpan;
import app.ui.handlers.AddPointDialogShowListener;
import app.main.core.ui.handlers.ImageSourceListener;
import app.text.FileOpener;
import app.text.FileUtils;
import app.config.types.ValidationError;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.subscriptions.CompositeSubscription;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ValidateFragment extends BaseFragment {
    @BindView(R.id.chk_accept_lopd_terms)
    public CheckBox chkTerms;
    @BindView(R.id.btn_upload_image)
    public Button btnUploadImage;
    @BindView(R.id.img_user_selected)
    public WrapperImageView imgSelected;
    @BindView(R.id.clear_image_point_fl)
    public FrameLayout clearImageFl;
    /**
     * Compiled in onCreateView; validateFields matches the draft's email against it.
     */
    public Pattern emailPattern;
    public Matcher emailMatcher;
    @BindView(R.id.llay_validation)
    public LinearLayout llayValidationContainer;
    @BindView(R.id.txt_alert_validation)
    public TextView tvValidation;

    /**
     * Content URI string of the gallery photo. It is set to an empty string when a pick is
     * cancelled, set to null when the image is cleared, and saved across recreation.
     */
    public String galleryImageUrl;
    /**
     * Camera bitmap shown in imgSelected; recycled in onDestroy.
     */
    public Bitmap selectedBitmap;
    @BindView(R.id.tv_terms_privacy_policy)
    public TextView tvPrivacyPolicy;
    @BindView(R.id.lopd_terms_tv)
    public TextView lopdTv;

    /**
     * Request codes for the gallery and camera activities. imageSelectionType takes one of them so
     * a recreated view knows how to restore the preview.
     */
    private static final int SELECT_PHOTO = 300;
    private static final int CAPTURE_PHOTO = 200;
    private static final int READ_STORAGE_PERMISSION = 1;

    public ProgressDialog progressDialog = null;

    /**
     * Absolute path of the temp file the camera writes to, set by startCameraCapture; null after
     * the clear button.
     */
    public String filePath;
    /**
     * Set once a camera capture file is prepared. It makes the send path attach filePath rather
     * than the content URI, and makes getBitmapFromResult pass the file to FileOpener.
     */
    public boolean storeImage = false;

    /**
     * True from camera launch until a result is handled; while true, a recreated view does not
     * rebuild the preview.
     */
    public boolean isGettingImage = false;
    /**
     * Request code of the last handled image result, 0 before any.
     */
    public int imageSelectionType = 0;


    /**
     * Holds the upload subscription so onDestroy can unsubscribe it.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

	/*
	 * ***********************************************************
	 * 
	 * CONSTRUCTOR E INICIALIZACIÓN
	 * 
	 * 
	 /*************************************************************/

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // Each check change re-runs validation. The panel is refreshed only when errors remain,
        // because validateAndShowErrors skips showValidationErrors on an empty list.
        chkTerms.setOnCheckedChangeListener((checkBox, checked) -> validateAndShowErrors());
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every exit path can call
     * it.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_validate_point, container, false);
        ButterKnife.bind(this, v);

        // Makes the given substring of each terms text clickable; both links open the same privacy
        // policy dialog.
        LinkSpan.linkify(tvPrivacyPolicy, getResources().getString(R.string.use_conditions_clickable_text),
                () -> showUseConditions());
        LinkSpan.linkify(lopdTv, getResources().getString(R.string.read_clickable_text), () -> showLopdTerms());

        // The panel starts hidden; only showValidationErrors makes it visible.
        llayValidationContainer.setVisibility(View.GONE);

        // Accepts a local part of letters, digits, underscore, hyphen and plus, optionally in
        // dot-separated segments. This is followed by an @, domain labels, and a final label of at
        // least two letters.
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        this.emailPattern = Pattern.compile(emailPattern);

        // Restores what onSaveInstanceState wrote after recreation; the draft's imagePath is taken
        // from the restored camera filePath.
        if (savedInstanceState != null) {
            filePath = savedInstanceState.getString("file_path");
            storeImage = savedInstanceState.getBoolean("store_image");
            isGettingImage = savedInstanceState.getBoolean("isGettingImage");
            imageSelectionType = savedInstanceState.getInt("imageSelectionType");
            galleryImageUrl = savedInstanceState.getString("galleryImageUrl");
            PointDraft.getInstance().imagePath = filePath;


            // While a capture is still pending, the preview is left as inflated. Otherwise it is
            // rebuilt by source: a camera photo is decoded again from filePath, because null data
            // sends getBitmapFromResult to its file branch. A gallery photo is reloaded from its
            // URI.
            if (!isGettingImage) {
                switch (imageSelectionType) {
                    case CAPTURE_PHOTO:
                        imgSelected.setImageBitmap(getBitmapFromResult(null));
                        imgSelected.setVisibility(View.VISIBLE);
                        break;
                    case SELECT_PHOTO:
                        imgSelected.setImageUrl(galleryImageUrl);
                        imgSelected.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // With neither source set, such as after the clear button, both the preview and its
            // clear button are hidden.
            if (filePath == null && galleryImageUrl == null) {
                clearImageFl.setVisibility(View.GONE);
                imgSelected.setVisibility(View.GONE);
            }
        }

        // Registers for bus events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        return v;

    }

    /**
     * Receives the upload reply on the main thread. Only the strings "fail" and "ok" are handled,
     * and any other result just closes the progress dialog. On success, the draft is marked saved
     * and the upload is tracked. A dialog is then shown whose OK button goes back through the
     * activity's back handling.
     */
    public void onAddPunt(AddPuntResult result) {
        if (result.getResult().equals("fail")) {
            Toast.makeText(getContext(), getString(R.string.add_point_ko), Toast.LENGTH_LONG).show();
        } else if (result.getResult().equals("ok")) {
            Toast.makeText(getMainActivity(), getString(R.string.add_point_ok), Toast.LENGTH_LONG).show();

            PointDraft.getInstance().saved = true;
            trackEvent("Upload", "Nou Punt", "button_press");

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            builder.setTitle(getString(R.string.add_point_validation_title));
            builder.setMessage(getString(R.string.add_point_validation_msg));
            builder.setPositiveButton(getString(R.string.ok),
                    (dialog, which) -> {
                        dialog.dismiss();
                        //Tornem a la pantalla principal
                        getMainActivity().onBackPressed();
                    }
            );

            final androidx.appcompat.app.AlertDialog dialog = builder.create();

            dialog.setOnShowListener(new AddPointDialogShowListener(this, dialog));
            dialog.show();
        }

        // Runs for every reply, including unrecognised ones.
        dismissProgressDialog();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Unsubscribes the upload so its reply is no longer delivered to this fragment.
        subscriptions.unsubscribe();

        // Frees the camera bitmap's pixel memory; the view is emptied next so it stops referencing
        // it.
        if (selectedBitmap != null) {
            selectedBitmap.recycle();
            selectedBitmap = null;
        }
        if(imgSelected != null) {
            imgSelected.setImageDrawable(null);
            // Nulling the view also makes the delayed preview runnable in onEvent skip its work.
            imgSelected = null;
        }
    }

	/*
	 * ***********************************************************
	 * 
	 * VALIDACIONES CAMPOS FORMULARIO
	 * 
	 * 
	 /*************************************************************/

    public void showUseConditions() {
        PrivacyPolicyDialogFragment fragment = new PrivacyPolicyDialogFragment();
        fragment.show(getChildFragmentManager(), PrivacyPolicyDialogFragment.class.toString());
    }

    public void showLopdTerms() {
        PrivacyPolicyDialogFragment fragment = new PrivacyPolicyDialogFragment();
        fragment.show(getChildFragmentManager(), PrivacyPolicyDialogFragment.class.toString());
    }

    /**
     * Turns the draft's error list into an HTML message in tvValidation and shows the panel, or
     * hides the panel when nothing is left. It mutates the list: NO_TERMS and WRONG_EMAIL are
     * removed before the rest is formatted, so call validateFields again before relying on the
     * list. NO_TERMS never appears in this message; the send button reports it in its own dialog.
     */
    public final void showValidationErrors() {
        ValidationError wrongEmail = ValidationError.WRONG_EMAIL;
        ValidationError termsNoAccepted = ValidationError.NO_TERMS;

        boolean containsTermsError = false,
                containsWrongEmailError = false;

        StringBuilder missingFieldsStringBuilder = new StringBuilder();


        for (ValidationError error : PointDraft.getInstance().getErrors()) {
            if (error == termsNoAccepted) {
                containsTermsError = true;
            }
        }
        // remove(Object) drops only the first match, but validateFields adds each error at most
        // once, so the list is then free of it.
        if (containsTermsError) {
            PointDraft.getInstance().getErrors().remove(termsNoAccepted);
        }

        // When present, the email message always leads the text.
        for (ValidationError error : PointDraft.getInstance().getErrors()) {
            if (error == wrongEmail) {
                containsWrongEmailError = true;

                missingFieldsStringBuilder.append(getString(R.string.validation_wrong_email));
                missingFieldsStringBuilder.append("<br />");
            }
        }

        if (containsWrongEmailError) {
            PointDraft.getInstance().getErrors().remove(wrongEmail);
        }

        // The email flag is tested as well because its entry was just removed. For example, with
        // only WRONG_EMAIL the list is empty, yet the panel still shows.
        if (PointDraft.getInstance().getErrors().size() > 0 || containsWrongEmailError) {
            // Exactly one error left: a heading matching it, then the field name if it is a void
            // error. For example, [VOID_DESCRIPTION] gives the single-field heading and the bold
            // description label, while [SHORT_POINT_NAME] gives only the short-title line.
            if (PointDraft.getInstance().getErrors().size() == 1) {
                if (PointDraft.getInstance().getErrors().get(0)
                        == ValidationError.SHORT_POINT_NAME) {

                    missingFieldsStringBuilder.append(getString(R.string.validation_short_title));
                    missingFieldsStringBuilder.append("<br />");

                } else if (PointDraft.getInstance().getErrors().get(0)
                        == ValidationError.SHORT_DESCRIPTION) {

                    missingFieldsStringBuilder.append(getString(R.string.validation_short_desc));
                    missingFieldsStringBuilder.append("<br />");

                } else {
                    missingFieldsStringBuilder.append(getString(R.string.validation_void_single_field));
                    missingFieldsStringBuilder.append("<br />");
                }

                for (ValidationError error : PointDraft.getInstance().getErrors()) {
                    switch (error) {
                        case VOID_POINT_NAME:
                            missingFieldsStringBuilder.append("<b>");
                            missingFieldsStringBuilder.append(getString(R.string.point_name));
                            missingFieldsStringBuilder.append("</b><br />");
                            break;
                        case NO_TERMS:
                            break;
                        case VOID_DESCRIPTION:
                            missingFieldsStringBuilder.append("<b>");
                            missingFieldsStringBuilder.append(getString(R.string.description));
                            missingFieldsStringBuilder.append("</b><br />");
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Zero errors, reached only when the email error was the sole one, or several
                // errors. Void fields are counted and listed under a singular or plural heading,
                // and short-field messages follow after a break. For example, [VOID_POINT_NAME,
                // SHORT_DESCRIPTION] gives the single-field heading, the bold name label, then the
                // short-description line.
                StringBuilder voidFieldsBuilder = new StringBuilder();
                StringBuilder errorFields = new StringBuilder();
                int voidFieldsCount = 0;


                for (ValidationError error : PointDraft.getInstance().getErrors()) {
                    switch (error) {
                        case NO_TERMS:
                            break;
                        case VOID_POINT_NAME:
                            voidFieldsCount++;
                            voidFieldsBuilder.append("<b>");
                            voidFieldsBuilder.append(getString(R.string.point_name));
                            voidFieldsBuilder.append("</b><br />");
                            break;
                        case VOID_DESCRIPTION:
                            voidFieldsCount++;
                            voidFieldsBuilder.append("<b>");
                            voidFieldsBuilder.append(getString(R.string.description));
                            voidFieldsBuilder.append("</b><br />");
                            break;
                        case SHORT_DESCRIPTION:
                            errorFields.append(getString(R.string.validation_short_desc));
                            errorFields.append("<br />");
                            break;
                        case SHORT_POINT_NAME:
                            errorFields.append(getString(R.string.validation_short_title));
                            errorFields.append("<br />");
                            break;
                        default:
                            break;
                    }
                }

                if(voidFieldsCount == 1) {
                    missingFieldsStringBuilder.append(getString(R.string.validation_void_single_field));
                    missingFieldsStringBuilder.append("<br />");
                    missingFieldsStringBuilder.append(voidFieldsBuilder);
                } else if(voidFieldsCount > 1) {
                    missingFieldsStringBuilder.append(getString(R.string.validation_void_multiple_fields));
                    missingFieldsStringBuilder.append("<br />");
                    missingFieldsStringBuilder.append(voidFieldsBuilder);
                }

                if (errorFields.length() > 0) {
                    // Separates the short-field messages from the void-field list above.
                    missingFieldsStringBuilder.append("<br>");
                    missingFieldsStringBuilder.append(errorFields);
                }
            }

            // Html.fromHtml renders the bold tags and line breaks built above.
            tvValidation.setText(Html.fromHtml(missingFieldsStringBuilder.toString()));

            llayValidationContainer.setVisibility(View.VISIBLE);
        } else {
            // No errors left hides the panel, e.g. when the only error was the terms.
            llayValidationContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Rebuilds the draft's error list from its title, description and email and from the terms
     * checkbox; nothing is displayed. Title and description count as void when null or blank after
     * trimming, and as short when exactly one character remains. For example, "  a " trims to
     * length 1 and gives SHORT_POINT_NAME. Email is optional: only a non-blank value is matched,
     * and it is matched untrimmed, so surrounding spaces give WRONG_EMAIL.
     */
    public final void validateFields() {

        // Clearing first keeps errors from an earlier run from lingering.
        PointDraft.getInstance().getErrors().clear();

        if (PointDraft.getInstance().title == null || PointDraft.getInstance().title.trim().length() <= 0) {
            PointDraft.getInstance().getErrors().add(ValidationError.VOID_POINT_NAME);
        } else if (PointDraft.getInstance().title.trim().length() == 1) {
            PointDraft.getInstance().getErrors().add(ValidationError.SHORT_POINT_NAME);
        }

        if (PointDraft.getInstance().description == null || PointDraft.getInstance().description.trim().length() <= 0) {
            PointDraft.getInstance().getErrors().add(ValidationError.VOID_DESCRIPTION);
        } else if (PointDraft.getInstance().description.trim().length() == 1) {
            PointDraft.getInstance().getErrors().add(ValidationError.SHORT_DESCRIPTION);
        }

        if (PointDraft.getInstance().email == null || PointDraft.getInstance().email.trim().length() <= 0) {
        } else {
            emailMatcher = emailPattern.matcher(PointDraft.getInstance().email);
            if (!emailMatcher.matches()) {
                PointDraft.getInstance().getErrors().add(ValidationError.WRONG_EMAIL);
            }
        }

        if (!chkTerms.isChecked()) {
            PointDraft.getInstance().getErrors().add(ValidationError.NO_TERMS);
        }
    }

    /**
     * When validation passes, the panel is left as it was rather than hidden.
     */
    public void validateAndShowErrors() {
        validateFields();
        if (!PointDraft.getInstance().getErrors().isEmpty()) {
            showValidationErrors();
        }
    }

	/*
	 * ***********************************************************
	 * 
	 * LISTENERS
	 * 
	 * 
	 /*************************************************************/

    @Override
    public void onPause() {
        super.onPause();
        // Keeps a progress dialog from staying up while the fragment is paused; a later reply
        // finds it not showing and does nothing.
        dismissProgressDialog();
    }

    @OnClick({R.id.btn_send, R.id.btn_upload_image, R.id.clear_image_point_fl})
    public void onClick(final View view) {
        TypedFile image = null;
        switch (view.getId()) {
            // Send: the progress dialog shown here is closed on every path below, whether
            // validation fails, the request errors or the reply arrives. A missing terms tick gets
            // its own dialog. Because NO_TERMS is then in the error list, the upload is skipped
            // and the panel is shown instead.
            case R.id.btn_send:
                progressDialog = Utils.showProgress(getActivity());
                llayValidationContainer.setVisibility(View.GONE);

                validateFields();

                if (!chkTerms.isChecked()) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.add_point));
                    builder.setMessage(getString(R.string.validation_no_terms));
                    builder.setPositiveButton(getString(R.string.ok), null);

                    final androidx.appcompat.app.AlertDialog dialog = builder.create();

                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {

                            // getButton is read inside the show listener because the dialog's
                            // buttons exist only once it is shown.
                            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            positiveButton.setTextColor(Color.BLACK);
                        }
                    });

                    dialog.show();
                }
                // Only an empty error list lets the upload run.
                if (PointDraft.getInstance().getErrors().isEmpty()) {
                    String categoryNens = "";
                    TypedString categories[] = new TypedString[PointDraft.getInstance().getCategories().size()];
                    int i = 0;


                    // The selectAllId entry is left out and the kept ids are joined with commas.
                    // For example, ids a, selectAllId, b build "a,b," before the trailing comma is
                    // cut.
                    for (Category category : PointDraft.getInstance().getCategories()) {

                        if (!category.getId().equalsIgnoreCase("selectAllId")) {

                            categoryNens = categoryNens + category.getId() + ",";

                            categories[i] = new TypedString(category.getId());
                            i++;
                        }
                    }
                    // Cuts the trailing comma; with no kept ids the string stays empty.
                    if (!categoryNens.trim().isEmpty()) {
                        categoryNens = categoryNens.substring(0, categoryNens.length() - 1);
                    }

                    // Chooses the attachment. A gallery content URI is resolved to a file and MIME
                    // type through the ContentResolver. A camera capture, with storeImage set,
                    // uses filePath and a MIME type from its extension. With neither, image stays
                    // null and the point is sent without a photo.
                    if (PointDraft.getInstance().imagePath != null || filePath != null)
                        if (!storeImage && PointDraft.getInstance().imagePath != null) {
                            ContentResolver cR = getContext().getContentResolver();

                            Uri imageUri = Uri.parse(PointDraft.getInstance().imagePath);

                            String imageMimeType = cR.getType(imageUri);
                            image = new TypedFile(imageMimeType, new File(FileUtils.getPath(getContext(), imageUri)));
                        } else if (filePath != null) {
                            String type = "";
                            String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                            if (extension != null) {
                                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            }

                            File file = new File(filePath);
                            image = new TypedFile(type, file);

                        }


                    // The request runs on a new thread, and its reply is observed on the main
                    // thread. bindToLifecycle ties it to the fragment's lifecycle, and the
                    // subscription is also kept for onDestroy. A failed request only closes the
                    // progress dialog and prints the trace; the user sees no message.
                    subscriptions.add(SostenibilitatApiClient.getInstance().sostenibilitatApi
                            .postAddPunt(PointDraft.getInstance().title
                                    , PointDraft.getInstance().description
                                    , PointDraft.getInstance().latitude
                                    , PointDraft.getInstance().longitude
                                    , categoryNens
                                    , PointDraft.getInstance().email
                                    , PointDraft.getInstance().phone
                                    , PointDraft.getInstance().website
                                    , PointDraft.getInstance().twitter
                                    , PointDraft.getInstance().facebook
                                    , PointDraft.getInstance().instagram
                                    , PointDraft.getInstance().googleplus
                                    , image)
                            .subscribeOn(Schedulers.newThread()).compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    this::onAddPunt
                                    , (error) -> {
                                        dismissProgressDialog();

                                        error.printStackTrace();
                                    }
                            ));
                } else {
                    showValidationErrors();
                    dismissProgressDialog();
                }
                break;
            case R.id.btn_upload_image:
                // Without WRITE_EXTERNAL_STORAGE this click only requests it. With it, a two-item
                // camera or gallery chooser is shown and handled by ImageSourceListener.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            READ_STORAGE_PERMISSION);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setItems(new CharSequence[]
                                    {
                                            getString(R.string.make_picture),
                                            getString(R.string.select_picture)
                                    },
                            new ImageSourceListener(ValidateFragment.this));
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                break;
            // Clear: forgets every image source and the draft's path, so a later send attaches no
            // image.
            case R.id.clear_image_point_fl:
                imgSelected.setImageBitmap(null);
                imgSelected.setVisibility(View.GONE);
                clearImageFl.setVisibility(View.GONE);
                selectedBitmap = null;
                galleryImageUrl = null;
                filePath = null;
                PointDraft.getInstance().imagePath = null;
                break;
        }
    }

    /**
     * Handles image results delivered as IntentHolder events; request code 10 is ignored. A camera
     * result is read through getBitmapFromResult and shown after a 200 ms delay. A gallery
     * result's content URI becomes the preview and the draft's imagePath, and validation is rerun.
     * The request code is kept in imageSelectionType for restoring after recreation.
     */
    public void onEvent(IntentHolder holder) {
        if (holder.requestCode == 10) {
            return;
        }
        progressDialog = Utils.showProgress(getActivity());
        int requestCode = holder.requestCode;
        int resultCode = holder.resultCode;
        imageSelectionType = requestCode;
        switch (requestCode) {
            case CAPTURE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    selectedBitmap = getBitmapFromResult(holder.data);
                    // Hides any previous image until the delayed post swaps in the new one.
                    if (imgSelected.getDrawable() != null) {
                        imgSelected.setImageBitmap(null);
                        imgSelected.setVisibility(View.GONE);
                    }
                    if (selectedBitmap != null) {
                        // The runnable checks imgSelected because onDestroy may null it before the
                        // 200 ms pass.
                        imgSelected.postDelayed(
                                () -> {
                                    if (imgSelected != null) {
                                        imgSelected.setImageBitmap(selectedBitmap);
                                        imgSelected.setVisibility(View.VISIBLE);
                                        clearImageFl.setVisibility(View.VISIBLE);
                                    }
                                }
                                , 200
                        );
                        PointDraft.getInstance().imagePath = this.filePath;
                    } else {
                        imgSelected.setVisibility(View.INVISIBLE);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    imgSelected.setVisibility(View.GONE);
                }
                break;
            case SELECT_PHOTO:

                if (resultCode == Activity.RESULT_OK) {

                    Intent data = holder.data;
                    if (data == null) {
                        return;
                    }
                    // The content URI string itself is stored, not a file path; the send path
                    // resolves it through the ContentResolver.
                    Uri imageProviderUri = data.getData();
                    String orgFilePath = imageProviderUri.toString();
                    galleryImageUrl = orgFilePath;
                    PointDraft.getInstance().imagePath = orgFilePath;
                    imgSelected.setImageUrl(orgFilePath);
                    imgSelected.setVisibility(View.VISIBLE);
                    clearImageFl.setVisibility(View.VISIBLE);
                    validateAndShowErrors();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    imgSelected.setVisibility(View.GONE);
                    galleryImageUrl = "";
                }

                break;
            default:
                imgSelected.setVisibility(View.INVISIBLE);
                return;

        }
        // Clearing isGettingImage lets a recreated view restore the preview again.
        dismissProgressDialog();
        isGettingImage = false;
    }

    /**
     * Returns the camera image. If the result intent has extras, it returns the thumbnail in the
     * "data" extra, or null if that extra is absent; otherwise it returns the full photo decoded
     * from filePath. A decode failure shows a toast and leaves the result null. It also points the
     * draft's imagePath at filePath and, when storeImage is set, passes the file to FileOpener.
     */
    public final Bitmap getBitmapFromResult(Intent data) {
        Bitmap bitmap = null;
        if (data != null && data.getExtras() != null) {

            Bundle extras = data.getExtras();
            if (extras != null && extras.get("data") != null) {
                bitmap = (Bitmap) extras.get("data");
            }
        } else {
            //Read file with the phone camera resolution and convert to Bitmap
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(filePath, options);
                bitmap = Utils.decodeBitmap(filePath, getActivity());
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.error_getting_image_from_camera), Toast.LENGTH_SHORT).show();
            }
        }

        if (storeImage) {
            new FileOpener(getActivity(), this.filePath, "image/*", false);
        }


        // Runs whichever branch produced the bitmap, so camera results always reference the file
        // in the draft.
        PointDraft.getInstance().imagePath = this.filePath;

        return bitmap;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields onCreateView restores; the keys must match there.
        outState.putString("file_path", filePath);
        outState.putBoolean("store_image", storeImage);
        outState.putBoolean("isGettingImage", isGettingImage);
        outState.putInt("imageSelectionType", imageSelectionType);
        outState.putString("galleryImageUrl", galleryImageUrl);
    }

    //Opens intent for to launch the camera
    public static void startCameraCapture(ValidateFragment fragment) {
        // Requires both a camera feature and an app that handles ACTION_IMAGE_CAPTURE. A temp JPEG
        // is created in the app's pictures album and passed as EXTRA_OUTPUT through the
        // FileProvider authority packageName plus ".provider". The camera writes the full image
        // there, and getBitmapFromResult reads it when the result has no extras.
        boolean isCameraAvailable = fragment.getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (isCameraAvailable && Utils.isIntentAvailable(fragment.getActivity(),
                MediaStore.ACTION_IMAGE_CAPTURE)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile;
            try {

                //Open folder at public directory
                File imageDir = Utils.getAlbumDir(Environment.DIRECTORY_PICTURES,
                        fragment.getString(R.string.app_name), true);

                imageFile = File.createTempFile("cameraPic", ".jpg", imageDir);
                // filePath and the flags are set before launch, so onSaveInstanceState can keep
                // them if the activity is recreated while the camera runs.
                fragment.filePath = imageFile.getAbsolutePath();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".provider", imageFile));
                fragment.storeImage = true;
                fragment.isGettingImage = true;
            } catch (Exception e) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.destination_error),
                        Toast.LENGTH_SHORT).show();
            }
            // Started on the hosting activity with CAPTURE_PHOTO; onEvent handles that request
            // code when it arrives as an IntentHolder.
            fragment.getActivity().startActivityForResult(intent, CAPTURE_PHOTO);
        } else if (isCameraAvailable) {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.no_camera_app), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.no_camera_app), Toast.LENGTH_SHORT).show();
        }
    }


}
