/*
 * Lists post inspections filtered by a condition string built from the Filter singleton, and
 * approves the inspections checked in the adapter using a picked or captured image. beginApproval
 * shows the hidden image button and puts the adapter in approval mode. A click opens a chooser,
 * and onActivityResult turns the returned image into Base64 in imageBase64. Offline, the checked
 * ids are approved through the local helper. Online, sendToServiceForApproval posts them to the
 * ApproveInspection/ service. Both paths finish with endApproval and refreshInspectionList, and
 * the fragment relies on being hosted by MainAppActivity.
 */
package com.bravedex.sims;

import adapter.InspectionExpandableListAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import beans.Filter;
import beans.Installation;

import interfaces.ServiceCallListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectionDetector;
import utils.CustomSharedPreferences;

import webservice.WebServiceUtils;

public class PostInspectionListFragment extends Fragment {

    List<Installation> inspectionList;
    InspectionExpandableListAdapter adapter;
    ExpandableListView inspectionListView;
    Button fab;
    String imageName, imageBase64, approvalOutput;
    /**
     * Request code given to startActivityForResult when the image chooser is launched.
     */
    private int IMAGE_REQUEST = 1010;
    /**
     * Absolute path of the file the camera app is asked to write into. It is set only when a
     * camera app resolves, and setPic decodes the photo from it.
     */
    private String mCurrentPhotoPath;
    /**
     * Condition passed to helper.getPostInspectionsByFilter; onCreateView rebuilds it, and
     * refreshInspectionList reuses it.
     */
    String query;
    boolean filter = false;

    public PostInspectionListFragment() {
        // Required empty public constructor
    }

    public static PostInspectionListFragment newInstance(String query, boolean filter) {
        PostInspectionListFragment newInstance = new PostInspectionListFragment();
        newInstance.query = query;
        newInstance.filter = filter;
        return newInstance;
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_inspection_list, container, false);
        inspectionListView = (ExpandableListView) rootView.findViewById(R.id.inspection_listView);
        ((MainAppActivity) getActivity()).showBack = false;
        // A static flag on the activity chooses between the back arrow and the drawer icon.
        if (!MainAppActivity.fromDrawer) {
            ((MainAppActivity) getActivity()).showBackButton();
        } else {
            ((MainAppActivity) getActivity()).showDrawerButton();
        }

        // The non-empty QueryComps entries are joined in array order with no separator, so any
        // connecting text must be inside the entries. Appending "1=1" means that with no entries
        // set the query is just "1=1".
        Filter f = Filter.getInstance();
        query = "";
        for (int i = 0; i < f.QueryComps.length; i++) {
            if (f.QueryComps[i] != null && f.QueryComps[i].length() > 0)
                query = query.concat(f.QueryComps[i]);
        }
        query = query.concat("1=1");
        inspectionList = ((MainAppActivity) getActivity()).helper.getPostInspectionsByFilter(query);
        fab = (Button) rootView.findViewById(R.id.inspection_floating_btn);

        ((MainAppActivity) getActivity()).getSupportActionBar().setTitle("Post Inspections");
        // Stays hidden until beginApproval shows it.
        fab.setVisibility(View.GONE);
        adapter = new InspectionExpandableListAdapter(getActivity(), inspectionList, ((MainAppActivity) getActivity()).helper);
        inspectionListView.setAdapter(adapter);

