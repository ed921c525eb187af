/*
 * Runs the last step of an installation form: it takes remarks and one photo (from the gallery or
 * the camera), shows an existing record's dates, creators and images when editing, and submits the
 * record. The host must call setInstallation before the view is created, because onCreateView and
 * setUserVisibleHint both read the shared installation object. Pressing submit checks the remarks,
 * copies them into installation, and then submitInstallation builds a JSON request and calls the
 * web service. Its callback either copies the server's record back or fills in offline defaults,
 * writes the record to the local database and dismisses the progress dialog. pdListener then shows
 * the outcome and may open the list screen. Images travel as base64 inside installation and are
 * drawn through getRoundedCornerBitmap.
 */
package com.bravedex.sims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import beans.Installation;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import database.DatabaseHelper;

import interfaces.NextFragmentListener;
import interfaces.ServiceCallListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import utils.CustomSharedPreferences;
import utils.JsonHandler;

import webservice.WebServiceUtils;

public class NewInstallationFragment3 extends Fragment {

    EditText comments;
    /**
     * The value sent as Imagebase64Content. For an edit without a new image it holds the server
     * image address instead, and the callback's finally block reads it back.
     */
    String imageContent;
    ImageView previewImageView, inspectionImageView;
    Button submitButton;
    Button addImageButton;
    DatabaseHelper helper;
    TextView previous, createdByLabel, modifiedByLabel, createdAtLabel, modifiedAtLabel, createdBy, modifiedBy, createdAt, modifiedAt;
    RelativeLayout approved_inspection;
    /**
     * The record this screen edits, shared with the host. It is changed in several places: by
     * saveData, by image picks in onActivityResult and setPic, and by the server callback, which
     * overwrites most of its fields.
     */
    private Installation installation;
    /**
     * Set by the first setUserVisibleHint call. After that, each hide saves the remarks into
     * installation.
     */
    private boolean loadedOnce = false;
    private boolean isNewInstallation = false;
    /**
     * Outcome text written by the service callback. It is read in the finally block to choose the
     * offline path, and pdListener shows it as a toast.
     */
    private String messageToShow = "";
    /**
     * The file the camera writes to. It is set only when a camera app resolves, and setPic reads
     * it after the result comes back.
     */
    private String mCurrentPhotoPath;
    private final int IMAGE_REQUEST = 1034;

