/*
 * Screen for editing per-type actions. Each of four buttons carries a tag (K, U, M or R); clicking
 * one loads that tag's settings, passes them to Action as a Serializable list under map with the
 * tag as node_type, and waits for a result with request code 0. On RESULT_OK onActivityResult
 * writes each returned map back through updateSetting. Reset and clear ask for confirmation before
 * ResetListener or ClearSsidListener touch the store; exit and the back key both finish with
 * RESULT_OK.
 */
package com.pritafen.netguardian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeAction extends Activity implements View.OnClickListener {
	NetUtils netUtils;
    protected NetGuardDbHelper store;
    HashMap currentAction = null;
    ArrayList actions;
    String nodeType = null;
    
	/**
	 * Only request code 0, the Action launch, is handled; other codes and non-OK results leave the
	 * store unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		case 0:
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					this.nodeType = bundle.getString("node_type");
					// Each element is a HashMap whose transition, action and value strings become
					// one updateSetting call for this node type, in list order; currentAction ends
					// on the last one.
					this.actions = (ArrayList) bundle.getSerializable("map");
					for(int i = 0; i < this.actions.size(); i++) {
						this.currentAction = (HashMap) this.actions.get(i);
				    	this.store.updateSetting(
				    		this.nodeType, 
				    		(String) this.currentAction.get("transition"), 
				    		(String) this.currentAction.get("action"),  
				    		(String) this.currentAction.get("value") 
				    	);
					}
				}
			}
		}
	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or every lookup below returns null.
        setContentView(LayoutResources.typeActionLayout);
        
        // Use tags to simplify lookup
        View typeKButton = findViewById(IdResources.typeKButton);
        typeKButton.setOnClickListener(this);
        typeKButton.setTag("K");
        View typeUButton = findViewById(IdResources.typeUButton);
        typeUButton.setOnClickListener(this);
        typeUButton.setTag("U");
        View typeMButton = findViewById(IdResources.typeMButton);
        typeMButton.setOnClickListener(this);
        typeMButton.setTag("M");
        View typeRButton = findViewById(IdResources.typeRButton);
        typeRButton.setOnClickListener(this);
        typeRButton.setTag("R");
        // Reset, clear, exit and info buttons get no tag; onClick recognizes them by id before
        // reading tags.
        View resetButton = findViewById(IdResources.resetButton);
        resetButton.setOnClickListener(this);
        View clearButton = findViewById(IdResources.clearButton);
        clearButton.setOnClickListener(this);
        View exitButton = findViewById(IdResources.exitButton);
        exitButton.setOnClickListener(this);
        View infoButton = findViewById(IdResources.infoButton);
        infoButton.setOnClickListener(this);
        
        // ResetListener and ClearSsidListener read store and netUtils from this activity.
        this.netUtils = new NetUtils();
        this.store = new NetGuardDbHelper(this);
    }

    public void onClick(View view) {
    	int id = view.getId();
    	if(id == IdResources.exitButton) {
			Intent returnIntent = new Intent();
			String message = "";
			// The exit extra, though empty, sets this result apart from the back key's, which
			// carries only the action Complete.
			returnIntent.putExtra("exit", message);
			this.setResult(Activity.RESULT_OK, returnIntent);     
			this.finish();
    	} else if(id == IdResources.clearButton) {
    		new AlertDialog.Builder(this)
	            .setMessage(this.getResources().getString(StringIds.clearSsidMessage))
	            .setPositiveButton(android.R.string.ok, new ClearSsidListener(this))
	            .setNegativeButton(android.R.string.cancel, null)
	            .show();
    		
    	} else if(id == IdResources.resetButton) {
    		new AlertDialog.Builder(this)
	            .setMessage(this.getResources().getString(StringIds.resetMessage))
	            .setPositiveButton(android.R.string.ok, new ResetListener(this))
	            .setNegativeButton(android.R.string.cancel, null)
	            .show();
    	} else if(id == IdResources.infoButton) {
    		Intent actionIntent = new Intent();
    		actionIntent.setClass(this, Info.class);
    		this.startActivity(actionIntent);
    	} else {
	        // Any view not matched by id above is treated as a type button, and its tag is the
	        // node type.
	        this.nodeType = (String) view.getTag(); // Lookup node tag
	        if(!this.nodeType.equals("")) {
	        	this.actions = this.store.getSettings(this.nodeType); // Lookup node settings
	    		Intent actionIntent = new Intent(this, Action.class);
	    		Bundle bundle = new Bundle();
	    		bundle.putString("node_type", this.nodeType);
	    		bundle.putSerializable("map", this.actions);
	    		actionIntent.putExtras(bundle);
	    		this.startActivityForResult(actionIntent, 0);
	        }
    	}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        boolean result = false;
        // Back returns RESULT_OK and true; other keys return false as unhandled.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent returnIntent = new Intent("Complete");
			this.setResult(Activity.RESULT_OK, returnIntent);     
			this.finish();
			result = true;
        }
        return result;
	}
}