        // When the filter is retained, the list scrolls to child 0 of group previousPosition. The
        // position is then reset to 0, so the restore applies only once.
        if (MainAppActivity.retainFilter) {
            inspectionListView.setSelectedChild(((MainAppActivity) getActivity()).previousPosition, 0, false);
            ((MainAppActivity) getActivity()).previousPosition = 0;
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery pick reads from the internal media store and is limited to image
                // types.
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // An output file is set only if some app handles image capture. The file goes in a
                // "Biz" folder on external storage, named with the current millisecond time, and
                // the same path is kept for setPic.
                if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File root = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Biz" + File.separator);
                    root.mkdirs();
                    String fname = "img_" + System.currentTimeMillis() + ".jpg";
                    File sdImageMainDirectory = new File(root, fname);
                    Uri mImageUri = Uri.fromFile(sdImageMainDirectory);
                    mCurrentPhotoPath = sdImageMainDirectory.getAbsolutePath();
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                }
                Intent chooserIntent = Intent.createChooser(pickIntent, "Please choose an image");
                // The camera intent is offered next to the gallery targets, even when no output
                // file was attached.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
                startActivityForResult(chooserIntent, IMAGE_REQUEST);
            }
        });

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
                ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, does nothing, so approval mode and the checked items
        // stay as they are.
        if (resultCode == Activity.RESULT_OK) {
            // A camera capture given EXTRA_OUTPUT returns no intent or one without data, so the
            // photo is read back from mCurrentPhotoPath. A gallery pick returns the image's URI
            // instead.
            if (data == null || data.getData() == null) {
                setPic();
            } else {
                try (InputStream stream = getActivity().getContentResolver().openInputStream(data.getData())) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    imageBase64 = getBase64(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    // no image was read: nothing is approved, and the approval mode stays open
                    return;
                }
            }

            // Offline, negative ids go through approveInspection. A non-negative id also goes
            // through approveInspection when the helper's lookup for it equals "1". Otherwise,
            // including when the lookup is null, it is passed to approveOfflineInspection, and
            // every path uses the current imageBase64.
            if (!ConnectionDetector.isConnectingToInternet(getContext())) {
                List<Integer> ids = adapter.getApprovedIndexes();
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i) >= 0) {
                        if (((MainAppActivity) getActivity()).helper.getInstallationById("" + String.valueOf(ids.get(i))) != null) {
                            if (((MainAppActivity) getActivity()).helper.getInstallationById("" + String.valueOf(ids.get(i))).equals("1"))
                                approveInspections(ids.get(i));
                            else {
                                ((MainAppActivity) getActivity()).helper.approveOfflineInspection(ids.get(i), imageBase64);
                            }
                        } else
                            ((MainAppActivity) getActivity()).helper.approveOfflineInspection(ids.get(i), imageBase64);
                    } else {
                        approveInspections(ids.get(i));
                    }
                }
                endApproval();
                refreshInspectionList();
            } else {
                // The online path ends approval and reloads the list inside its service callback
                // instead of here.
                sendToServiceForApproval();
            }
        }
    }

    private void setPic() {
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);
        imageBase64 = getBase64(bitmap);
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 when its pixel byte count is below 10240000.
     * Above that, quality shrinks in proportion: 20480000 bytes gives 50 and 40960000 gives 25. A
     * bitmap of 1024000000 bytes or more truncates to 0.
     */
    private String getBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bytes = image.getByteCount();
        if (image.getByteCount() < 10240000) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        } else {
            // this is an integer from 0 to 100
            float qualityRatio = 10240000f / bytes * 100;
            image.compress(Bitmap.CompressFormat.JPEG, ((int) qualityRatio), byteArrayOutputStream);
        }
        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Public entry that turns approval on; the checked ids it makes possible are read later in
     * onActivityResult.
     */
    public void beginApproval() {
        fab.setVisibility(View.VISIBLE);
        adapter.setApprovalMode(true);
    }

    /**
     * Reverses beginApproval and resets the toolbar. It clears every check, hides the checkbox and
     * close actions, and shows the approve and filter buttons again.
     */
    public void endApproval() {
        fab.setVisibility(View.GONE);
        adapter.setApprovalMode(false);
        adapter.setAllChecked(false);
        ((MainAppActivity) getActivity()).setApprovalCheckedState(false);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.action_checkbox);
        ((MainAppActivity) getActivity()).showActionButton(R.id.approve_installation_button);
        ((MainAppActivity) getActivity()).showActionButton(R.id.filter_toolbar_button);
        ((MainAppActivity) getActivity()).hideActionButton(R.id.close_approve_mode);
    }

    /**
     * Sends whatever is in imageBase64 at call time, so the image must already be decoded.
     */
    private void approveInspections(int id) {
        ((MainAppActivity) getActivity()).helper.approveInspection(id, imageBase64);
    }

    private void sendToServiceForApproval() {
        // The dialog cannot be cancelled by the user. It is shown when the service starts and
        // dismissed in the callback's finally block.
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Approving.... Please wait");
        pd.setCancelable(false);
        List<Integer> ids = adapter.getApprovedIndexes();

        // Negative ids are approved locally and not sent to the service
        for (int i = 0; i < ids.size(); i++) {
            // remove is given an Integer, so it removes the first equal element rather than an
            // index. Stepping i back re-checks the slot the next element moved into: for [-3, 5],
            // -3 is approved and removed, then 5 is checked at index 0.
            if (ids.get(i) < 0) {
                approveInspections(ids.get(i));
                ids.remove(ids.get(i));
                i--;
            }
        }

        // If the stored parameters lack "username", getString throws, and the catch below skips
        // the service call. The dialog is then never shown and approval mode stays on.
        JSONObject apiParams = CustomSharedPreferences.getInstance(getContext()).getAPIParameters();
        try {
            JSONArray idArrays = new JSONArray(ids);
            apiParams.put("InspectionIds", idArrays);
            apiParams.put("ImageName", apiParams.getString("username") + ".jpg");
            apiParams.put("Imagebase64Content", imageBase64);

            WebServiceUtils webServiceUtils = new WebServiceUtils(getContext());
            // approvedCount lives in this listener and counts the entries the service reports as
            // approved.
            webServiceUtils.setServiceCallListener(new ServiceCallListener() {
                int approvedCount = 0;

                @Override
                public void onServiceStarted() {
                    pd.show();
                }

                @Override
                public void onServiceCompleted(JSONObject outputObject, boolean success) {
                    try {
                        if (!success) {
                            approvalOutput = "Error approving installations";
                            Log.e("Installation Approval", "Error");
                        } else {
                            Log.e("Installation Approval", outputObject.toString());
                            // Each Data entry with status true has its ObjectId approved locally
                            // and counted. Entries with status false are left unapproved.
                            if (outputObject.getJSONObject("ApproveInspectionResult").getBoolean("Result")) {
                                JSONArray data = outputObject.getJSONObject("ApproveInspectionResult").getJSONArray("Data");
                                for (int i = 0; i < data.length(); i++) {
                                    final JSONObject approvalObject = data.getJSONObject(i);
                                    if (approvalObject.getBoolean("status")) {
                                        final int approvedId = approvalObject.getInt("ObjectId");
                                        Log.e("Installation Approval", "Approved " + i);
                                        approveInspections(approvedId);
                                        approvedCount++;
                                    }
                                }
                                // ids.size() counts only the ids sent to the service, for example
                                // "Approved 2 of 3".
                                approvalOutput = "Approved " + approvedCount + " of " + ids.size();
                            } else {
                                // When Result is false, the server's own error message becomes the
                                // toast text.
                                approvalOutput = outputObject.getJSONObject("ApproveInspectionResult").getJSONObject("ErrorDetail").getString("ErrorMessage");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        approvalOutput = "In Catch";
                    } finally {
                        // Runs for every outcome, including failures and parse errors. It
                        // dismisses the dialog, shows the message, ends approval and reloads the
                        // list.
                        pd.dismiss();
                        Toast.makeText(getContext(), approvalOutput, Toast.LENGTH_SHORT).show();
                        approvedCount = 0;
                        endApproval();
                        refreshInspectionList();
                    }
                }
            });

            // The request runs through WebServiceUtils, and its outcome arrives only through the
            // listener above.
            webServiceUtils.callService("ApproveInspection/", apiParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshInspectionList() {
        // Reloads the post inspections through the filter query built in onCreateView.
        adapter = new InspectionExpandableListAdapter(getActivity(), ((MainAppActivity) getActivity()).helper.getPostInspectionsByFilter(query), ((MainAppActivity) getActivity()).helper);
        inspectionListView.setAdapter(adapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onDetach() {
        // When retainFilter is set, the Filter singleton is left as it is for the next view
        // instead of being reset.
        if (!MainAppActivity.retainFilter) {
            Filter.resetFilterObject();
        }
        super.onDetach();
    }

}
