/*
 * Static helpers for an Android app: a favourites list kept both in the static list on
 * Home2Activity and as a JSON array string in the "favourite" preferences file, network and
 * installed-package checks, launching apps or store pages, a WebView dialog, text sharing and push
 * token registration. Call loadFavourites before addFavourite or removeFavourite, since both do
 * nothing while the static list is null. Token registration runs from fetchFirebaseToken to
 * registerToken, which adds a country code from getCountry, and then to sendTokenToServer, which
 * saves the token in default preferences only when the server's reply counts as success.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renreto.giftoshare.Home2Activity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtils {

	public static final String TAG = "AppUtils";

	public static String getTag() {
		return TAG;
	}

	/**
	 * Adds uri only when the list is loaded and does not yet hold it, so duplicates are skipped;
	 * the whole list is then rewritten as a JSON array under "data", and any exception along the
	 * way is ignored.
	 */
	public static void addFavourite(Context con, String uri) {
		if (Home2Activity.sharedNames != null && !Home2Activity.sharedNames.contains(uri)) {
			final SharedPreferences preferences = con.getSharedPreferences("favourite", Context.MODE_PRIVATE);
			try {
				Home2Activity.sharedNames.add(uri);
				final JSONArray array = new JSONArray();
				for (final String i : Home2Activity.sharedNames) array.put(i);
				preferences.edit().putString("data", array.toString()).apply();
			} catch (final Exception e) {
			}
		}
	}

	/**
	 * Prefers a two-letter SIM country code, then the network country code except on CDMA phones,
	 * upper-casing either with Locale.US; if neither has two letters or the telephony lookup
	 * throws, it falls back to the country of the configured locale.
	 */
	public static String getCountry(Context activity) {
		try {
			final TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			final String simCountry = tm.getSimCountryIso();
			if (simCountry != null && simCountry.length() == 2) { // sim country code is available
				return simCountry.toUpperCase(Locale.US);
			} else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				final String networkCountry = tm.getNetworkCountryIso();
				if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
					return networkCountry.toUpperCase(Locale.US);
				}
			}
		} catch (final Exception e) {
		}
		return activity.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * Version of app
	 *
	 * @param mActivity Current activity context
	 * @return Version of app
	 */
	public static String getAppVersion(Activity mActivity) {
		// The result is versionName, a dot, then versionCode, e.g. name "1.2" and code 7 give
		// "1.2.7"; the default string is returned only when the package lookup fails.
		String versionName = "0.0.0.0";
		PackageManager packageManager = mActivity.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
			versionName = packageInfo.versionName + "." + packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Replaces the static list with a new list parsed from the stored JSON; a missing key parses
	 * "[]" into an empty list, and on malformed JSON the previous list, which may be null, stays
	 * in place.
	 */
	public static void loadFavourites(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences("favourite", Context.MODE_PRIVATE);
		try {
			final JSONArray array = new JSONArray(preferences.getString("data", "[]"));
			final ArrayList<String> apps = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) apps.add(array.optString(i));
			Home2Activity.sharedNames = apps;
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	// Checking Network avaliable or not
	public static boolean isNetworkAvailable(Context context) {
		// Only an active network that is already connected counts; one still connecting, or no
		// active network at all, gives false.
		boolean isAvailable = false;
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			if (ni.isConnected()) {
				isAvailable = true;
			} else if (ni.isConnectedOrConnecting()) {
				isAvailable = false;
			}
		}
		return isAvailable;
	}

	/**    
	 * 
	 * @param targetPackage . Package name for check installed or not
	 * @param con . Calling activities context
	 * @return true for installed app packge or false
	 */
	public static boolean isPackageInstalled(String targetPackage, Context con) {
		// A missing package shows up as the NameNotFoundException that getPackageInfo throws.
		final PackageManager pm = con.getPackageManager();
		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showPortfolio(final Activity activity) {
		showPortfolioDialog(activity);
	}

	/**
	 * Offline, only a toast is shown; otherwise a full-size dialog opens holding a
	 * JavaScript-enabled WebView on the portfolio page.
	 */
	public static void showPortfolioDialog(final Context context) {
		if (!isNetworkAvailable(context)) {
			Toast.makeText(context, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		final Dialog dialog = new Dialog(context);
		WebView webview = new WebView(context);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(getTag(), "Finished loading URL: " + url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(getTag(), "Error: " + description);
				Toast.makeText(context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(getTag(), "Processing webview url click...");
				// Links that do not start with "market" stay inside the WebView; market links go
				// to an outside viewer, and if starting it throws (no handler, or a context that
				// is not an Activity) the link is rewritten to the web store address and loaded in
				// place.
				if (!url.startsWith("market")) {
					view.loadUrl(url);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						((Activity) context).startActivity(intent);
					} catch (Exception ex) {
						view.loadUrl(url.replace("market://", "http://play.google.com/store/apps/"));
					}
				}
				// Returning true tells the WebView that this method has handled the click.
				return true;
			}
		});
		webview.loadUrl("https://apps.example/portfolio/");
		dialog.setContentView(webview,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();
	}

	/**
	 * Returns true only when the package has a launch intent and starting it did not throw.
	 */
	public static boolean launchApp(Context con, String pkg) {
		boolean result = false;
		final Intent intent;
		final PackageManager pm = con.getPackageManager();
		try {
			intent = pm.getLaunchIntentForPackage(pkg);
			if (intent != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				con.startActivity(intent);
				result = true;
			}
		} catch (final Exception e) {
		}
		return result;
	}

	/**
	 * Tries the market scheme first and falls back to the web store page when no activity can
	 * handle it.
	 */
	public static void openStoreListing(final Activity activity, String packageName) {
		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		try{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
		}
	}

	public static void registerToken(final Context context, String token) {
		sendTokenToServer(context, token, getCountry(context));
	}

	/**
	 * With no stored token the request uses cmd=add; otherwise it uses cmd=update and carries both
	 * the old token and the new one.
	 */
	public static void sendTokenToServer(final Context context, final String token, final String country) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String oldToken = prefs.getString("token", null);
		String url = "http://gcm.apps.example/";
		if (oldToken == null) {
			url += "posttoken.php?cmd=add&pkg=" + context.getPackageName() + "&token=" + token + "&country=" + country;
		} else {
			url += "posttoken.php?cmd=update&pkg=" + context.getPackageName() + "&token=" + oldToken + "&newtoken=" + token + "&country=" + country;
		}
		System.out.println(url);
		NetworkRequest.GetRequestBuilder request = NetworkClient.get(url);
		request.setPriority(RequestPriority.HIGH);
		request.build().getAsString(new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// The token is stored only on a reply of exactly "success" or one containing
				// "Duplicate entry", which makes the next call an update; errors leave the stored
				// token as it was.
				if ("success".equals(response) || response.contains("Duplicate entry")) {
					final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putString("token", token);
					editor.commit();
				}
				System.out.println(response);
			}
			@Override
			public void onError(NetworkError anError) {
			}
		});

	}

	/**
	 * Asks Firebase for the current messaging token and registers it only when the task succeeds;
	 * a failed task is dropped with no message.
	 */
	public static void fetchFirebaseToken(final Activity activity) {
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					return;
				}
				String token = task.getResult();
				registerToken(activity,token);
			}
		});
	}

	/**
	 * The mirror of addFavourite: it acts only when the loaded list holds uri, then rewrites the
	 * stored JSON array without it.
	 */
	public static void removeFavourite(Context con, String uri) {
		if (Home2Activity.sharedNames != null && Home2Activity.sharedNames.contains(uri)) {
			final SharedPreferences preferences = con.getSharedPreferences("favourite", Context.MODE_PRIVATE);
			try {
				Home2Activity.sharedNames.remove(uri);
				final JSONArray array = new JSONArray();
				for (final String i : Home2Activity.sharedNames) array.put(i);
				preferences.edit().putString("data", array.toString()).apply();
			} catch (final Exception e) {
			}
		}
	}


	/**
	 * A null url does nothing; otherwise a GifShareTask built with the activity and pkg is run on
	 * the url.
	 */
	public static void fetchUrlAsync(final Activity context, final String url, String pkg) {
		if (url == null) {
			return;
		}
		GifShareTask gifShareTask = new GifShareTask(context, pkg);
		gifShareTask.execute(url);
	}

	/**
	 * Share text through the apps offered in a chooser
	 */
	public static void shareText(final Activity activity, String text) {
		// Offline, only a toast is shown and no chooser opens.
		if (!isNetworkAvailable(activity)) {
			Toast.makeText(activity, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(share, "Share using"));
	}
}
