/*
 * Shows a short "saved to gallery" banner, a fixed list of five share targets and, when settings
 * provide any, a list of cross-promotion apps. A tap on a target logs an analytics event and
 * installs a fresh callback on exportService. It then checks the image path and connectivity, and
 * either opens the system chooser, hands the file to the Facebook SDK, or sends an ACTION_SEND
 * intent aimed at the target app's package. The Facebook branch stores a CallbackManager on
 * exportService, and onActivityResult forwards results to it. The back and OK buttons disable
 * themselves when tapped, and onResume enables them again.
 */
package com.telnevia.polygon.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.telnevia.polygon.R;
import com.telnevia.polygon.adapters.CrossPromotionAdapter;
import com.telnevia.polygon.adapters.ShareAdapter;
import com.telnevia.polygon.analitics.EventsFactory;
import com.telnevia.polygon.objects.ShareItem;
import com.renlenex.analytics.PAanalytics;
import com.renlenex.commonsui.activity.BaseActivity;
import com.renlenex.privateapi.PABaseApplicationInstance;
import com.renlenex.privateapi.model.CrossPromotionItem;
import com.renlenex.social.export.ExportCallback;
import com.renlenex.social.export.ExportService;
import com.renlenex.social.export.FacebookGifRequestCallback;
import com.renlenex.social.export.FacebookPhotoLoginCallback;
import com.renlenex.social.export.FacebookService;
import com.renlenex.social.export.FacebookVideoLoginCallback;
import com.renlenex.social.export.MediaFormat;
import com.renlenex.social.export.SocialNetwork;
import com.renlenex.social.export.data.AppInfo;
import com.renlenex.social.export.gif.RestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Share screen for the image whose path comes in the "PolygonImage" extra. Each row sends that
 * file to one network through exportService, the ExportService created in onCreate.
 */
public class ShareActivity extends BaseActivity
{
	/**
	 * The five rows built in onCreate, in display order; the same list is handed to ShareAdapter.
	 */
	private ArrayList<ShareItem> shareItems;
	private ShareAdapter adapter;
	/**
	 * Shared by the click handler and onActivityResult: the handler sets its callback,
	 * callbackManager and facebookInstalled fields, and onActivityResult reads callbackManager.
	 */
	ExportService exportService;
	/**
	 * Starts empty rather than null, so CrossPromotionAdapter always gets a list even when
	 * settings carry no items.
	 */
	private ArrayList<CrossPromotionItem> crossPromotionItems = new ArrayList<>();
	private CrossPromotionAdapter crossPromotionAdapter;
	private RecyclerView shareRecyclerView;
	private RecyclerView crossPromotionRecyclerView;
	private RelativeLayout savedToGalleryLayout;
	/**
	 * May be null when the extra is absent; the click handler reports that case with showError(3).
	 */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// Created first because the click handler and onActivityResult both dereference
		// exportService without a null check.
		exportService = ExportService.create(ShareActivity.this);

		savedToGalleryLayout = (RelativeLayout) findViewById(R.id.saved_to_gallery);

