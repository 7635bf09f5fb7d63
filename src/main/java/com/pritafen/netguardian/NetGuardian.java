/*
 * Shows the devices (nodes) recorded in a local SQLite database for the current wireless network,
 * whose BSSID is held in base_mac, as a multiple-choice list. The user checks rows and, through
 * the context menu, sets their state, type, name or picture, or deletes them; each action writes
 * through dbHelper and then requeries the shared cursor. The screen binds to NetGuardianService
 * and exchanges numbered Messages with it, always passing reply_messenger so that replies come
 * back here. Camera, gallery and TypeAction results come back through onActivityResult under
 * request codes 2, 3 and 1. The fields selected, selectedView and cursor are shared between the
 * menu, dialog and result paths.
 */
package com.pritafen.netguardian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.lib.AdConfig;
import com.pritafen.netguardian.lib.AdManager;
import com.pritafen.netguardian.lib.NetGuardDbHelper;
import com.pritafen.netguardian.lib.VersionChecker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.tapfortap.Banner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A ListActivity whose rows come from a managed cursor over the nodes table; it is also the click
 * listener for the Wi-Fi toggle and settings header buttons.
 */
public class NetGuardian extends ListActivity implements OnClickListener{
	private static final String TAG = "NetGuardian"; 
	
	// keep handle for easier access and cleanup
	protected NetGuardDbHelper dbHelper; //not "private" so that app can access (though a bit hokey)
	WifiManager wifiManager;
	WifiInfo wifiInfo;		
	ProgressBar secondaryProgress, progressBar;
	
	NetUtils networkTools;
	AdManager adHelper;
	Cursor cursor=null;
	/**
	 * List position of the row whose context menu was opened, or -1; it is the fallback target
	 * when no row is checked.
	 */
	int selected=-1;
	/**
	 * Set in onCreateContextMenu; the rename and type dialogs read the current name and type text
	 * from this row view.
	 */
	View selectedView=null;
	private View adView = null;
	NetGuardianApp app;
	/**
	 * Display density rounded to the nearest whole number, e.g. 1.5 gives (int)2.0 = 2 and 0.75
	 * gives (int)1.25 = 1.
	 */
	int scale = 1;
	protected int refreshInterval = 3000;
	Messenger service_messenger = null;
	/**
	 * Passed as replyTo on every Message sent to the service, so the service's answers arrive in
	 * this activity's handler.
	 */
	final Messenger reply_messenger = new Messenger(new com.pritafen.netguardian.UiHandler(this));
	/**
	 * Saved and restored under the key "wlan"; loadNodes only checks it for null before querying
	 * with it.
	 */
	String base_mac = "";
	Intent serviceIntent = null;
	
	/**
	 * Running total shown in countView; loadNodes resets it from the database and addNodeCount
	 * adds deltas to it.
	 */
	private int nodeCount=0;
	/**
	 * onCreate sets this to 1; onResume shows ads only while it is below 2 and then fixes it at 2.
	 */
	private int resumeCount=0;
	private TextView countView;
	
	ListView listView;
	String netmask, networkAddress;
	List items;
	TextView headerText;
	DeviceListAdapter adapter;
	HashMap row;
	ArrayList<HashMap> typeList;
	
	private Context context;
	ImageView wifiToggle;
	private ImageView settingsButton;
	
