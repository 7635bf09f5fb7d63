/*
 * Copies string resource ids from R into constants, often renamed: for example invalidMessage is
 * R.string.invalid_choice and discardChangesPrompt is R.string.discard_changes, so search by the R
 * name too.
 */
package com.pritafen.netguardian;

/**
 * String ids, taken from R.
 */
public final class StringIds {

	public static final int actionHeader = R.string.action_header;
	public static final int backupMissingMessage = R.string.backup_missing;
	public static final int cameraNotFound = R.string.camera_not_found;
	public static final int clearSsidMessage = R.string.clear_ssid_message;
	public static final int copyFailedMessage = R.string.copy_failed;
	public static final int copySuccessMessage = R.string.copy_success;
	public static final int crashBody = R.string.crash_body;
	public static final int crashTitle = R.string.crash_title;
	public static final int developerWebsite = R.string.developer_website;
	public static final int discardChangesPrompt = R.string.discard_changes;
	public static final int doneMessage = R.string.done;
	/**
	 * The three sound options are listed in index order 0 to 2, the same indexes
	 * AdManager.playAlert and SoundOptionListener use.
	 */
	public static final int firstSoundOption = R.string.sound_option_1;
	public static final int secondSoundOption = R.string.sound_option_2;
	public static final int thirdSoundOption = R.string.sound_option_3;
	/**
	 * footer and footerSuffix, like networksFound and networksSuffix, are separate strings that
	 * are not combined inside a single resource.
	 */
	public static final int footer = R.string.footer;
	public static final int footerSuffix = R.string.footer_suffix;
	/**
	 * The toast SoundOptionListener shows when OK is pressed without a chosen index.
	 */
	public static final int invalidMessage = R.string.invalid_choice;
	public static final int networksFound = R.string.networks_found;
	public static final int networksSuffix = R.string.networks_suffix;
	public static final int nextScanLabel = R.string.next_scan;
	public static final int noNetworks = R.string.no_networks;
	public static final int noStorageMessage = R.string.no_storage;
	public static final int projectWebsite = R.string.project_website;
	public static final int resetMessage = R.string.reset_message;
	public static final int restoreConfirmMessage = R.string.restore_confirm;
	public static final int ringtonePickerTitle = R.string.ringtone_picker_title;
	public static final int secondsLabel = R.string.seconds;
	public static final int soundOptionTitle = R.string.sound_option_title;
	public static final int updateMessage = R.string.update_message;
	public static final int versionCheckMessage = R.string.version_check;
	public static final int youtube = R.string.youtube;
}
