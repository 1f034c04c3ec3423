/*
 * Each method builds an explicit Intent for one activity and starts it from the activity given at
 * construction. Only the signup and history screens get extras. The navigator keeps no state
 * besides that activity, so one instance can open any number of screens.
 */
package br.com.renrabex.taxifonecliente.util;

import android.app.Activity;
import android.content.Intent;

import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.FavoriteListActivity;
import br.com.renrabex.taxifonecliente.activity.HistoryListActivity;
import br.com.renrabex.taxifonecliente.activity.PartnersActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalManageActivity;
import br.com.renrabex.taxifonecliente.activity.PaypalPlusSetupActivity;
import br.com.renrabex.taxifonecliente.activity.SignupActivity;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;

import com.google.gson.Gson;

/**
 * Opens the app's screens from wherever they are reached.
 */
public class ApplicationNavigator {

    /**
     * Serves both as the context of each Intent and as the caller of startActivity.
     */
    private final Activity activity;

    public ApplicationNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * The user's data: the given account, or the stored one when it is null.
     */
    public void showSignupScreen(boolean isNewUser, LoginRequest account) {
        Intent intent = new Intent(activity, SignupActivity.class);
        // Always set, even when false, so the signup screen never needs its own default for it.
        intent.putExtra(SignupActivity.EXTRA_IS_NEW_USER, isNewUser);
        // The account travels as a JSON string, so the receiving screen must parse it back from
        // JSON into LoginRequest.
        if (account != null) {
            intent.putExtra(SignupActivity.EXTRA_ACCOUNT, new Gson().toJson(account));
        }
        activity.startActivity(intent);
    }

    public void showFavoriteListScreen() {
        activity.startActivity(new Intent(activity, FavoriteListActivity.class));
    }

    /**
     * The flag is passed unchanged as a boolean extra under HistoryListActivity's own key.
     */
    public void showHistoryListScreen(boolean scheduledOnly) {
        activity.startActivity(new Intent(activity, HistoryListActivity.class)
                .putExtra(HistoryListActivity.EXTRA_SCHEDULED_ONLY, scheduledOnly));
    }

    public void showCreditCardListScreen() {
        activity.startActivity(new Intent(activity, CreditCardListActivity.class));
    }

    public void showPaypalPlusSetupScreen() {
        activity.startActivity(new Intent(activity, PaypalPlusSetupActivity.class));
    }

    public void showPaypalManageScreen() {
        activity.startActivity(new Intent(activity, PaypalManageActivity.class));
    }

    public void showPartnersScreen() {
        activity.startActivity(new Intent(activity, PartnersActivity.class));
    }

    public void showCallStatusScreen() {
        activity.startActivity(new Intent(activity, CallStatusActivity.class));
    }
}