		// The bundle is null only on a fresh start, so the banner is not shown again when the
		// activity is recreated, for example after rotation.
		if (savedInstanceState == null) {
			savedToGalleryLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					savedToGalleryLayout.setVisibility(View.GONE);
				}
			}, 800);
		}

		shareRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewShare);
		shareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The cast applies to getDimension before the multiply, so the fraction is dropped once: a
		// share_size of 48.6 px gives 48 * 5 + 10 = 250 px, room for the five rows.
		int height = (int) getResources().getDimension(R.dimen.share_size) * 5 + 10;//share_recyclerViewHeight
		LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		shareRecyclerView.setLayoutParams(recyclerViewLayoutParams);

		crossPromotionRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewCrossPromotion);
		crossPromotionRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		Intent intent = getIntent();
		imagePath = intent.getStringExtra("PolygonImage");

		shareItems = new ArrayList<>();

		shareItems.add(new ShareItem(R.drawable.icon_fb, "Facebook"));
		shareItems.add(new ShareItem(R.drawable.icon_insta, "Instagram"));
		shareItems.add(new ShareItem(R.drawable.icon_messenger, "Messenger"));
		shareItems.add(new ShareItem(R.drawable.icon_whatsapp, "Whatsapp"));
		shareItems.add(new ShareItem(R.drawable.icon_more, "More"));

		adapter = new ShareAdapter(this, shareItems);
		// Assigned before setAdapter below, so every row click reaches this handler.
		adapter.listener = new ShareAdapter.OnShareItemClickListener() {
			@Override
			public void onNetworkSelected(final SocialNetwork network) {
				// Logged on every tap before any check, so attempts that later fail or are
				// cancelled are counted too.
				PAanalytics.INSTANCE.logEvent(new EventsFactory.ShareTo(network.toString()));
				if (network == SocialNetwork.FACEBOOK) {
					PackageManager pm = getPackageManager();
					try {
						// getApplicationEnabledSetting throws when the package is not installed;
						// the empty catch lets that case fall through to the Facebook branch. Only
						// an explicit disabled state shows the toast and returns.
						int state = pm.getApplicationEnabledSetting("com.facebook.katana");
						switch (state) {
							case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
							case PackageManager.COMPONENT_ENABLED_STATE_ENABLED: {
								break;
							}
							default: {
								Toast.makeText(ShareActivity.this, "Please enable Facebook app from Play Store to use this feature", Toast.LENGTH_LONG).show();
								return ;
							}
						}

					} catch (Exception e) {
					}
				}

				String path = imagePath;
				MediaFormat format = MediaFormat.IMAGE;
				// This is set before any branch because FacebookService below takes exportService.callback.
				// Outside Facebook, onSuccess runs as soon as the target activity is launched, not
				// when posting ends.
				exportService.callback = new ExportCallback() {
					@Override
					public final void onSuccess() {
						// Only Facebook gets a success toast; for the other targets onSuccess is
						// silent.
						if (network == SocialNetwork.FACEBOOK) {
							Toast.makeText(ShareActivity.this, "Successfully posted", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public final void onCancel() {
						Toast.makeText(ShareActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
					}
				};
				// A missing path is reported before connectivity is checked.
				if (path == null) {
					exportService.showError(3);
				} else {
					// sharing needs either a wifi or a mobile connection
					ConnectivityManager connectivityManager = (ConnectivityManager) exportService.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// getNetworkInfo returns null when the device lacks that network type, hence
					// the null checks; a connection of either type is enough.
					boolean connected = (wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected());
					if (!connected) {
						exportService.showError(2);
					} else if (SocialNetwork.MORE == network) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_TEXT, "");
						shareIntent.setType(format.getMimeType());
						Uri uri = Uri.fromFile(new File(path));
						if (shareIntent.resolveActivity(exportService.activity.getPackageManager()) != null) {
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
							// The chooser title comes from getErrorMessage(5).
							exportService.activity.startActivity(Intent.createChooser(shareIntent, exportService.getErrorMessage(5)));
							exportService.callback.onSuccess();
						}
					} else if (SocialNetwork.FACEBOOK == network) {
						// A new CallbackManager replaces the previous one on every Facebook tap,
						// so onActivityResult forwards only to the latest.
						exportService.callbackManager = CallbackManager.Factory.create();
						FacebookService facebookService = new FacebookService(exportService.activity, exportService.callbackManager, path, "", exportService.callback);
						// The flag is only ever set to true here, so once set it stays true for
						// this exportService.
						if (exportService.isInstalled(SocialNetwork.FACEBOOK)) {
							exportService.facebookInstalled = true;
						}
						switch (format) {
							case GIF: {
								boolean facebookInstalled = exportService.facebookInstalled;
								// When nothing is stored under this key, a settings request is
								// queued and upload is not called here.
								if (facebookService.preferences.getString("com.renlenex.exportLib.export.pref", null) == null) {
									RestClient.getInstance(facebookService.activity).photosApiService.requestSettings().enqueue(new FacebookGifRequestCallback(facebookService, facebookInstalled));
									break;
								}
								facebookService.upload(facebookInstalled);
								break;
							}
							case IMAGE: {
								boolean facebookInstalled = exportService.facebookInstalled;
								Uri uri = Uri.fromFile(new File(facebookService.filePath));
								// with the Facebook app present the share dialog is used, else a login with publish permission
								if (facebookInstalled) {
									SharePhoto.Builder builder = new SharePhoto.Builder();
									builder.imageUrl = uri;
									builder.caption = facebookService.message;
									SharePhoto photo = builder.build();
									SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
									ShareDialog.show(facebookService.activity, content);
									break;
								}
								// Without the app, the SDK login is requested with publish
								// permission. Its result arrives through onActivityResult, which
								// forwards it via callbackManager to the registered callback
								// together with the file uri.
								LoginManager.getInstance().logInWithPublishPermissions(facebookService.activity, Arrays.asList(new String[]{"publish_actions"}));
								LoginManager.getInstance().registerCallback(facebookService.callbackManager, new FacebookPhotoLoginCallback(facebookService, uri));
								break;
							}
							case WEBM:
							case VIDEO: {
								boolean facebookInstalled = exportService.facebookInstalled;
								Uri uri = Uri.fromFile(new File(facebookService.filePath));
								if (facebookInstalled) {
									ShareVideo.Builder builder = new ShareVideo.Builder();
									builder.localUrl = uri;
									ShareVideo video = builder.build();
									ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
									ShareDialog.show(facebookService.activity, content);
									break;
								}
								LoginManager.getInstance().logInWithPublishPermissions(facebookService.activity, Arrays.asList(new String[]{"publish_actions"}));
								LoginManager.getInstance().registerCallback(facebookService.callbackManager, new FacebookVideoLoginCallback(facebookService, uri));
								break;
							}
							default:
								break;
						}
					} else if (!exportService.isInstalled(network)) {
						exportService.showError(4);
					} else {
						AppInfo appInfo = new AppInfo();
						appInfo.packageName = network.getPackageName();
						List<MediaFormat> formats;
						if (!exportService.isInstalled(network)) {
							formats = null;
						} else {
							// Instagram is given IMAGE and VIDEO directly. Other apps get a format
							// only if their package appears in getSharingPackages for that format.
							if (SocialNetwork.INSTAGRAM == network) {
								appInfo.addFormat(MediaFormat.IMAGE);
								appInfo.addFormat(MediaFormat.VIDEO);
							} else {
								if (exportService.getSharingPackages(MediaFormat.IMAGE).contains(appInfo.packageName)) {
									appInfo.addFormat(MediaFormat.IMAGE);
								}
								if (exportService.getSharingPackages(MediaFormat.VIDEO).contains(appInfo.packageName)) {
									appInfo.addFormat(MediaFormat.VIDEO);
								}
								if (exportService.getSharingPackages(MediaFormat.GIF).contains(appInfo.packageName)) {
									appInfo.addFormat(MediaFormat.GIF);
								}
							}
							formats = appInfo.formats;
						}
						// showError(1) is called when the target app's format list does not
						// include the share format.
						if (!ExportService.contains(formats, format)) {
							exportService.showError(1);
						} else {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_TEXT, "");
							shareIntent.setType(format.getMimeType());
							Uri uri = Uri.fromFile(new File(path));
							if (shareIntent.resolveActivity(exportService.activity.getPackageManager()) != null) {
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
								// setPackage sends the intent straight to the chosen app, unlike
								// the MORE branch, which shows a chooser.
								shareIntent.setPackage(network.getPackageName());
								exportService.activity.startActivity(shareIntent);
								exportService.callback.onSuccess();
							}
						}
					}
				}
			}
		};
		shareRecyclerView.setAdapter(adapter);

		// The settings list is copied into crossPromotionItems. The header and the list are made
		// visible only when it has at least one item.
		if (PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems != null) {
			crossPromotionItems.addAll(PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems);
			if (PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems.size() > 0) {
				findViewById(R.id.textViewCoolApps).setVisibility(View.VISIBLE);
				crossPromotionRecyclerView.setVisibility(View.VISIBLE);
				// Height is n rows plus n + 1 margins: 3 items with size 100 px and margin 10 px
				// give 3 * 100 + 4 * 10 = 340 px.
				int crossHeight = PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems.size() * (int) getResources().getDimension(R.dimen.crosspromotion_size) + (PABaseApplicationInstance.getInstance().getSettings().crossPromotionItems.size() + 1) * (int) getResources().getDimension(R.dimen.crosspromotion_margin);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, crossHeight);
				crossPromotionRecyclerView.setLayoutParams(params);
			}
		}

		// Set even when the list is empty, so the RecyclerView always has an adapter.
		crossPromotionAdapter = new CrossPromotionAdapter(ShareActivity.this, crossPromotionItems);
		crossPromotionRecyclerView.setAdapter(crossPromotionAdapter);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager stays null until the first Facebook tap. Forwarding the result lets a
		// pending SDK login reach its registered callback.
		if (exportService.callbackManager != null) {
			exportService.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The click handlers disable their buttons, so coming back to this screen re-enables the
		// back and OK buttons.
		findViewById(R.id.imageButtonBackShare).setEnabled(true);
		findViewById(R.id.imageButtonOKShare).setEnabled(true);
	}

	public void imageButtonBackShare(View view)
	{
		onBackPressed();
		// Disabled after onBackPressed so repeated taps are ignored; onResume enables it again if
		// this screen returns.
		view.setEnabled(false);
		PAanalytics.INSTANCE.logEvent(new EventsFactory.ShareClosed("editor"));
	}

	public void imageButtonOKShare(View view)
	{
		Intent intent = new Intent(ShareActivity.this, PhotoChooserActivity.class);
		// CLEAR_TOP: if PhotoChooserActivity is already in the task, the activities above it, this
		// one included, are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		view.setEnabled(false);
		PAanalytics.INSTANCE.logEvent(new EventsFactory.ShareClosed("chooser"));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
