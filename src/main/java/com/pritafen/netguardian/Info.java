/*
 * Fills an about screen with the app's package version, HTML-formatted project, video and
 * developer strings from resources, the os.version system property and a footer.
 */
package com.pritafen.netguardian;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class Info extends Activity {

 
	private int density = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutResources.info);

		// Screen density is rounded to the nearest integer, e.g. 1.5 + 0.5 gives 2 and 0.75 + 0.5
		// gives 1.
		density = (int) (this.getResources().getDisplayMetrics().density + 0.5f);

		String versionName = "N/A";
		// If the package manager cannot find this package, the text falls back to "package
		// version: n/a".
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = "package version : " + pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "package version: n/a";
		}

		TextView txt = (TextView) findViewById(IdResources.subtitleText);
		txt.setText(versionName);

		TextView projectWebsite = (TextView) findViewById(IdResources.projectWebsite);
		// The movement method lets links in this view's parsed HTML respond to taps.
		projectWebsite.setMovementMethod(LinkMovementMethod.getInstance());
		projectWebsite.setText(Html.fromHtml(getResources().getText(StringIds.projectWebsite).toString()), TextView.BufferType.SPANNABLE);

		TextView youtube = (TextView) findViewById(IdResources.youtube);
		youtube.setText(Html.fromHtml(getString(StringIds.youtube)), TextView.BufferType.SPANNABLE);

		TextView developerWebsite = (TextView) findViewById(IdResources.developerWebsite);
		developerWebsite.setText(Html.fromHtml(getString(StringIds.developerWebsite)), TextView.BufferType.SPANNABLE);

		StringBuffer sb = new StringBuffer();
		sb.append("os.version").append(" : ");
		sb.append(System.getProperty("os.version")).append("\n");

		TextView tvMore = (TextView) findViewById(IdResources.moreText);
		tvMore.setText(sb.toString());

		StringBuffer sb1 = new StringBuffer();
		sb1.append(getString(StringIds.footer));
		// The footer and its suffix are joined with one space, then parsed as HTML together.
		sb1.append(" " + getString(StringIds.footerSuffix));
		TextView tvFooter = (TextView) findViewById(IdResources.footerText);
		tvFooter.setText(Html.fromHtml(sb1.toString()));
 
	}

}
