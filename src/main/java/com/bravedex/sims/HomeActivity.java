/*
 * Builds the home screen. It stretches a background image to the display size, then fills the
 * welcome name and last-sync time from shared preferences. State and cluster names come from a new
 * DatabaseHelper. Touches on four option tiles and clicks on the sync tile are forwarded to the
 * host MainAppActivity, whose toolbar buttons and drawer are set here. The avatar loads from the
 * stored path when a file exists there; otherwise it loads from the stored value and asks the
 * activity to download it. Every cast requires the host to be a MainAppActivity.
 */
package com.bravedex.sims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;

import utils.CustomLayout;
import utils.CustomSharedPreferences;
import utils.HomeOptions;
import utils.ImageTrans_CircleTransform;

public class HomeActivity extends Fragment {

	RelativeLayout surveyButton;
	RelativeLayout installationButton;
	RelativeLayout inspectionButton;
	RelativeLayout reportsButton;
	RelativeLayout syncButton;
	
	TextView welcome;
	TextView homeLastSync;
	TextView homeStates;
	TextView homeClusters;
	ImageView avatar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		
		setBg(rootView);
		initUI(rootView);
		addButtonActions();
		
		// Clearing this flag makes screens opened from here, such as GrnInvoiceFragment, show a
		// back button.
		MainAppActivity.fromDrawer = false;
		
		((MainAppActivity)getActivity()).showDrawerButton();
		
		((MainAppActivity)getActivity()).getSupportActionBar().setTitle("Home");
		
		((MainAppActivity)getActivity()).hideActionButton(R.id.approve_installation_button);
		((MainAppActivity)getActivity()).hideActionButton(R.id.action_checkbox);
		((MainAppActivity)getActivity()).hideActionButton(R.id.filter_toolbar_button);
		((MainAppActivity)getActivity()).hideActionButton(R.id.close_approve_mode);
		
		((MainAppActivity)getActivity()).expandGroup(0);
		
