// Stand-in for ConsentSDK (com.ayoubfletcher.consentsdk), the EEA ad-consent dialog, which no
// registry serves: the dialog asks agree or disagree and hands the choice to the callback. Only the
// members that the app calls.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private final Context context;
    private final String privacyUrl;

    public interface ConsentCallback {
        void onResult(boolean agreed);
    }

    ConsentSDK(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase(Locale.ROOT));
    }

    /**
     * The context is ignored and the request carries no consent setting, unlike ConsentSDK, which
     * builds a non-personalised request when the user's stored choice calls for one.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /** Shows Builder.dialog; the choice reaches the callback, which dismisses the dialog. */
    public void checkConsent(ConsentCallback callback) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText("Ads in this app are personalised with your consent. Privacy policy: " + privacyUrl);
        Button agree = new Button(context);
        agree.setText("Agree");
        agree.setOnClickListener(v -> callback.onResult(true));
        Button disagree = new Button(context);
        disagree.setText("Disagree");
        disagree.setOnClickListener(v -> callback.onResult(false));
        layout.addView(text);
        layout.addView(agree);
        layout.addView(disagree);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        Builder.dialog = dialog;
        dialog.show();
    }

    public static class Builder {
        public static Dialog dialog;
        final Context context;
        String privacyUrl, publisherId, logTag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
