/*
 * Edits the list of actions for one node state and hands it back to the caller. onCreate reads
 * "node_type" and a "map" list of HashMaps with transition, action and value keys. It draws one
 * group per run of equal transitions and one row per entry, keeping each value in its row's view
 * tags. onClick and onActivityResult update those tags through the ringtone picker or the
 * sound-option dialog, and Save reads every tag back into the list returned with RESULT_OK. Back
 * asks before discarding once anything was clicked.
 */
package com.pritafen.netguardian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.lib.AdManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Action extends Activity
  implements View.OnClickListener
{
  AdManager helper;
  NetUtils netUtils;
  /**
   * Entry maps as received in "map"; Save clears this same list and refills it from the views
   * before returning it.
   */
  private ArrayList entries;
  /**
   * Holds the header and the transition group views; Save walks its children in display order.
   */
  private LinearLayout rowContainer;
  private String nodeType;
  private View ringtoneButton;
  /**
   * Equals the literal request code 1 used to start the picker and matched in onActivityResult.
   */
  private final int requestCode = 1;
  /**
   * Option index preselected in the sound dialog, -1 for none; onClick sets it from the row's
   * value tag.
   */
  int selectedIndex = -1;
  /**
   * Set by every onClick, including checkbox taps, since onCreate registers this activity as their
   * listener; onKeyDown uses it to decide whether to confirm before leaving.
   */
  boolean interacted = false;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    default:
        break;
    case 1:
        // ringtoneButton still points at the row whose picker was opened, because
        // only the "R" branch of onClick sets it.
        if (resultCode == RESULT_OK)
        {
        // A null URI, as when no ringtone is chosen, stores an empty tag with a normal typeface;
        // any URI is stored as text and shown in bold.
        Uri uri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
        TextView lbl = (TextView)((View)this.ringtoneButton.getParent()).findViewById(IdResources.actionValue);
        String ringtone = "";
        if (uri != null)
        {
            ringtone = uri.toString();
        }
        lbl.setTag(ringtone);
        lbl.setTypeface(ringtone.equals("") ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        }
        break;
    }
  }

  @Override
  public void onClick(final View view)
  {
    this.ringtoneButton = null;
    this.interacted = true;
    String actionCode;
    String value;
    View rowView;
    String transition;
    boolean checked;
    int id = view.getId();
    if (id == IdResources.actionButton)
    {
        // Button tags hold the action code set in onCreate; only codes R and S open something
        // here, and any other code does nothing.
        if (view.getTag().toString().equals("R"))
        {
            this.ringtoneButton = view;
            Intent picker = new Intent("android.intent.action.RINGTONE_PICKER");
            String existing = (String)((ViewGroup)view.getParent()).findViewById(IdResources.actionValue).getTag();
            if ("".equals(existing))
                existing = null;
            // An empty tag means no ringtone yet, so no existing URI is preselected.
            picker.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
            picker.putExtra("android.intent.extra.ringtone.TITLE", getResources().getString(StringIds.ringtonePickerTitle));
            if (existing != null)
                picker.putExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.parse(existing));
            else
                picker.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable)null);
            // Request code 1 routes the result to the case in onActivityResult, which writes the
            // picked URI into this row's value tag.
            startActivityForResult(picker, 1);
        }
        else if (view.getTag().toString().equals("S"))
        {
            // The dialog indexes these labels 0 to 2 in this order, matching the numeric index
            // read from the tag below.
            String[] ringtoneOptionsText = { getResources().getString(StringIds.firstSoundOption), getResources().getString(StringIds.secondSoundOption), getResources().getString(StringIds.thirdSoundOption) };
            String ringtone = (String)((TextView)((RelativeLayout)view.getParent()).findViewById(IdResources.actionValue)).getTag();
            // The tag holds the stored option index as text. When it is empty, selectedIndex is
            // -1 for no preselection. A non-numeric tag throws NumberFormatException.
            if (!ringtone.equals(""))
               this.selectedIndex = Integer.valueOf(ringtone);
            else
               this.selectedIndex = -1;
            new AlertDialog.Builder(this)
                .setTitle(getResources().getString(StringIds.soundOptionTitle))
                .setSingleChoiceItems(ringtoneOptionsText, this.selectedIndex, new ActionChoiceListener(this))
                .setPositiveButton(android.R.string.ok, new SoundOptionListener(this, view))
                .setNegativeButton(android.R.string.cancel, null).show();
        }
    }
    else if (id == IdResources.saveButton)
    {
        // Rebuilds the list from the screen, not from stored state. Only children whose id
        // onCreate set to the group layout id count, so the header is skipped, and rows are read
        // in display order.
        this.entries.clear();
        for (int i = 0; i < this.rowContainer.getChildCount(); i++)
        {
            View layout = this.rowContainer.getChildAt(i);
            if (layout.getId() != LayoutResources.transitionGroup)
                continue;
            TextView txt = (TextView)layout.findViewById(IdResources.transitionLabel);
            transition = txt.getTag().toString();
            ViewGroup vg = (ViewGroup)layout.findViewById(IdResources.actionGroup);
            for (int j = 0; j < vg.getChildCount(); j++)
            {
                rowView = vg.getChildAt(j);
                actionCode = ((TextView)rowView.findViewById(IdResources.actionLabel)).getTag().toString();
                value = "";
                // Checkbox codes V, W and N save "1" or "0"; every other code saves its value tag,
                // such as a ringtone URI as text or an empty string.
                if ((actionCode.equals("V")) || (actionCode.equals("W")) || (actionCode.equals("N")))
                {
                    checked = ((CheckBox)rowView.findViewById(IdResources.valueCheckBox)).isChecked();
                    value = (checked) ? "1" : "0";
                }
                else
                {
                    TextView valueView = (TextView)rowView.findViewById(IdResources.actionValue);
                    value = valueView.getTag().toString();
                }
                HashMap entry = new HashMap();
                entry.put("transition", transition);
                entry.put("action", actionCode);
                entry.put("value", value);
                this.entries.add(entry);
            }
        }
        Intent output = new Intent();
        Bundle extras = new Bundle();
        // Uses the same keys onCreate reads, so the result has the shape of the input.
        extras.putSerializable("map", this.entries);
        extras.putString("node_type", this.nodeType);
        output.putExtras(extras);
        setResult(RESULT_OK, output);
        finish();
    }
    else if (id == IdResources.cancelButton)
    {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = (LayoutInflater)getSystemService("layout_inflater");
    this.entries = new ArrayList();
    Bundle extras = getIntent().getExtras();
    this.nodeType = extras.getString("node_type");
    // Replaces the empty list. If "map" is absent or null, the empty list stays and no rows are
    // drawn. extras itself must be non-null.
    if (extras.getSerializable("map") != null)
        this.entries = (ArrayList)extras.getSerializable("map");
    this.helper = new AdManager();
    this.netUtils = new NetUtils();
    setContentView(LayoutResources.actionScreen);
    this.rowContainer = ((LinearLayout)findViewById(IdResources.rowContainer));
    this.rowContainer.setBackgroundResource(AdManager.getStateBackground(this.nodeType));

    findViewById(IdResources.saveButton).setOnClickListener(this);
    findViewById(IdResources.cancelButton).setOnClickListener(this);
    String title = getResources().getString(StringIds.actionHeader);
    String sizeLabel = AdManager.getStateLabel(this, this.nodeType);
    // "###" in the header string is replaced by the state label before the text is parsed as HTML,
    // so markup in either is rendered.
    title = title.replace("###", sizeLabel);
    TextView header = (TextView)this.rowContainer.findViewById(IdResources.header);
    Spanned captionSpan = Html.fromHtml(title);
    header.setText(captionSpan);
    if (entries != null){
        View inflatedView = null;
        String old = "";
        LinearLayout action_group = null;
        // Groups only consecutive entries: transitions 1, 1, 0, 1 give three groups, the last
        // holding one row. The first entry's transition must not be empty, or no group exists yet
        // and action_group is null when the first row is added.
        for (int i2 = 0; i2 < this.entries.size(); i2++)
        {
            String current = (String)((HashMap)this.entries.get(i2)).get("transition");
            String action_code = (String)((HashMap)this.entries.get(i2)).get("action");
            CharSequence action_label = AdManager.getActionLabel(this, action_code);
            String value = (String)((HashMap)this.entries.get(i2)).get("value");
            // a new group header is added whenever the transition changes
            if (!current.equals(old))
            {
                inflatedView = inflater.inflate(LayoutResources.transitionGroup, null);
                // Save uses this id to tell group views from the header; the tag keeps the index
                // of the group's first entry.
                inflatedView.setId(LayoutResources.transitionGroup);
                inflatedView.setTag(Integer.valueOf(i2));
                TextView group_header = (TextView)inflatedView.findViewById(IdResources.transitionLabel);
                old = current;
                ImageView image_left = (ImageView)inflatedView.findViewById(IdResources.transitionIcon);
                // Only transition "1" gets the on icon; every other value gets the off icon.
                int image_resource = current.equals("1") ? DrawableIds.transitionOnIcon : DrawableIds.transitionOffIcon;
                image_left.setImageResource(image_resource);

                CharSequence group_label = AdManager.getTransitionLabel(this, current);
                group_header.setText(group_label);
                // The label tag keeps the raw transition code that Save writes back.
                group_header.setTag(current);
                action_group = (LinearLayout)inflatedView.findViewById(IdResources.actionGroup);
                this.rowContainer.addView(inflatedView);
            }
            inflatedView = inflater.inflate(LayoutResources.actionRow, null);
            CheckBox valueCheckBox = (CheckBox)inflatedView.findViewById(IdResources.valueCheckBox);
            ImageView ringtoneButton = (ImageView)inflatedView.findViewById(IdResources.actionButton);

            TextView actionLabel = (TextView)inflatedView.findViewById(IdResources.actionLabel);
            actionLabel.setTag(action_code);
            TextView actionValue = (TextView)inflatedView.findViewById(IdResources.actionValue);
            // Rows other than V, W and N show the button, tagged with their code for onClick; a
            // non-empty value wraps the label in parentheses and makes it bold.
            if ((!action_code.equals("V")) && (!action_code.equals("W")) && (!action_code.equals("N")))
            {
                valueCheckBox.setVisibility(View.GONE);
                ringtoneButton.setVisibility(View.VISIBLE);
                ringtoneButton.setTag(action_code);
                if (!value.equals(""))
                {
                    action_label = "(" + action_label + ")";
                    actionValue.setTypeface(Typeface.DEFAULT_BOLD);
                }
                else{
                    actionValue.setTypeface(Typeface.DEFAULT);
                }
            }else{
                valueCheckBox.setChecked(Boolean.valueOf(value));
                valueCheckBox.setVisibility(View.VISIBLE);
                valueCheckBox.setTag(action_code);
                // The final checked state comes from this comparison, so "1" checks the box and
                // "0" or anything else leaves it clear.
                boolean isChecked = value.equals("1");
                valueCheckBox.setChecked(isChecked);
                ringtoneButton.setVisibility(View.GONE);
            }
            actionValue.setText(action_label);
            // The value tag is the row's stored value, read back by Save and by the ringtone and
            // sound handlers; the text only shows the label.
            actionValue.setTag(value);
            valueCheckBox.setOnClickListener(this);
            ringtoneButton.setOnClickListener(this);
            action_group.addView(inflatedView);
        }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
    // Back finishes at once when nothing was clicked and otherwise asks first; every key, back
    // included, returns false without calling the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      if (this.interacted)
        new AlertDialog.Builder(this)
            .setMessage(getResources().getString(StringIds.discardChangesPrompt))
            .setPositiveButton(android.R.string.ok, new FinishOnClickListener(this))
            .setNegativeButton(android.R.string.cancel, null)
            .show();
      else
        finish();
      return false;
    }
}