		return rootView;
	}
	
	private void initUI (View rootView) {
		
		surveyButton = (RelativeLayout) rootView.findViewById(R.id.survey_button);
		installationButton = (RelativeLayout) rootView.findViewById(R.id.installation_button);
		inspectionButton = (RelativeLayout) rootView.findViewById(R.id.inspection_button);
		reportsButton = (RelativeLayout) rootView.findViewById(R.id.reports_button);
		syncButton = (RelativeLayout) rootView.findViewById(R.id.sync_button);
		welcome = (TextView) rootView.findViewById(R.id.welcome_name);
		homeLastSync = (TextView) rootView.findViewById(R.id.home_last_sync);
		homeStates = (TextView) rootView.findViewById(R.id.home_states);
		homeClusters = (TextView) rootView.findViewById(R.id.home_clusters);
		
		// Users whose role id is 102 or 105 do not get the reports tile.
		if(CustomSharedPreferences.getInstance(getContext()).getRoleId() == 102
				|| CustomSharedPreferences.getInstance(getContext()).getRoleId() == 105) {
			reportsButton.setVisibility(View.GONE);
		}
		
		// The sync line is set before the name lookup, so a JSONException from a missing FirstName
		// skips only the welcome text.
		try {
			homeLastSync.setText("Last Synced On "+CustomSharedPreferences.getInstance(getContext()).getLastSynced());
			welcome.setText("Welcome "+CustomSharedPreferences.getInstance(getContext()).getUserDetails().getString("FirstName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DatabaseHelper helper = new DatabaseHelper(getContext());
		
		List<String> states = helper.getStates();
		List<String> clusters = helper.getClusters(-1);
		
		String stateList = "";
		String clusterList = "";
		
		// Every name, the last included, gets " ," after it: states A and B give "A ,B ,", and an
		// empty list leaves just "States - ".
		for (String s : states) {
			stateList += s+" ,";
		}
		
		for (String s : clusters) {
			clusterList += s+" ,";
		}
		
		homeStates.setText("States - "+stateList);
		homeClusters.setText("Clusters - "+clusterList);
		
		avatar = (ImageView) rootView.findViewById(R.id.avatar);
		String fpath = CustomSharedPreferences.getInstance(getContext()).getUserImage();
		
		// Decides the avatar source by whether a local file exists at the stored image path.
		if(!isImageAvailable(fpath))
			saveAvatar(avatar);
		else 
			setAvatar(avatar);
			
	}
	
	private void setBg(View view)
	{	
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
	
		// Full display size in pixels, so Picasso decodes the background at exactly screen
		// resolution.
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		
		Picasso.with(getContext()).load(R.drawable.home_bg).resize(width, height).into((CustomLayout) view.findViewById(R.id.home_bg_layout));
	}

	private void addButtonActions()
	{
		surveyButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				// Acts on the first touch of a gesture and passes raw screen coordinates to the
				// activity; returning true claims every event, so the view's own click handling
				// never runs.
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					((MainAppActivity)getActivity()).onOptionSelected(HomeOptions.SURVEY, (int)motionEvent.getRawX(), (int)motionEvent.getRawY());
				}
				
				return true;
			}
		});
		
		installationButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					((MainAppActivity)getActivity()).onOptionSelected(HomeOptions.INSTALLATION, (int)motionEvent.getRawX(), (int)motionEvent.getRawY());
				}
				
				return true;
			}
		});
		
		inspectionButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					((MainAppActivity)getActivity()).onOptionSelected(HomeOptions.INSPECTION, (int)motionEvent.getRawX(), (int)motionEvent.getRawY());
				}
				
				return true;
			}
		});
		
		reportsButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					((MainAppActivity)getActivity()).onOptionSelected(HomeOptions.REPORTS, (int)motionEvent.getRawX(), (int)motionEvent.getRawY());
				}
				
				return true;
			}
		});
		
		syncButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				((MainAppActivity)getActivity()).syncData();
				// Reads the stored sync time right after syncData returns, so the label shows
				// whatever value preferences hold at that moment.
				homeLastSync.setText("Last Synced On "+CustomSharedPreferences.getInstance(getContext()).getLastSynced());

			}
		});
		
	}
	
	/**
	 * True only when a file exists at the given path.
	 */
	public boolean isImageAvailable(String fPath) {

		File file = new File(fPath);
		return file.exists();
	}

	public void saveAvatar(ImageView imgView) {

		Target target = new Target() {

			@Override
			public void onPrepareLoad(Drawable arg0) {
			}

			@Override
			public void onBitmapFailed(Drawable arg0) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {

				try {
					try {

						String filePath = createDirectoryAndSaveFile(bitmap,
								"userAv");
						CustomSharedPreferences.getInstance(getContext()).setUserAvtarPath(filePath);
					}

					catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				finally {

				}
			}
		};
		
		String img = CustomSharedPreferences.getInstance(getContext()).getUserImage(); 
		// Loads the stored image into the avatar field with a circle crop, showing the placeholder
		// until it arrives, then asks the activity to download and set the avatar.
		Picasso.with(getContext()).load(img)
				.transform(new ImageTrans_CircleTransform()).placeholder(R.drawable.icon_user_pic)
				.into(avatar);
		
		((MainAppActivity)getActivity()).downloadAndSetAvatar();

	}
	
	private String createDirectoryAndSaveFile(Bitmap imageToSave,
			String fileName) {

		File direct = new File(Environment.getDataDirectory() + "/imgs");

		if (!direct.exists()) {
			File wallpaperDirectory = new File("/sdcard/imgs/");
			wallpaperDirectory.mkdirs();
		}

		File file = new File(new File("/sdcard/imgs/"), fileName);
		if (file.exists()) {
			// Any earlier file of the same name is deleted, so the JPEG is written fresh.
			file.delete();
		}
		try {

			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			imageToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			
			Log.e("Home Avatar",file.getAbsolutePath());
		}

		catch (Exception e) {
			// On any write error the stack trace is printed and the path is still returned.
			e.printStackTrace();
		}

		return file.getAbsolutePath();
	}
	
	private void setAvatar(ImageView avatar) {
		
		String fpath = CustomSharedPreferences.getInstance(getContext()).getUserImage();
		// Loads from the local file with the same circle crop and placeholder as the download
		// path, then lets the activity set its own avatar.
		File img = new File(fpath);
		Picasso.with(getContext()).load(img).transform(new ImageTrans_CircleTransform()).placeholder(R.drawable.icon_user_pic).into(avatar);
		
		((MainAppActivity)getActivity()).setAvatar();
	}
}