	boolean bound;
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
	    // Wraps the binder in a Messenger and at once sends code 6 with the reply messenger, so
	    // the current state reaches this screen without waiting for a change.
	    public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected " + className.getClassName());
	    	service_messenger = new Messenger(service);
	        try {
	        	//get the current state from the service! 
	            Message msg = Message.obtain(null, 6);
	            msg.replyTo = reply_messenger;
	            service_messenger.send(msg);
	        } catch (RemoteException e) {}
	    }

	    // Only service_messenger and bound are cleared, so onClick ignores clicks until the
	    // service connects again.
	    public void onServiceDisconnected(ComponentName className) {
	    	service_messenger = null;
	        bound = false;
	    }
	};
	
	/**
	 * The list query takes only rows with live=1, but the count query takes every row with
	 * live!=0. The two figures can therefore differ if live holds other values. The adapter maps
	 * the listed columns onto the row views by position.
	 */
	final void loadNodes(){
		if (base_mac!=null){
			Cursor tCursor=null;
			cursor = dbHelper.getReadableDatabase().rawQuery("select _id, mac, ifnull(name, ip) as name, ip, live, state, type, img from nodes where base_mac=? and live=1 order by live desc, type, name, last_scanned desc", new String[]{base_mac});
			//startManagingCursor, when the activity is destroyed and support rotation of the device without you managing the cursor manually
			startManagingCursor(cursor);
			adapter = new DeviceListAdapter(this, this, R.layout.node_row, cursor, new String[]{"_id", "mac", "live", "ip", "state", "type", "img"},
					new int[]{R.id.row_id, R.id.mac, R.id.live, R.id.ip, R.id.state, R.id.type, R.id.img});
			setListAdapter(adapter);
			
			tCursor = dbHelper.getReadableDatabase().rawQuery("select count(*) from nodes where base_mac=? and live!=0", new String[]{base_mac});
			if (tCursor.moveToFirst()){
				nodeCount = tCursor.getInt(0);
				// A delta of 0 leaves nodeCount as read from the database and only redraws the
				// label.
				addNodeCount(0); //update display
			}
			tCursor.close();  
		}
	}
	
	/**
	 * Adds the delta and redraws the label with the total in bold; e.g. nodeCount 4 and count 2
	 * shows 6. countView must already be set, as onCreate does before any load.
	 */
	void addNodeCount(int count){
		nodeCount += count;
		countView.setText(Html.fromHtml("<b>" + nodeCount + "</b> " + getString(R.string.nodes_label)));
	}
	
	/**
	 * When no row is checked, the context-menu row is checked first so that the action has a
	 * target. The state letter comes from the menu id, and menu_type gives none. An empty type
	 * string skips the type update. Each handled row is unchecked. For example, positions 2 and 5
	 * checked with menu_state_m give both rows state "M" and leave the list unchecked.
	 */
	final void applyToChecked(int actionId, String type){
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		if (checked!=null){
			//add code to do it for checked items first
			int count=0;
			for (int i=0; i< checked.size(); i++){
				if (checked.valueAt(i)){ //may not need
					count++;
				}
			}
			if (count==0){
				listView.setItemChecked(selected, true);
			}
			for (int i=0; i< checked.size(); i++){
				if (checked.valueAt(i)){ //may not need
					long rowId = listView.getAdapter().getItemId(checked.keyAt(i));
					String state = "";
					if (actionId == R.id.menu_state_k) state = "K";
					else if (actionId == R.id.menu_state_u) state = "U";
					else if (actionId == R.id.menu_state_m) state = "M";
					else if (actionId == R.id.menu_state_r) state = "R";
					else if (actionId == R.id.menu_type){
					}
					if (!state.equals("")) dbHelper.updateState(rowId, state);
					if (!type.equals("")) dbHelper.updateType(rowId, type);
					// Unchecking here means the next menu action starts from an empty selection,
					// unlike applyPhoto, which leaves rows checked.
					listView.setItemChecked(checked.keyAt(i), false);
				}
			}
			cursor.requery(); //refresh cursor
		}		
	}		
	
	/**
	 * A null bitmap is passed straight to updatePicture; clear-picture and failed decodes rely on
	 * this. Positions are read after the requery and stay checked; a second requery shows the new
	 * pictures. The multiple-choice mode set in onCreate keeps the checked array non-null.
	 */
	private void applyPhoto(Bitmap bitmap){
		cursor.requery();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		int count = 0;
		for (int i=0; i< checked.size(); i++){
			if (checked.valueAt(i)){ //may not need
				count++;
			}
		}
		if (count==0){
			listView.setItemChecked(selected, true);
		}
		for (int i=0; i< checked.size(); i++){
			if (checked.valueAt(i)){ //may not need
				long rowId = listView.getAdapter().getItemId(checked.keyAt(i));					
				dbHelper.updatePicture(rowId, bitmap);
			}
		}		
		cursor.requery();
	}
	
	// grey out offline nodes, bold live ones and show the icon for the node's state
	void setRowStyle(View view, String state, int live){
		int color;
		if (live!=0) color = Color.WHITE;
		else color = Color.GRAY;
		((CheckedTextView)view.findViewById(R.id.checked)).setTextColor(color);
		((TextView)view.findViewById(R.id.name)).setTextColor(color);
		((TextView)view.findViewById(R.id.mac)).setTextColor(color);
		((TextView)view.findViewById(R.id.details)).setTextColor(color);
		((TextView)view.findViewById(R.id.ip)).setTextColor(color);
		((TextView)view.findViewById(R.id.subtitle)).setTextColor(color);
		int style;
		// The test is live>0 here but live!=0 for the colour, so a negative live value gives white
		// text in the normal typeface.
		if (live>0) style = Typeface.BOLD;
		else style = Typeface.NORMAL;
		((TextView)view.findViewById(R.id.name)).setTypeface(null, style);
		((TextView)view.findViewById(R.id.mac)).setTypeface(null, style);
		((TextView)view.findViewById(R.id.details)).setTypeface(null, style);
		((TextView)view.findViewById(R.id.ip)).setTypeface(null, style);
		ImageView stateIcon = (ImageView)view.findViewById(R.id.state_icon);
		// The icon resource for the state letter is chosen by AdManager.getStateIcon.
		stateIcon.setBackgroundResource(adHelper.getStateIcon(state));
	}
	
	void updateWifiToggle(){
		// The button is enabled only while the Wi-Fi radio is switched on.
		wifiToggle.setEnabled(wifiManager.isWifiEnabled());
	}
	
    /**
     * Turns the context-menu row view back into a list position; if the view is no longer in the
     * list (-1), no action is taken. Every branch returns false, and the caller then passes the
     * item on to the superclass.
     */
    private boolean onItemAction(MenuItem item) {
    	if (selectedView!=null){
    		selected = listView.getPositionForView(selectedView);
			if (selected==-1)
				return false;
    	}  	
		
		if (item.getItemId()==R.id.menu_select_all || item.getItemId()==R.id.menu_select_none){ //select all
			for (int i=0; i< listView.getCount(); i++){
				// Checks or unchecks every row, depending on which of the two items was chosen.
				listView.setItemChecked(i, item.getItemId()==R.id.menu_select_all);
			}
			return false;
		}
		else  if (item.getItemId()==R.id.menu_state_k || item.getItemId()==R.id.menu_state_u || item.getItemId()==R.id.menu_state_m || item.getItemId()==R.id.menu_state_r)
			applyToChecked(item.getItemId(), "");		
		else if (item.getItemId()==R.id.menu_rename){
			// Dialog 0 is the rename dialog and dialog 1 the type picker; both are built in
			// onCreateDialog.
			showDialog(0);
		}
		else if (item.getItemId()==R.id.menu_type){
			showDialog(1);
		}
		else if (item.getItemId()==R.id.menu_take_picture){ // take picture
			Intent intent = new Intent();
			intent.setClass(this, CameraWrapper.class);
			// CameraWrapper writes to image.tmp under the app's external directory. If storage is
			// not mounted, the path is null and no camera is started.
			File path = getPhotoFile("");
			if (path!=null){
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(path));
				intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				startActivityForResult(intent, 2);
			}
		} 
		else if (item.getItemId()==R.id.menu_choose_picture){ // use picture
			Intent intent;
			try {
				// Picks from external media; the result comes back as request 3.
				intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 3);
			} catch (ActivityNotFoundException e) {
				networkTools.showDialog(this, "", getString(R.string.no_picture_app));
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		else if (item.getItemId()==R.id.menu_clear_picture){
			// A null bitmap makes updatePicture store no picture for the checked rows.
			applyPhoto(null);
			cursor.requery();
		}
		else if (item.getItemId()==R.id.menu_delete){ //delete nodes
			// Deletes the checked rows, or only the context-menu row if none is checked.
			deleteChecked();
			cursor.requery(); //refresh cursor
		} 
			
		return false;	
    }
    
	/**
	 * Returns true only when a wlans row exists for the given BSSID, and in that case also updates
	 * its last_scanned and fills the header views. The first-seen date is parsed with
	 * AdConfig.dateFormat and shown in the locale's medium style. A parse failure leaves that view
	 * unchanged. A null or empty BSSID returns false without a query.
	 */
	boolean loadWlanInfo(String baseMac){
		if (baseMac!=null && baseMac.length()!=0){
			Cursor wlan = dbHelper.getReadableDatabase().rawQuery("select _id, bssid, ssid, first_scanned, last_scanned from wlans where bssid=?", new String[]{baseMac});
			boolean moved = wlan.moveToFirst();
			if (moved){
				dbHelper.updateLastScanned(baseMac);
				// fill out header fields
				((TextView)findViewById(R.id.row_id)).setText(wlan.getString(wlan.getColumnIndex("_id")));
				Spanned network = Html.fromHtml(getString(R.string.network_label) + " <b>" + wlan.getString(wlan.getColumnIndex("ssid")) + "</b>");
				((TextView)findViewById(R.id.network)).setText(network);
				SimpleDateFormat from = new SimpleDateFormat(AdConfig.dateFormat);
				DateFormat to =  DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
				int first_seenIndex = wlan.getColumnIndex("first_scanned");
				String first_seen = wlan.getString(first_seenIndex);
				if (first_seen!=null){
					try{
						Date date = from.parse(wlan.getString(first_seenIndex));
						((TextView)findViewById(R.id.first_scanned)).setText(to.format(date));
					}catch (ParseException e){
						e.printStackTrace();
					}
				}
			}
			wlan.close();
			return moved;
		}
		return false;
	}
	/**
	 * The x scale makes the width equal the screen width, and the height is sized against the
	 * longer screen side. For example, on a 480x800 screen with a 1600x1200 bitmap, greater=800,
	 * ratio=2.0 and scaledHeight=600. The scales are 480/1600=0.3 and 600/1200=0.5, which give a
	 * 480x600 result.
	 */
	private Bitmap scaleToScreen(Bitmap bitmap){
		// scale down bitmap for screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int greater;
		if (metrics.heightPixels>metrics.widthPixels){
			greater = metrics.heightPixels;
		} else {
			greater = metrics.widthPixels;
		}				
											
		int height, width, scaledHeight;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		float ratio = (float)width/greater;
		scaledHeight = (int)(height/ratio);
		Matrix matrix = new Matrix();
		matrix.postScale(metrics.widthPixels / (float)width, scaledHeight/(float)height);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}	
	
	/**
	 * An empty name becomes image.tmp. The directory, named by the package prefix under external
	 * storage, is created if missing. The method returns null after showing a dialog when storage
	 * is not mounted.
	 */
	private File getPhotoFile(String filename){
		File result = null;
		if (filename.length()==0)
			filename = "image.tmp";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){					    
			String dirName = Environment.getExternalStorageDirectory().toString(); 
			File dir = new File(dirName, networkTools.getPackagePrefix(this));
			if(!dir.exists())
				dir.mkdir();
			result = new File(dir, filename);
		}    
		else {
			networkTools.showDialog(this, getString(R.string.storage_title), getString(R.string.storage_unavailable));
			return result;
		}
		return result;	
	}

	/**
	 * Like applyToChecked, falls back to the context-menu row when nothing is checked, and walks
	 * the positions from last to first. It does not uncheck rows or requery; onItemAction
	 * requeries afterwards.
	 */
	private void deleteChecked(){
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		if (checked!=null){
			//add code to do it for checked items first
			int count=0;
			for (int i=0; i< checked.size(); i++){
				if (checked.valueAt(i)){ //may not need
					count++;
				}
			}
			if (count==0){
				listView.setItemChecked(selected, true);
			}
			for (int i=checked.size()-1; i >= 0; i--){
				if (checked.valueAt(i)){ //may not need
					long rowId = listView.getAdapter().getItemId(checked.keyAt(i));
					dbHelper.deleteNode(rowId);
				}
			}
		}
	}
	public final String getMarketUrl(boolean ads){
		String url = "market://details?id=";
		String packageName = getPackageName();
		if (ads)
			url += packageName + ".noads";
		else
			url += packageName;
		return url;
	}

	/**
	 * Request 1 comes from TypeAction, 2 from the camera and 3 from the gallery picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1: //type action
				// Make sure the request was successful
				if (resultCode == RESULT_OK) {
					// An "exit" extra finishes the screen; otherwise the hosts are reloaded.
					if (data.getExtras()!=null){
						String action = data.getExtras().getString("exit");
						if (action!=null)
							finish();
						else
							app.loadHosts(); //load hosts
					}
				}
				// Runs for any result code, including a cancel, so a scan begun in
				// onCreateOptionsMenu is always stopped.
				app.stopScanning();
				break;
			case 2: //capture
				if (resultCode == RESULT_OK) {
					File photo = getPhotoFile("");
					if (photo!=null){
						Bitmap bitmap = null;
						try {
							bitmap = scaleToScreen(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(photo)));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally{
							// Runs even when decoding failed, so a failed capture stores a null
							// picture on the checked rows.
							applyPhoto(bitmap);
						}
						// The temporary capture file is removed once its picture has been stored.
						photo.delete();
					}					
				}
				break;
			case 3: //select image
				// Any result other than a cancel is handled, not only RESULT_OK.
				if (resultCode != RESULT_CANCELED) {
					Uri uri = data.getData();
					// This local cursor over the media store shadows the node-list field of the
					// same name.
					Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor.moveToFirst()) {
						Bitmap bitmap = null;
						try {
							// Column 1, the picture's DATA, is decoded as a file path; any failure
							// leaves bitmap null.
							bitmap = scaleToScreen(BitmapFactory.decodeFile(cursor.getString(1)));
						} catch (Exception e) {
							// the picture is cleared below
						}
						finally{
							applyPhoto(bitmap);
						}	
					}
				} 
				break;
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Clicks on the header buttons do nothing until the service is connected.
		if (service_messenger!=null) {
			if (id==R.id.wifi_toggle){
				// While the app's alarm is set, the toggle sends the stop code (4); otherwise it
				// sends the start code (5).
				if (app.alarmSet){
					try {
						Message msg = Message.obtain(null, 4); //stop
						msg.replyTo = reply_messenger;
						service_messenger.send(msg);
					} catch (RemoteException e) {
					}
				} else {
					if (AdConfig.enabled && !getPackageName().toLowerCase().endsWith(".noads")){
						// Clearing the flag limits the update check to the first start in the
						// process.
						AdConfig.enabled = false;
						UpdateCheckThread updater; 
						try {
							updater = new UpdateCheckThread(this);
						} catch (NumberFormatException e) {
							updater = null;
							e.printStackTrace();
						}
						updater.start();
					}
					try {
						Message msg = Message.obtain(null, 5); //start
						msg.replyTo = reply_messenger;
						service_messenger.send(msg);
					} catch (RemoteException e) {
					}						
				}
			} else if (id==R.id.settings){
				Intent intent = new Intent(this, Settings.class);
				startActivity(intent);
			}
		}
	}
	
	// handler for messages from service
	private class UiHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case 0:  // update progressBar
					if (msg.arg1!=0) {
						progressBar.setProgress(msg.arg1);
					}
					else{
						progressBar.setProgress(0);
						Intent intent = new Intent(context, TypeAction.class);
						intent.putExtra("base_ssid", (String)msg.obj);
						startActivityForResult(intent, 1);
					}
					break;
				case 5: //in progress message
					if (msg.arg1==0){
						Toast.makeText(getApplicationContext(), "Scan in progress", Toast.LENGTH_SHORT).show();
					}
					break;
				case 6: //update count in top right and node count
					if (msg.arg1!=0){
						countView.setText(msg.arg1 + " active");
					}
					if (msg.arg2!=0)
						addNodeCount(msg.arg2);
					break;
				case 7: //set wifi off/on indicator
					wifiToggle.setImageResource((int)msg.obj);
					break;
				default: 
					super.handleMessage(msg);
			}
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item's action runs first, and the superclass result is what is returned.
		onItemAction(item);
	    return super.onContextItemSelected(item);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are looked up before any load, because addNodeCount writes to countView. Nodes
        // are loaded here only on an emulator; otherwise onRestoreInstanceState loads them.
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.main);
        app = (NetGuardianApp) getApplication();
        
        //PurpleBrain
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);
        
		networkTools = new NetUtils();
        adHelper = new AdManager(); 
        
        wifiToggle = (ImageView)findViewById(R.id.wifi_toggle);
        wifiToggle.setOnClickListener(this);
        
        settingsButton = (ImageView)findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);
        
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        secondaryProgress = (ProgressBar)findViewById(R.id.secondary_progress);
        countView = (TextView)findViewById(R.id.node_count);
        LinearLayout layout = ((LinearLayout)findViewById(R.id.header));
        if (layout!=null){
	        layout.setOnClickListener(new ToggleVisibilityListener(this));
        }
        
        dbHelper = new NetGuardDbHelper(this);
        
        if (NetUtils.isEmulator()) loadNodes();
        
        listView = getListView();
        listView.setFocusable(false);
        listView.setItemsCanFocus(false);
        // Multiple-choice mode keeps a checked-position array for the menu actions to read.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(true);        
        
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        
        // Five type entries, P, T, S, V and U, in the order the type dialog lists them; the dialog
        // index matches this list.
        typeList = new ArrayList();
		row = new HashMap();
		row.put("type", "P");
		row.put("name", getString(R.string.type_p));
		row.put("icon", R.drawable.type_p);
		typeList.add(row);
		row = new HashMap();
		row.put("type", "T");
		row.put("name", getString(R.string.type_t));
		row.put("icon", R.drawable.type_t);
		typeList.add(row);
		row = new HashMap();
		row.put("type", "S");
		row.put("name", getString(R.string.type_s));
		row.put("icon", R.drawable.type_s);
		typeList.add(row);
		row = new HashMap();
		row.put("type", "V");
		row.put("name", getString(R.string.type_v));
		row.put("icon", R.drawable.type_v);
		typeList.add(row);
		row = new HashMap();
		row.put("type", "U");
		row.put("name", getString(R.string.type_u));
		row.put("icon", R.drawable.type_u);
		typeList.add(row);        
        
		//scale dimension
		scale = (int)(getResources().getDisplayMetrics().density+0.5f);
		
		//start binding to service here
		bindService(new Intent(this, NetGuardianService.class), serviceConnection = new NetGuardianServiceConnection(this), Context.BIND_AUTO_CREATE);
	    // onDestroy unbinds while this is set; a lost connection clears only service_messenger.
	    bound = true;
	    VersionChecker updater = new VersionChecker(this);
	    updater.checkVersion();
	    // Starts the count that makes the first onResume show ads.
	    resumeCount=1;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
    	// Remembers the long-pressed row for onItemAction and the dialogs.
    	selectedView = v;
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.node_context, menu);
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override    
    protected Dialog onCreateDialog(int id) {        
		EditText input;
        AlertDialog.Builder builder;

		switch (id) {
		case 0: 
			builder = new AlertDialog.Builder(this);
			input = new EditText(this);
			input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			TextView name = (TextView)selectedView.findViewById(R.id.name);
			input.setText(name.getText());
			input.selectAll();
			builder.setIcon(android.R.drawable.ic_input_get);
			builder.setView(input);
			builder.setTitle(getString(R.string.rename_title));
			builder.setPositiveButton(android.R.string.ok, new RenameListener(this, input));
			builder.setNegativeButton(android.R.string.cancel, new CancelListener(this));
			builder.show();
			break;
		case 1:
			int checkedItem = -1;
   				String[] names = new String[]{
	   				 (String)typeList.get(0).get("name"),
	   				 (String)typeList.get(1).get("name"),
	   				 (String)typeList.get(2).get("name"),
	   				 (String)typeList.get(3).get("name"),
	   				 (String)typeList.get(4).get("name")
   				};
   				CharSequence type = ((TextView)selectedView.findViewById(R.id.type)).getText();
	   			for (int i=0; i<names.length; i++){
	   				if (type.equals(typeList.get(i).get("type"))){
	   					checkedItem = i;
	   					break;
	   				}
	   			}
				new AlertDialog.Builder(this)
					.setTitle(getString(R.string.type_title))
					.setSingleChoiceItems(names, checkedItem, new ItemSelectListener(this))
					.show();	    	  
			break;
		default:	
	  	}
		return null;
	}
       
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key starts a scan and opens TypeAction for the current BSSID. Returning false
		// shows no options menu.
		app.startScanning();
		Intent intent = new Intent(this, TypeAction.class);
		intent.putExtra("base_ssid", base_mac);
		startActivityForResult(intent, 1);
	    return false;
	}
	
	@Override
	protected void onDestroy() {  
		// Let's disconnect.
	    if (bound) {
	    	if (service_messenger!=null){
		    	try {
		            Message msg = Message.obtain(null, 2); //sets unbound.
		            msg.replyTo = reply_messenger;
		            service_messenger.send(msg);
		        } catch (RemoteException e) {
		            // There is nothing special we need to do if the service has crashed.
		        }
	    	}
	        unbindService(serviceConnection);
	        
	        if (serviceIntent!=null)
	        	stopService(serviceIntent);
	        bound = false;
	    }
		AdManager.showExitDialog(this);
		// show ad on exit
		if (AdManager.interstitial!=null)
			AdManager.interstitial.show();
	    if (AdBuddiz.isReadyToShowAd(this)){
	    	AdBuddiz.showAd(this);
	    }
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog's OK button goes to ExitListener, and cancel simply closes it.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	new AlertDialog.Builder(this)
		      .setMessage(getString(R.string.exit_confirmation))
		      .setPositiveButton(android.R.string.ok, new ExitListener(this))
		      .setNegativeButton(android.R.string.cancel, null)
		      .show();	    	
	    	// consumed, so the key's release doesn't close the screen before the answer
	    	return true;
		}
	    return super.onKeyDown(keyCode, event);	 
	}
	
	@Override
	protected void onPause() {
		// Ads are paused along with the activity.
		super.onPause();
		AdManager.pauseAds(this);	 
	}	
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}	
	
	@Override
    protected void onRestoreInstanceState(Bundle state){
		super.onRestoreInstanceState(state);
		base_mac = state.getString("wlan");
		loadNodes();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		AdManager.rotateAd(false, false);
		if (resumeCount++ < 2){
			adView = AdManager.showAds(this, (LinearLayout)findViewById(R.id.ad_layout), (Banner)findViewById(R.id.banner)); //only show on first resume
			AdManager.rotateAd(false, true);
			resumeCount=2;
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle state){
		// The BSSID is kept so that the list can be rebuilt after the activity is recreated.
		state.putString("wlan", base_mac);
		super.onSaveInstanceState(state);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   // react on screen touches here
	   return true;
	}

}
