/*
 * Builds and drives the app's slide-out menu. onCreateView inflates the menu and reads the cached
 * configuration and account objects from preferences. It then shows, hides or wires each entry
 * according to which configuration fields are set. The host activity must call setup with its
 * DrawerLayout and Toolbar, because closeDrawer and most entry handlers use the drawerLayout and
 * fragmentContainerView fields that only setup assigns. Most entries close the drawer and post
 * their action 250 ms later, so the close animation runs before the next screen opens. A stored
 * flag records whether the user has ever opened the drawer, and until then setup opens it briefly
 * as a hint.
 */
package br.com.renrabex.taxifonecliente.drawer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.activity.PaypalIpagManageActivity;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.StringUtils;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Key string prefixed with this class's fully qualified name.
     */
    public static final String IS_FROM_MENU_KEY = NavigationDrawerFragment.class.getName() + ".IS_FROM_MENU_KEY";

    /**
     * Preference key for whether the user has opened the drawer at least once; onCreate reads it
     * and onDrawerOpened sets it to true.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String TAG = "NavigationDrawerFragment";

    private boolean userLearnedDrawer;
    /**
     * True when the fragment is rebuilt from saved state; setup then skips the first-run
     * auto-open.
     */
    private boolean fromSavedInstanceState;
    private View rootView;
    /**
     * Parent of the container view found in setup; it is the view passed to every open, close and
     * isOpen call on the drawer layout.
     */
    private View fragmentContainerView;
    private ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Assigned only in setup and null before it; isDrawerOpen checks for that, but openDrawer,
     * closeDrawer and the entry click handlers do not.
     */
    private DrawerLayout drawerLayout;
    /**
     * Hidden when the view is created; showRequestsMarker updates it each time the drawer opens.
     */
    private ImageView requestsMarkerImageView;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per creation; onDrawerOpened keeps this field and the stored preference in
        // step.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A non-null bundle means the system is recreating the fragment, for example after
        // rotation.
        if (savedInstanceState != null) {
            fromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.navigation_drawer_fragment, container, false);

        // Forces the scroll view to the full screen height in pixels; the cast requires its parent
        // to be a LinearLayout.
        ScrollView sv = rootView.findViewById(R.id.containerScrollView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sv.getLayoutParams();
        layoutParams.height = getResources().getDisplayMetrics().heightPixels;
        sv.setLayoutParams(layoutParams);

        requestsMarkerImageView = rootView.findViewById(R.id.requestsMarkerImageView);
        requestsMarkerImageView.setVisibility(View.GONE);

        // Methods are called on this object without a null check, so a "config" object must
        // already be stored before the view is created.
        final ConfigResponse configResponse = PreferencesUtils.getObject("config", ConfigResponse.class);
        final String urlMenu = configResponse.getUrlMenu();
        // The header becomes clickable only when a menu URL is set; a failure to open it, such as
        // no app handling the URI, is logged instead of thrown.
        if (!StringUtils.isNullOrEmpty(urlMenu)){
            ViewGroup headerLayout = rootView.findViewById(R.id.headerRelativeLayout);
            headerLayout.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Only the scheme is lowercased, so the path and query keep their case.
                    intent.setData(Uri.parse(urlMenu).normalizeScheme());
                    startActivity(intent);
                } catch(Exception e){
                    Log.e(LogUtil.getTag(NavigationDrawerFragment.class), "erro ao abrir url" , e);
                }
            });
        }

        // Null when no account is stored; the email text then keeps its layout value.
        LoginResponse loginResponse = PreferencesUtils.getObject("account", LoginResponse.class);

        TextView emailTextView = rootView.findViewById(R.id.emailTextView);

        // Boolean.valueOf yields true only for "true", ignoring case, so any other resource text
        // hides the email row.
        Boolean showEmail = Boolean.valueOf(getString(R.string.menu_show_user_email));
        if (!showEmail){
            emailTextView.setVisibility(View.GONE);
        }

        // The email is filled in even when its row is hidden.
        if (loginResponse != null){
            emailTextView.setText(loginResponse.getEmail());
        }

        View espacadorView = rootView.findViewById(R.id.espacadorView);
        if (!getResources().getBoolean(R.bool.showSpacer)){
            espacadorView.setVisibility(View.GONE);
        }

        // Every delayed entry follows this pattern: close the drawer, then run the action 250 ms
        // later on the drawer layout's handler. Building the navigator inside the runnable means
        // getActivity is read only when the action runs.
        rootView.findViewById(R.id.meusDadosLayout).setOnClickListener(view -> {
            closeDrawer();

            drawerLayout.postDelayed(() -> {
                ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                applicationNavigator.showSignupScreen(false ,null);
            }, 250);
        });

        rootView.findViewById(R.id.enderecosFavoritosLayout).setOnClickListener(view -> {
            closeDrawer();

            drawerLayout.postDelayed(() -> {
                ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                applicationNavigator.showFavoriteListScreen();
            }, 250);
        });

        rootView.findViewById(R.id.historicoDePedidosLayout).setOnClickListener(view -> {
            closeDrawer();

            drawerLayout.postDelayed(() -> {
                ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                applicationNavigator.showHistoryListScreen(false);
            }, 250);
        });

        // The same showAgenda flag also gates the scheduled-requests marker in showRequestsMarker.
        if (configResponse.showAgenda()) {
            rootView.findViewById(R.id.cancelarAgendamentosLayout).setOnClickListener(view -> {
                closeDrawer();
                drawerLayout.postDelayed(() -> {
                    ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                    applicationNavigator.showHistoryListScreen(true);
                }, 250);
            });
        }else{
            rootView.findViewById(R.id.cancelarAgendamentosLayout).setVisibility(View.GONE);
        }

        // The card entry is hidden only when the brand list is empty and the profile string is
        // empty; getBandeirasCCred must not return null. When the entry is clicked, the profile
        // string decides the screen: a set profile opens its setup screen and otherwise the card
        // list opens.
        if (configResponse.getBandeirasCCred().isEmpty() && StringUtils.isNullOrEmpty(configResponse.getPaypalPlusProfile())) {
            rootView.findViewById(R.id.cartoesDeCreditoLayout).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.cartoesDeCreditoLayout).setOnClickListener(view -> {
                closeDrawer();
                drawerLayout.postDelayed(() -> {
                    // configResponse is the copy read when the view was built, so later changes to
                    // the stored config do not affect this choice.
                    if (StringUtils.isNullOrEmpty(configResponse.getPaypalPlusProfile())) {
                        ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                        applicationNavigator.showCreditCardListScreen();
                    } else {
                        ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                        applicationNavigator.showPaypalPlusSetupScreen();
                    }

                }, 250);
            });
        }

        // Checked in order: a set user field wins, then the auth field, and the entry is hidden
        // only when both are empty.
        if (!StringUtils.isNullOrEmpty(configResponse.getPaypalUser())) {
            rootView.findViewById(R.id.paypalLayout).setOnClickListener(view -> {
                    closeDrawer();
                    drawerLayout.postDelayed(() -> {
                        ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                        applicationNavigator.showPaypalManageScreen();
                    }, 250);
            });
        }else if (!StringUtils.isNullOrEmpty(configResponse.getIpagAuth())) {
            rootView.findViewById(R.id.paypalLayout).setOnClickListener(view -> {
                    closeDrawer();
                    drawerLayout.postDelayed(() -> {
                        Intent intent = new Intent(getActivity(), PaypalIpagManageActivity.class);
                        startActivity(intent);
                    }, 250);
            });
        }else{
            rootView.findViewById(R.id.paypalLayout).setVisibility(View.GONE);
        }

        if (StringUtils.isNullOrEmpty(configResponse.getParceiros())) {
            rootView.findViewById(R.id.partnersLayout).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.partnersLayout).setOnClickListener(view -> {
                closeDrawer();
                drawerLayout.postDelayed(() -> {
                    ApplicationNavigator applicationNavigator = new ApplicationNavigator(getActivity());
                    applicationNavigator.showPartnersScreen();
                }, 250);
            });
        }

        // The configured share text itself becomes the body of a plain-text ACTION_SEND intent.
        if (StringUtils.isNullOrEmpty(configResponse.getShareApp())) {
            rootView.findViewById(R.id.shareLayout).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.shareLayout).setOnClickListener(view -> {
                closeDrawer();
                drawerLayout.postDelayed(() -> {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, configResponse.getShareApp());
                    startActivity(sendIntent);
                }, 250);
            });
        }

        // This entry finishes the whole host activity after the drawer closes, not just the
        // drawer.
        rootView.findViewById(R.id.closeLayout).setOnClickListener(view -> {
            closeDrawer();
            drawerLayout.postDelayed(() -> {
                getActivity().finish();
            }, 250);
        });

        // Unlike the other entries, the site link opens at once without closing the drawer or
        // waiting; its label joins two string resources with a space.
        if (StringUtils.isNullOrEmpty(configResponse.getClientSite())) {
            rootView.findViewById(R.id.clientSiteTextView).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.clientSiteTextView).setOnClickListener(view -> {
                Intent sharingIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(configResponse.getClientSite()));
                startActivity(sharingIntent);
            });

            ((TextView)rootView.findViewById(R.id.clientSiteTextView)).setText(getResources().getString(R.string.client_site) + " " + getResources().getString(R.string.app_name));
        }

        // A failed version lookup is only logged at debug level, and the version text keeps its
        // layout value.
        try {
            String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            ((TextView) rootView.findViewById(R.id.versionTextView)).setText(getString(R.string.version, versionName));
        } catch (Exception e) {
            Log.d(TAG, "erro inesperado", e);
        }

        rootView.findViewById(R.id.termsTextView).setOnClickListener(view -> {
            // A debuggable build picks the first base URL; the company code resource is appended
            // as the companyId query value.
            String url = TaxifoneClientApplication.isDebuggable() ? "https://192.168.0.2:8443/portal/termos/exibir?companyId=" : "https://rides.example/portal/termos/exibir?companyId=";
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url
                            + getResources().getString(R.string.company_code))));
        });

        return rootView;
    }

    /**
     * Wires the drawer into the activity and must run after onCreate, whose two flags it reads.
     * fragmentId names the view whose parent becomes the drawer container, and drawerLayout must
     * be non-null. It also sets the menu icon, runs the first-run hint and registers the toggle
     * for drawer events.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        fragmentContainerView = (View) getActivity().findViewById(fragmentId).getParent();
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.myPrimaryDarkColor));

        actionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(), this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity
                // would return null, so they return early.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Persisting the flag on the first real open stops setup from auto-opening the
                // drawer on later launches.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }

                getActivity().supportInvalidateOptionsMenu();
                // Re-reads the stored config on each open, so the marker reflects counts saved
                // after the view was built.
                showRequestsMarker();
            }
        };

        // With the drawer indicator off, the toolbar shows the drawable set below, and navigation
        // clicks go to this listener. The listener checks visibility rather than fully-open state,
        // so a drawer caught mid-slide is closed.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NavigationDrawerFragment.this.drawerLayout.isDrawerVisible(Gravity.START)) {
                    NavigationDrawerFragment.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    NavigationDrawerFragment.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        setHomeAsUpIndicatorResource(R.drawable.ic_menu);

        // First-run hint: the drawer opens now, and 2000 ms later it closes if it is still open.
        // Recreated fragments skip this.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainerView);

            this.drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDrawerOpen()) {
                        NavigationDrawerFragment.this.drawerLayout.closeDrawer(fragmentContainerView);
                    }
                }
            }, 2000);
        }

        // Posted so syncState runs on a later main-loop pass, after the drawer layout has settled
        // its open or closed state, letting the indicator match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });

        // Registers the toggle so the onDrawerOpened and onDrawerClosed overrides above receive
        // drawer events.
        this.drawerLayout.setDrawerListener(actionBarDrawerToggle);
    }

    /**
     * Parses the stored scheduled-request count, and any parse failure counts as 0. For example,
     * "1" shows the single marker, "3" shows the multiple marker, and "0", "-2" or null hides it.
     * When showAgenda is false the marker is left untouched.
     */
    private void showRequestsMarker(){
        ConfigResponse config = PreferencesUtils.getObject("config", ConfigResponse.class);
        if (config.showAgenda()) {
            int qtdePedidos = 0;
            try { qtdePedidos = Integer.parseInt(config.getQtdePedidosAgendados()); } catch (Exception e) { }
            if (qtdePedidos == 0){
                requestsMarkerImageView.setVisibility(View.GONE);
            } else if (qtdePedidos == 1){
                requestsMarkerImageView.setImageResource(R.drawable.ic_marcador_corridas_um);
                requestsMarkerImageView.setVisibility(View.VISIBLE);
            } else if (qtdePedidos > 1) {
                requestsMarkerImageView.setImageResource(R.drawable.ic_marcador_corridas_um_mais);
                requestsMarkerImageView.setVisibility(View.VISIBLE);
            } else {
                requestsMarkerImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a count string to a menu icon: unparsable text or values below 1 give ic_menu, 1 gives
     * ic_menu_um, and 2 or more give ic_menu_um_mais. For example, "abc" gives ic_menu and "5"
     * gives ic_menu_um_mais.
     */
    @DrawableRes
    private int getRequestsMarkerResource(String requestsCount) {
        int requests = 0;
        try { requests = Integer.parseInt(requestsCount);  } catch (Exception e) { }
        if (requests < 1) {
            return R.drawable.ic_menu;
        } else if (requests == 1) {
            return R.drawable.ic_menu_um;
        } else {
            return R.drawable.ic_menu_um_mais;
        }
    }

    /**
     * Needs setup to have run; otherwise drawerLayout is null.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(fragmentContainerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView);
    }

    /**
     * Returns false before setup has assigned drawerLayout instead of throwing.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // actionBarDrawerToggle is set in setup, so a configuration change before setup would
        // reach a null toggle.
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Searches the container's parent view for googleDrawer; the result is null if that view is
     * absent.
     */
    public View getGoogleDrawer(){
        return fragmentContainerView.findViewById(R.id.googleDrawer);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return actionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Needs setup to have created the toggle; setup itself calls this with ic_menu.
     */
    public void setHomeAsUpIndicatorResource(@DrawableRes int drawableRes) {
        actionBarDrawerToggle.setHomeAsUpIndicator(drawableRes);
    }
}
