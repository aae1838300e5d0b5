/* Stand-in for the AdBuddiz ad SDK, which no registry serves (see README). */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.purplebrain.adbuddiz.sdk.admanager.a_2;
import com.purplebrain.adbuddiz.sdk.admanager.i;
import com.purplebrain.adbuddiz.sdk.h.s;

import org.json.JSONException;

/**
 * The SDK's entry point. Every call runs through the ad manager a_2, so its rules decide what is
 * loaded and when an ad may show.
 */
public final class AdBuddiz {

    private static Context context;

    private AdBuddiz() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setPublisherKey(String publisherKey) {
        i.a().a(publisherKey);
    }

    /**
     * Takes back the ads saved by the last run and starts loading when no valid next ad is left.
     */
    public static void cacheAds(Activity activity) {
        context = activity.getApplicationContext();
        a_2 manager = a_2.a();
        manager.b = true;
        try {
            manager.nextAdToShow = a_2.b(context);
            manager.c = a_2.c(context);
        } catch (JSONException e) {
            s.a("AdBuddiz.cacheAds() Exception :", e);
        }
        a_2.a(context);
        if (a_2.a(manager.nextAdToShow)) {
            manager.c((com.purplebrain.adbuddiz.sdk.e.a.a_2) null);
        }
    }

    public static boolean isReadyToShowAd(Activity activity) {
        try {
            return a_2.a().b() != null;
        } catch (com.purplebrain.adbuddiz.sdk.b.g | com.purplebrain.adbuddiz.sdk.b.l
                | com.purplebrain.adbuddiz.sdk.b.m e) {
            return false;
        }
    }

    /**
     * Shows the next ad as a full-screen placeholder. Closing it tells the manager that the ad was
     * shown.
     */
    public static void showAd(Activity activity) {
        if (!isReadyToShowAd(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(48);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                a_2.a().c();
            }
        });
        dialog.show();
    }
}
