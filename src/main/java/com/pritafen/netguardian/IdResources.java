/*
 * Copies view and menu ids from R into constants, often under names that differ from the R names,
 * for example checkBox is R.id.checked, iconView is R.id.img and typeSelector is R.id.menu_type.
 */
package com.pritafen.netguardian;

/**
 * View and menu ids, taken from R.
 */
public final class IdResources {

	public static final int actionButton = R.id.action_button;
	public static final int actionGroup = R.id.action_group;
	public static final int actionLabel = R.id.action_label;
	/**
	 * SoundOptionListener finds this view beside its anchor and keeps the chosen sound index in
	 * its tag as a decimal string.
	 */
	public static final int actionValue = R.id.action_value;
	public static final int adLayout = R.id.ad_layout;
	public static final int alertLayout = R.id.alert_layout;
	public static final int banner = R.id.banner;
	public static final int cancelButton = R.id.cancel;
	public static final int checkBox = R.id.checked;
	public static final int clearButton = R.id.clear;
	public static final int countdownView = R.id.countdown;
	public static final int detailsPanel = R.id.details_panel;
	public static final int developerWebsite = R.id.developer_website;
	public static final int exitButton = R.id.exit;
	public static final int footerText = R.id.footer;
	/**
	 * header is R.id.action_header, not a generic header id.
	 */
	public static final int header = R.id.action_header;
	public static final int hostnameText = R.id.hostname;
	public static final int iconView = R.id.img;
	public static final int idText = R.id.row_id;
	public static final int infoButton = R.id.info;
	public static final int ipText = R.id.ip;
	public static final int linkSpeedText = R.id.link_speed;
	public static final int liveCountText = R.id.live;
	public static final int macText = R.id.mac;
	public static final int moreText = R.id.more;
	public static final int nameText = R.id.name;
	public static final int networkSummaryText = R.id.network_summary;
	/**
	 * primaryText is R.id.details, not a view named "primary".
	 */
	public static final int primaryText = R.id.details;
	public static final int projectWebsite = R.id.project_website;
	public static final int rangeText = R.id.range;
	public static final int resetButton = R.id.reset;
	public static final int rowContainer = R.id.row_container;
	public static final int saveButton = R.id.save;
	/**
	 * secondaryText and subtitleText are the same id (R.id.subtitle), so either name reaches one
	 * view.
	 */
	public static final int secondaryText = R.id.subtitle;
	public static final int stateImage = R.id.state_image;
	public static final int stateText = R.id.state;
	public static final int subtitleText = R.id.subtitle;
	public static final int titleText = R.id.title;
	public static final int toggleIcon = R.id.toggle_icon;
	public static final int transitionIcon = R.id.transition_icon;
	public static final int transitionLabel = R.id.transition_label;
	/**
	 * The four type buttons match the state codes K, U, M and R; clicking one in TypeAction opens
	 * that state's Action screen.
	 */
	public static final int typeKButton = R.id.type_k;
	public static final int typeMButton = R.id.type_m;
	public static final int typeRButton = R.id.type_r;
	public static final int typeSelector = R.id.menu_type;
	public static final int typeText = R.id.type;
	public static final int typeUButton = R.id.type_u;
	/**
	 * Hidden (GONE) on the ringtone row, which shows a value instead of a check box.
	 */
	public static final int valueCheckBox = R.id.value_check;
	public static final int vendorText = R.id.vendor;
	public static final int youtube = R.id.youtube;
}
