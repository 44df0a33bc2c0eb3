/*
 * A navigation drawer view that inflates the moreapps layout, with social links and a grid of
 * other apps fetched from a remote list. loadMoreApps must run before the social handlers, because
 * it stores the DrawerLayout they close. It hides the grid, requests the list and, on success,
 * drops this app's own package, shows the grid, caches the list in default shared preferences and
 * opens the drawer on first run. On error or a null response it falls back to the cached list.
 * Tapping a grid item launches that app if possible, otherwise its store page.
 */
package com.renreto.giftoshare.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.material.navigation.NavigationView;
import com.renreto.giftoshare.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.JsonArrayResponseListener;
import unnamed.MoreAppsAdapter;
import unnamed.NetworkClient;
import unnamed.NetworkError;
import unnamed.NetworkRequest;
import unnamed.RequestPriority;

public class CustomNavigationView extends NavigationView implements AdapterView.OnItemClickListener {
    /**
     * Each constructor inflates the layout and wires the social buttons through initViews.
     */
    public CustomNavigationView(Context context) {
        super(context);
        initViews();
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Starts the package's launcher activity and returns true; it returns false when the package
     * has no launch intent or starting it throws, so openApp can fall back to the store.
     */
    public final boolean launchApp(Context context, String packageName) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            Intent mIntent = mPackageManager.getLaunchIntentForPackage(packageName);
            if (mIntent != null) {
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(mIntent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When offline it only shows a toast. Otherwise it tries the market scheme first, which needs
     * an installed store app, and switches to the web listing when no activity handles that
     * scheme.
     */
    public final void openPlayStore(Context context, String packageName) {
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, "Please enable your data connection.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName))
            );
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))

            );
        }
    }

    /**
     * Relies on drawerLayout stored by loadMoreApps; if nothing can open the link, the failure is
     * silently ignored.
     */
    public final void openTwitter(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/ExampleStudio")));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter stays null until a list has been shown; each item is a JSON object whose pkg
        // field names the app, and a missing pkg gives an empty string.
        if (adapter != null) {
            String pkgName = ((JSONObject) adapter.getItem(position)).optString("pkg");
            openApp(getContext(), pkgName);
        }
    }

    /**
     * Tries the Facebook app first, with a deep link from getFacebookUrl, and opens the page in
     * any browser if that fails. A timed Flurry event is logged after either path.
     */
    public final void openFacebook(View v) {

        drawerLayout.closeDrawer(GravityCompat.START);
        String facebookIntentUrl;

        final String facebookId = "examplestudio.apps";
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            facebookIntentUrl = getFacebookUrl(getContext(), facebookId);
            intent.setData(Uri.parse(facebookIntentUrl));
            // Pinning the intent to the Facebook package means that, when the app is absent,
            // getFacebookUrl's plain web URL still raises ActivityNotFoundException here, which
            // leads to the browser fallback.
            intent.setPackage("com.facebook.katana");
            getContext().startActivity(intent);

        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/examplestudio/")));

        }
        FlurryAgent.logEvent("NAV_FACEBOOK_CLICKED", true);
    }

    /**
     * Chooses the link form by the installed Facebook app's version code. At or above the
     * threshold it returns the faceweb modal prefix followed by the web page URL; below it, the
     * page scheme with the id. If the app is not installed, it returns the plain web page URL.
     */
    public String getFacebookUrl(Context context, String facebookId) {
        final String FACEBOOK_URL = "https://www.facebook.com/" + facebookId + "/";
        String facebookIntentUrlPrefix;

        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            // Newer Facebook app versions open pages through the faceweb modal
            if (versionCode >= 3002850) {
                facebookIntentUrlPrefix = "fb://facewebmodal/f?href=";
            } else {
                return "fb://page/" + facebookId;
            }
            return facebookIntentUrlPrefix + FACEBOOK_URL;
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }

    }

    /**
     * Same pattern as openTwitter: it closes the stored drawer and ignores a missing handler for
     * the link.
     */
    public final void openGooglePlus(View v) {
        drawerLayout.closeDrawer(GravityCompat.START);
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://plus.google.com/u/0/000000000000000000000")));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Inflates moreapps into this view and routes each social button to its handler. Those
     * handlers use drawerLayout, which is only set later by loadMoreApps.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.moreapps, this);
        findViewById(R.id.facebook).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebook(v);
            }
        });
        findViewById(R.id.twitter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openTwitter(v);
            }
        });
        findViewById(R.id.gplus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGooglePlus(v);
            }
        });
    }

    /**
     * True only when an active network exists and reports connected; a network still connecting,
     * or no active network at all, gives false.
     */
    public final boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
