package com.pritafen.netguardian;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class CameraWrapper extends Activity {
    private Bundle extras;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent){
        super.onActivityResult(requestCode, resultCode, paramIntent);
        Intent localIntent = new Intent();
        // The caller always gets back its own extras with the camera's result code. Any data the
        // camera returned is dropped.
        localIntent.putExtras(this.extras);
        setResult(resultCode, localIntent);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
      this.extras = getIntent().getExtras();
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      // Every incoming extra is forwarded unchanged to the capture intent.
      intent.putExtras(this.extras);
      try
      {
        startActivityForResult(intent, 0);
        return;
      }
      catch (ActivityNotFoundException localActivityNotFoundException){
        Toast.makeText(this, getResources().getString(StringIds.cameraNotFound), Toast.LENGTH_LONG).show();
        return;
      }
      catch (Exception localException){
        localException.printStackTrace();
      }
    }
  }