    /**
     * Runs whenever pd is dismissed, both on the no-image early return and at the end of the
     * service callback. It leaves this screen only when installation carries an image. Because of
     * that, a new record with no image stays on the form.
     */
    private DialogInterface.OnDismissListener pdListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // && binds tighter than ||, so this reads as (base64 non-empty) or (server address
            // non-empty).
            if (installation.getImagebase64Content() != null && installation.getImagebase64Content().length() > 0 ||
                    installation.getInstallationImageAddress() != null && installation.getInstallationImageAddress().length() > 0) {
                // Shows the outcome and replaces the host container with the installation list; it
                // assumes the host is MainAppActivity.
                Toast.makeText(NewInstallationFragment3.this.getContext(), messageToShow, Toast.LENGTH_SHORT).show();
                ((MainAppActivity) getActivity()).mFragmentManager.beginTransaction().replace(R.id.container, new InstallationListFragment()).commit();
            }
        }
    };
    /**
     * Created lazily on the first submit and reused for later submits, so the message and dismiss
     * listener are set only once.
     */
    ProgressDialog pd;
    NextFragmentListener mNextFragmentListener;

    /**
     * Fills the form for an existing record, locks it when editing is not allowed, and picks where
     * each image comes from: local base64 or a server address.
     */
    private void showDataForEditing(Installation installation) {

        submitButton.setText("Update");
        comments.setText(installation.getRemarks());
        // Stored dates are JSON date strings; JsonHandler turns each into a Date before it is
        // formatted for the labels.
        Date dateToShow = JsonHandler.jsonStringToDate(installation.getCreatedDate());
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
        String dateStringToShow = mSimpleDateFormat.format(dateToShow);
        dateToShow = JsonHandler.jsonStringToDate(installation.getModifiedDate());
        mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
        String dateStringToShow1 = mSimpleDateFormat.format(dateToShow);
        createdAt.setText(dateStringToShow);
        createdBy.setText(installation.getCreatedByName());
        modifiedAt.setText(dateStringToShow1);
        modifiedBy.setText(installation.getModifiedByName());
        // Editing is locked if the app is read-only, the record is approved, or its inspection is
        // approved. Locking removes the image picker, hides submit, and clears the key listener so
        // the EditText no longer takes typed input.
        if (MainAppActivity.isReadOnly() || installation.isApproved()) {
            previewImageView.setOnClickListener(null);
            submitButton.setVisibility(View.GONE);
            comments.setKeyListener(null);
        } else {
            if (installation.isInspectionApproved()) {
                previewImageView.setOnClickListener(null);
                submitButton.setVisibility(View.GONE);
                comments.setKeyListener(null);
            }
        }
        // IsSyncRequired "1" marks a record saved locally and not yet synced. A new image it holds
        // exists only as base64, so the server address is not tried; one edited without a new
        // image keeps its server address.
        if (installation.getIsSyncRequired() != null && installation.getIsSyncRequired().equals("1") && installation.getImagebase64Content() != null) {
            byte[] decodedString = Base64.decode(installation.getImagebase64Content(), Base64.DEFAULT);
            final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // Posting defers the drawing until after layout, so the view has a size. With a zero
            // size, getRoundedCornerBitmap would return the bitmap without scaling or rounding.
            previewImageView.post(new Runnable() {
                @Override
                public void run() {
                    previewImageView.setImageBitmap(getRoundedCornerBitmap(decodedByte, previewImageView));
                }
            });
        } else {
            if (installation.getInstallationImageAddress() != null && installation.getInstallationImageAddress().length() > 0) {
                Picasso.Builder builder = new Picasso.Builder(getContext());
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }
                });
                builder.build();

                Picasso.with(getContext()).setLoggingEnabled(true);
                // Loads the server image through the shared Picasso instance and rounds it to the
                // preview's size.
                Picasso.with(getContext()).load(installation.getInstallationImageAddress())
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {
                                Bitmap output = getRoundedCornerBitmap(source, previewImageView);
                                // Picasso requires a transformation to recycle its input when it
                                // returns a different bitmap. When the view has no size yet, the
                                // same bitmap comes back and must not be recycled.
                                if (output != source) {
                                    source.recycle();
                                }
                                return output;
                            }

                            @Override
                            public String key() {
                                // Picasso uses this key in its memory cache to tell transformed
                                // results apart.
                                return "rounded corners";
                            }
                        }).
                        into(previewImageView);
            } else if (installation.getImagebase64Content() != null && installation.getImagebase64Content().length() > 0) {
                byte[] decodedString = Base64.decode(installation.getImagebase64Content(), Base64.DEFAULT);
                final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                previewImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        previewImageView.setImageBitmap(getRoundedCornerBitmap(decodedByte, previewImageView));
                    }
                });
            }
        }
        // The inspection panel appears only when an inspection image exists. A server address is
        // preferred over local base64.
        if (installation.getInspectionAttachmentAddress() != null && installation.getInspectionAttachmentAddress().length() > 0) {
            approved_inspection.setVisibility(View.VISIBLE);
            Picasso.Builder builder = new Picasso.Builder(getContext());
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    exception.printStackTrace();
                }
            });
            builder.build();

            Picasso.with(getContext()).setLoggingEnabled(true);
            Picasso.with(getContext()).load(installation.getInspectionAttachmentAddress())
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Log.e("Bitmap", "Bitmap");
                            Bitmap output = getRoundedCornerBitmap(source, inspectionImageView);
                            if (output != source) {
                                source.recycle();
                            }
                            return output;
                        }

                        @Override
                        public String key() {
                            return "rounded corners";
                        }
                    }).
                    into(inspectionImageView);
        } else if (installation.getInspectionImagebase64Content() != null && installation.getInspectionImagebase64Content().length() > 0) {
            approved_inspection.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(installation.getInspectionImagebase64Content(), Base64.DEFAULT);
            final Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            // Waits for the first layout pass so the view has a size, then removes the listener so
            // the bitmap is set only once.
            inspectionImageView.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            inspectionImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            inspectionImageView.setImageBitmap(getRoundedCornerBitmap(decodedByte, inspectionImageView));
                        }
                    });
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views and sets defaults for a new record: the current user as creator and
        // modifier, and the current time. showDataForEditing replaces these for an edit.
        View rootView = inflater.inflate(R.layout.fragment_installation_screen_three, container, false);
        helper = ((MainAppActivity) getActivity()).helper;
        previous = (TextView) rootView.findViewById(R.id.previous_installation_3);
        comments = (EditText) rootView.findViewById(R.id.installation_comments);
        submitButton = (Button) rootView.findViewById(R.id.submit_button);
        approved_inspection = (RelativeLayout) rootView.findViewById(R.id.approve_inspection_view);
        createdBy = (TextView) rootView.findViewById(R.id.create_by);
        modifiedBy = (TextView) rootView.findViewById(R.id.modify_by);
        createdAt = (TextView) rootView.findViewById(R.id.create_at);
        modifiedAt = (TextView) rootView.findViewById(R.id.modify_at);
        createdByLabel = (TextView) rootView.findViewById(R.id.created_by);
        modifiedByLabel = (TextView) rootView.findViewById(R.id.modified_by);
        createdAtLabel = (TextView) rootView.findViewById(R.id.created_at);
        modifiedAtLabel = (TextView) rootView.findViewById(R.id.modified_at);

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
        String dateString = mSimpleDateFormat.format(Calendar.getInstance().getTime());


        try {
            // If FirstName or LastName is missing from the stored user details, getString throws,
            // and the labels keep their layout text.
            createdBy.setText(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("FirstName") + " " + CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("LastName"));
            modifiedBy.setText(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("FirstName") + " " + CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("LastName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        createdAt.setText(dateString);
        modifiedAt.setText(dateString);

        // Remarks are required. saveData runs before the submit so that installation carries the
        // typed text, and a JSONException from the submit is only printed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidity()) {
                    saveData();
                    try {
                        submitInstallation(installation);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    returnWithError();
                }
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host listener to move to page 1; setNextInstFragmentListener must have
                // been called first.
                mNextFragmentListener.setNextFragment(1);
            }
        });

        previewImageView = (ImageView) rootView.findViewById(R.id.add_image_preview);
        inspectionImageView = (ImageView) rootView.findViewById(R.id.add_inspection_image_preview);
        addImageButton = (Button) rootView.findViewById(R.id.add_image_button);
        previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a chooser with the gallery picker as the main choice and the camera as an
                // extra initial intent.
                Intent pickIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The output file is prepared only when a camera app resolves. Otherwise the
                // camera intent carries no EXTRA_OUTPUT and mCurrentPhotoPath keeps its earlier
                // value.
                if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File root = new File(Environment.getExternalStorageDirectory() + File.separator + "Biz" + File.separator);
                    root.mkdirs();
                    // The millisecond timestamp gives each capture its own file name, for example
                    // img_<millis>.jpg under the Biz folder.
                    String fname = "img_" + System.currentTimeMillis() + ".jpg";
                    File sdImageMainDirectory = new File(root, fname);
                    Uri mImageUri = Uri.fromFile(sdImageMainDirectory);
                    mCurrentPhotoPath = sdImageMainDirectory.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                }

                Intent chooserIntent = Intent.createChooser(pickIntent, "Please choose an image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

                startActivityForResult(chooserIntent, IMAGE_REQUEST);
            }
        });

        comments.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        submitButton.setTypeface(((MainAppActivity) getActivity()).fontManager.getHelveticaNeue_Light());
        // Edit mode: installation must already be set for the record's data to be shown.
        if (!isNewInstallation) {
            showDataForEditing(installation);
        }

        return rootView;
    }

    /**
     * Must be called before the view is created. The flag selects between the create path and the
     * edit path, both here and in submitInstallation.
     */
    public void setInstallation(Installation installation, boolean isNewInstallation) {
        this.installation = installation;
        this.isNewInstallation = isNewInstallation;
    }

    public void setNextInstFragmentListener(NextFragmentListener mNextFragmentListener) {
        this.mNextFragmentListener = mNextFragmentListener;
    }

    /**
     * Copies the same remarks text into both the remarks and comments fields of installation.
     */
    public void saveData() {
        installation.setRemarks(comments.getText().toString());
        installation.setComments(comments.getText().toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first call, visible or not, only sets loadedOnce. After that, each hide copies the
        // remarks into installation.
        if (!isVisibleToUser && loadedOnce) {
            saveData();
        } else {
            loadedOnce = true;
            installation.getFeederNo();
        }
    }

    /**
     * Shows the progress dialog, builds the request from installation, and registers a callback
     * that settles the record locally. The callback then dismisses the dialog, which triggers
     * pdListener.
     */
    private void submitInstallation(final Installation installation) throws JSONException {
        if (pd == null) {
            pd = new ProgressDialog(getContext());
            pd.setMessage("Submitting installation data");
            pd.setCancelable(false);
            pd.setOnDismissListener(pdListener);
        }
        pd.show();
        JSONObject parameters = new JSONObject();
        JSONObject apiParams = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();

        // Prefers a newly picked base64 image. An edit falls back to the server address only when
        // base64 is null; an empty string does not trigger the fallback.
        imageContent = installation.getImagebase64Content();
        if (!isNewInstallation) {
            if (imageContent == null) {
                imageContent = installation.getInstallationImageAddress();
            }
        }
        // A new record must carry an image. Dismissing here fires pdListener, which does nothing
        // because no image is set.
        if (isNewInstallation && (imageContent == null || imageContent.equals(""))) {
            Toast.makeText(getContext(), "Please select Image First", Toast.LENGTH_SHORT).show();
            pd.dismiss();
            return;
        }
        // Approval fields are always sent as not approved, with a fixed date string. Each
        // submission therefore resets both approvals.
        parameters.put("ApprovedByUserId", 0);
        parameters.put("ApprovedOn", "/Date(1465298528647+0000)/");
        parameters.put("AuthToken", apiParams.getString("AuthToken"));
        parameters.put("Clamps", installation.getClamps());
        parameters.put("ClusterId", installation.getClusterId());
        parameters.put("ColonyOrRoad", installation.getColonyOrRoad());
        // getString throws JSONException if UserId is missing, which ends this method before the
        // service call.
        parameters.put("CreatedByUserId", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));
        // An edit keeps its original creation date; a new record gets the current time.
        if (installation.getCreatedDate() != null) {
            parameters.put("CreatedDate", installation.getCreatedDate());
        } else {
            parameters.put("CreatedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        }
        parameters.put("Earthing", installation.getEarthing());
        parameters.put("FeederPanelNo", installation.getFeederNo());
        parameters.put("FinalPoleNo", installation.getFinalPoleNo());
        if (isNewInstallation) {
            // Only a new record names its image, using the feeder number; an edit sends an empty
            // name.
            parameters.put("ImageName", installation.getFeederNo() + ".jpg");
        } else {
            parameters.put("ImageName", "");
        }

        parameters.put("Imagebase64Content", imageContent);
        parameters.put("InspectionApprovedByUserId", 0);
        parameters.put("InspectionApprovedOn", "/Date(1465298528647+0000)/");
        parameters.put("InspectionImageName", "");
        parameters.put("InspectionImagebase64Content", "");
        parameters.put("InstallationId", installation.getId());
        parameters.put("IsActive", 1);
        parameters.put("IsApproved", 0);
        parameters.put("IsInspectionApproved", 0);
        parameters.put("LEDLumSiNo", installation.getLEDLumSiNo());
        parameters.put("LEDLumWatt", installation.getLEDLumWattage());
        parameters.put("Latitude", "");
        parameters.put("Longitude", "");
        parameters.put("ModifiedByUserId", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserId"));
        parameters.put("ModifiedDate", JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
        parameters.put("OtherAccessories", installation.getOtherAccessories());
        parameters.put("PoleArm", installation.getPoleArm());
        parameters.put("ReferencePoleNo", installation.getReferencePoleNo());
        parameters.put("Remarks", comments.getText());
        parameters.put("RemovedFittWatt", installation.getRemovedFittingWattage());
        parameters.put("StateId", installation.getStateId());
        parameters.put("ULBId", installation.getULBId());
        parameters.put("WardId", installation.getWardId());
        parameters.put("WireUsed", installation.getWireUsed());
        parameters.put("username", CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
        // The listener must be registered before callService so that the outcome reaches this
        // callback.
        WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());

        webServiceUtils.setServiceCallListener(new ServiceCallListener() {
            @Override
            public void onServiceStarted() {
                Log.e("Installation", "Service started");
            }

            @Override
            public void onServiceCompleted(JSONObject outputObject, boolean completedSuccessfully) {
                try {
                    if (completedSuccessfully) {
                        Log.e("Installation", outputObject.toString());
                        boolean result = outputObject.getJSONObject("InstallationResult").getBoolean("Result");
                        if (result) {
                            // Copies the server's version of every listed field, including its
                            // InstallationId, into the shared record. Any key missing here throws
                            // and is treated as an error.
                            JSONObject installationObject = outputObject.getJSONObject("InstallationResult").getJSONObject("Data");
                            installation.setApprovedBy(installationObject.getString("ApprovedByUserId"));
                            installation.setApprovedByName(installationObject.getString("ApprovedByName"));
                            installation.setApprovedByUserName(installationObject.getString("ApprovedByUserName"));
                            installation.setApprovedOn(installationObject.getString("ApprovedOn"));
                            installation.setClamps(installationObject.getString("Clamps"));
                            installation.setClusterId(installationObject.getInt("ClusterId"));
                            installation.setClusterName(installationObject.getString("ClusterName"));
                            installation.setColonyOrRoad(installationObject.getString("ColonyOrRoad"));
                            installation.setCreatedByName(installationObject.getString("CreatedByName"));
                            installation.setCreatedByUserName(installationObject.getString("CreatedByUserName"));
                            installation.setCreatedDate(installationObject.getString("CreatedDate"));
                            installation.setEarthing(installationObject.getString("Earthing"));
                            installation.setFeederNo(installationObject.getString("FeederPanelNo"));
                            installation.setFinalPoleNo(installationObject.getString("FinalPoleNo"));
                            installation.setInspectionApprovedByName(installationObject.getString("InspectionApprovedByName"));
                            installation.setInspectionApprovedBy(installationObject.getString("InspectionApprovedByUserId"));
                            installation.setInspectionApprovedByUserName(installationObject.getString("InspectionApprovedByUserName"));
                            installation.setInspectionApprovedOn(installationObject.getString("InspectionApprovedOn"));
                            installation.setInspectionAttachmentAddress(installationObject.getString("InspectionAttachmentAddress"));
                            installation.setId(installationObject.getInt("InstallationId"));
                            installation.setInstallationImageAddress(installationObject.getString("InstallationImageAddress"));
                            installation.setIsActive(installationObject.getBoolean("IsActive"));
                            installation.setIsApproved(installationObject.getBoolean("IsApproved"));
                            installation.setIsInspectionApproved(installationObject.getBoolean("IsInspectionApproved"));
                            installation.setLEDLumSiNo(installationObject.getString("LEDLumSiNo"));
                            installation.setLEDLumWattage(installationObject.getString("LEDLumWatt"));
                            installation.setModifiedByName(installationObject.getString("ModifiedByName"));
                            installation.setModifiedBy(installationObject.getString("ModifiedByUserId"));
                            installation.setModifiedByUserName(installationObject.getString("ModifiedByUserName"));
                            installation.setModifiedDate(installationObject.getString("ModifiedDate"));
                            installation.setOtherAccessories(installationObject.getString("OtherAccessories"));
                            installation.setPoleArm(installationObject.getString("PoleArm"));
                            installation.setReferencePoleNo(installationObject.getString("ReferencePoleNo"));
                            installation.setRemarks(installationObject.getString("Remarks"));
                            installation.setRemovedFittingWattage(installationObject.getString("RemovedFittWatt"));
                            installation.setStateId(installationObject.getInt("StateId"));
                            installation.setStateName(installationObject.getString("StateName"));
                            installation.setULBId(installationObject.getInt("ULBId"));
                            installation.setULBName(installationObject.getString("ULBName"));
                            installation.setWardId(installationObject.getInt("WardId"));
                            installation.setWardNo(installationObject.getString("WardNo"));
                            installation.setWireUsed(installationObject.getString("WireUsed"));
                            messageToShow = "Installation submitted";
                        } else {
                            messageToShow = "Error submitting installation";
                        }
                    } else {
                        // A failed call is treated as saved offline. The message depends on
                        // whether the record is new or edited.
                        if (isNewInstallation) {
                            messageToShow = "Saved in local database";
                        } else {
                            messageToShow = "Installation Updated";
                        }
                    }

                } catch (JSONException e) {
                    // A parse failure counts as a server rejection, so no earlier outcome left in
                    // messageToShow steers the finally block.
                    e.printStackTrace();
                    messageToShow = "Error submitting installation";
                } finally {
                    // Offline save: fill in the fields the server would have returned
                    if (messageToShow.equals("Saved in local database") || messageToShow.equals("Installation Updated")) {
                        if (isNewInstallation) {
                            // Advances the stored offline id counter first, then reads it back as
                            // this record's local id.
                            CustomSharedPreferences.getInstance(getContext()).setOfflineInstallationId();
                            installation.setId(CustomSharedPreferences.getInstance(getContext()).getOfflineInstallationId());
                            installation.setCreatedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                            installation.setModifiedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                        } else {
                            installation.setModifiedDate(JsonHandler.dateToJSONString(Calendar.getInstance().getTime()));
                        }
                        // An edit without a new image sent its server address in imageContent, which
                        // is not stored as base64.
                        if (installation.getImagebase64Content() != null)
                            installation.setImagebase64Content(imageContent);
                        // Sets the approval and inspection fields to match the values that were
                        // sent, so the local copy agrees with the request.
                        installation.setApproved(false);
                        installation.setInspectionApprovedOn("/Date(1465298528647+0000)/");
                        installation.setInspectionImageName("");
                        installation.setInspectionImagebase64Content("");
                        installation.setInspectionApproved(false);
                        installation.setIsActive(true);
                        installation.setRemarks(comments.getText().toString());

                        try{
                            // An edit keeps its creator; only a new record is created by this user.
                            if (isNewInstallation)
                                installation.setCreatedByName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
                            installation.setModifiedByName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));
                            if (isNewInstallation)
                                installation.setCreatedByUserName(CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("UserName"));

                        }catch(JSONException mJSONException){
                            mJSONException.printStackTrace();
                        }

                    }
                    // The record is written locally on every outcome, including a server
                    // rejection; in that case it holds the values entered on this device.
                    helper.insertInstallation(installation);
                    if (messageToShow.equals("Saved in local database") || messageToShow.equals("Installation Updated")) {
                        // An offline edit that has a positive id is flagged for a later sync by
                        // that id.
                        if (!isNewInstallation) {
                            if (installation.getId() > 0) {
                                helper.updateInstallationSyncRequired(installation.getId());
                            }
                        }
                    }
                    // Dismissing fires pdListener, which shows messageToShow and leaves for the
                    // list if the record has an image.
                    pd.dismiss();
                }
            }
        });

        // Sends the request to the "Installation/" endpoint; onServiceCompleted receives the
        // result.
        webServiceUtils.callService("Installation/", parameters);

    }

    /**
     * Remarks made only of spaces still count as entered, because only the length is checked.
     */
    private boolean checkValidity() {
        if (comments.getText().length() > 0) {
            return true;
        }
        return false;
    }

    private void returnWithError() {
        // The parent's showingError flag keeps error dialogs from stacking, and the Ok button
        // clears it. The parent must be an AddInstallationFragment, or the cast throws.
        if (!((AddInstallationFragment) getParentFragment()).showingError) {
            ((AddInstallationFragment) getParentFragment()).showingError = true;
            new AlertDialog.Builder(getContext()).setMessage("Please enter remarks first").setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((AddInstallationFragment) getParentFragment()).showingError = false;
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null intent, or one without data, means the camera wrote to the file passed in
        // EXTRA_OUTPUT, which setPic reads back. Otherwise the picker returned a content URI. The
        // request code is not checked.
        if (resultCode == getActivity().RESULT_OK) {
            if (data == null || data.getData() == null) {
                setPic();
            } else {
                // try-with-resources closes the picker's stream even when decoding throws.
                try (InputStream stream = getActivity().getContentResolver().openInputStream(data.getData())) {
                    Bitmap image = BitmapFactory.decodeStream(stream);
                    final String bitmapString = getBase64(image);
                    // The image is named from the final pole number.
                    installation.setImageName(installation.getFinalPoleNo() + ".jpg");
                    installation.setImagebase64Content(bitmapString);
                    // The base64 string is decoded straight back for the preview, so the user sees
                    // the JPEG-compressed image that will be sent.
                    byte[] imageAsBytes = Base64.decode(bitmapString.getBytes(), Base64.DEFAULT);
                    previewImageView.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length), previewImageView));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Absolute value, used for size differences between the view and the bitmap.
     */
    private int getMod(int number) {
        if (number < 0) {
            number *= -1;
        }
        return number;
    }

    // Scales the bitmap to fill the view and clips it to rounded corners
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, ImageView prev) {
        // Example: a 300x200 view and a 1200x600 bitmap give differences of 900 and 400. The width
        // difference wins, so s is 0.25 and the bitmap is scaled to 300x150. extractThumbnail then
        // scales and center-crops it to 300x200. When the two differences are equal, no scaling
        // happens.
        int newWidth = 0;
        int newHeight = 0;
        int widthDifference = 0;
        int heightDifference = 0;
        // Before layout the view has no size, so the input comes back unscaled and unrounded.
        // Callers wait for layout for this reason.
        if (prev.getWidth() <= 0 || prev.getHeight() <= 0) {
            return bitmap;
        }
        widthDifference = getMod(prev.getWidth() - bitmap.getWidth());
        heightDifference = getMod(prev.getHeight() - bitmap.getHeight());

        if (heightDifference > widthDifference) {
            float s = (float) prev.getHeight() / bitmap.getHeight();
            newHeight = prev.getHeight();
            newWidth = (int) (bitmap.getWidth() * s);

        } else if (heightDifference < widthDifference) {
            float s = (float) prev.getWidth() / bitmap.getWidth();
            newHeight = (int) (bitmap.getHeight() * s);
            newWidth = prev.getWidth();
        }
        if (newWidth != 0 && newHeight != 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, prev.getWidth(), prev.getHeight());
        }

        // The output always matches the view's size, whatever the source size.
        Bitmap output = Bitmap.createBitmap(prev.getWidth(),
                prev.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, prev.getWidth(), prev.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the output to transparent and draws a rounded rectangle with a 25-pixel radius as
        // a mask. With SRC_IN, bitmap pixels appear only where that mask is drawn, so the corners
        // stay transparent and the fill color is replaced.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, 25, 25, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Uses the same view-sized rectangle as source and destination, so only the bitmap's
        // top-left view-sized area is drawn. After extractThumbnail, that area is the whole
        // bitmap.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Camera path: reads the file the camera wrote to mCurrentPhotoPath, then stores and previews
     * it the same way as a gallery pick.
     */
    private void setPic() {
        Bitmap image = BitmapFactory.decodeFile(mCurrentPhotoPath);
        final String bitmapString = getBase64(image);
        installation.setImageName(installation.getFinalPoleNo() + ".jpg");
        installation.setImagebase64Content(bitmapString);
        byte[] imageAsBytes = Base64.decode(bitmapString.getBytes(), Base64.DEFAULT);
        previewImageView.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length), previewImageView));
    }

    private String getBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // For ARGB_8888 the byte count is width x height x 4. For example, 2000x1500 gives
        // 12,000,000 bytes.
        int byteCount = image.getByteCount();

        // Lower the JPEG quality for large bitmaps
        if (image.getByteCount() < 10240000) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        } else {
            float quality = 1.024E07F / byteCount * 100.0F;
            image.compress(Bitmap.CompressFormat.JPEG, (int) quality, byteArrayOutputStream);
        }
        // Base64.DEFAULT wraps the output into lines. The decoders here also use DEFAULT, so they
        // accept those line breaks.
        return android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT);
    }

    @Override
    public void onDetach() {
        // Hides the soft keyboard if a view still has focus, before the fragment leaves its
        // activity.
        InputMethodManager inpm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            inpm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onDetach();
    }
}