//if connected to network
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.isConnected()) {
                return true;
            } else if (activeNetworkInfo.isConnectedOrConnecting()) {
                return false;
            }
        }

        return false;
    }

    /**
     * Asks PackageManager for the package's info; NameNotFoundException means the package is not
     * installed.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An installed app is launched. An app that is not installed, or that has no launch intent,
     * sends the user to its store page.
     */
    public void openApp(Context context, String pkgName) {
        if (isPackageInstalled(pkgName, context)) {
            if (!launchApp(context, pkgName)) {
                openPlayStore(context, pkgName);
            }
        } else {
            openPlayStore(context, pkgName);
        }
    }


    /**
     * Replaced each time a list is shown; onItemClick checks it for null.
     */
    public MoreAppsAdapter adapter;
    /**
     * Set by loadMoreApps and closed by each social link handler.
     */
    public DrawerLayout drawerLayout;

    public void loadMoreApps(final DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // Stays hidden until a fresh or cached list is ready to show.
        findViewById(R.id.moreAppsLayout).setVisibility(GONE);
        NetworkRequest.GetRequestBuilder request = NetworkClient.get("http://apps.example/adlist.php");
        request.setTag("loadMoreApps");
        request.setPriority(RequestPriority.HIGH);
        request.build().getAsJsonArray(new JsonArrayResponseListener() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (jsonArray != null) {
                    JSONArray adList = new JSONArray();

                    try {
                        // Copies every entry except the one whose pkg equals this app's package,
                        // so the app never lists itself. An entry that is not an object makes
                        // optJSONObject return null and the call on it throw, and then jsonArray
                        // keeps the unfiltered list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!jsonArray.optJSONObject(i).optString("pkg").equals(CustomNavigationView.this.getContext().getPackageName())) {
                                adList.put(jsonArray.optJSONObject(i));
                            }
                        }
                        jsonArray = adList;
                    } catch (Exception e) {

                    }
                    View moreApps = CustomNavigationView.this.findViewById(R.id.moreAppsLayout);
                    moreApps.setVisibility(VISIBLE);
                    GridView grid = moreApps.findViewById(R.id.grid);

                    adapter = new MoreAppsAdapter(CustomNavigationView.this.getContext(), jsonArray);
                    grid.setAdapter(adapter);
                    grid.setOnItemClickListener(CustomNavigationView.this);

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomNavigationView.this.getContext());
                    // Caches the list so it can be shown when a later request returns nothing or fails.
                    sharedPreferences.edit().putString("more", jsonArray.toString()).apply();

                    // isFirstTime defaults to true, so the drawer opens by itself only after the
                    // first successful load; the flag is cleared before opening.
                    if (sharedPreferences.getBoolean("isFirstTime", true)) {
                        sharedPreferences.edit().putBoolean("isFirstTime", false).apply();
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                } else {

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CustomNavigationView.this.getContext());
                    // Without a cached list the grid stays hidden, and a cache that fails to parse
                    // is skipped the same way.
                    if (sharedPreferences.contains("more")) {
                        try {
                            JSONArray jsonArray1 = new JSONArray(sharedPreferences.getString("more", "[]"));
                            View moreApps = CustomNavigationView.this.findViewById(R.id.moreAppsLayout);
                            moreApps.setVisibility(VISIBLE);
                            GridView grid = moreApps.findViewById(R.id.grid);
                            adapter = new MoreAppsAdapter(CustomNavigationView.this.getContext(), jsonArray1);
                            grid.setAdapter(adapter);
                            grid.setOnItemClickListener(CustomNavigationView.this);
                        } catch (Exception e) {

                        }
                    }

                }
            }

            @Override
            public void onError(NetworkError anError) {
                // An error takes the same path as a null response, so the cached list is shown if
                // there is one.
                onResponse(null);
            }
        });

    }
}
