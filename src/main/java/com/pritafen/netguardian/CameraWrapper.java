/*
 * Forwards its launch extras to the system image capture action. When that returns, it finishes
 * with the same result code and the original extras, so the caller gets back what it passed in.
 */
package com.pritafen.netguardian;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class CameraWrapper extends Activity {
    private Bundle extras;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent();
        result.putExtras(this.extras);
        setResult(resultCode, result);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      this.extras = getIntent().getExtras();
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      intent.putExtras(this.extras);
      try
      {
        startActivityForResult(intent, 0);
      }
      catch (ActivityNotFoundException e){
        // When no activity handles the capture action, a toast is shown and this activity stays
        // open without setting a result.
        Toast.makeText(this, getResources().getString(StringIds.cameraNotFound), Toast.LENGTH_LONG).show();
      }
      catch (Exception e){
        e.printStackTrace();
      }
    }
  }
