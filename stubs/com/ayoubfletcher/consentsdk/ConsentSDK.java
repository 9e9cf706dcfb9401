// Stand-in for ConsentSDK: the user counts as outside the EEA, so no consent dialog is shown and requests are plain.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    private ConsentSDK() {
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    /** Answers at once on the calling thread: outside the EEA no consent is needed. */
    public void checkConsent(ConsentCallback callback) {
        callback.onResult(true);
    }

    public interface ConsentCallback {
        void onResult(boolean hasConsent);
    }

    public static class Builder {
        /** The consent dialog; never shown by this stand-in, so it stays null. */
        public static Dialog dialog;

        /**
         * Arguments given to the builder are all ignored here, whereas the library uses the tag,
         * policy and publisher id.
         */
        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }
}
