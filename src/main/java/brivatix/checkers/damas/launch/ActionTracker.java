/*
 * Opens outside screens from static helpers that hold no state: store pages, a social page and an
 * invite flow. Each helper tries a preferred intent first. If that cannot be launched, it starts a
 * plainer one, such as a web address or an email chooser.
 */
package brivatix.checkers.damas.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.android.gms.appinvite.AppInviteInvitation;

import java.util.Locale;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

public class ActionTracker {

    /**
     * Open chess game.
     *
     * @param context the context
     */
    public static void openChessGame(Context context) {
        openStorePage(context, "com.example.chess");
    }

    /**
     * Open own store page.
     *
     * @param context the context
     */
    public static void openOwnStorePage(Context context) {
        openStorePage(context, "brivatix.checkers.damas");
    }


    /**
     * Both store helpers funnel through here, so the store app's market: link and the web fallback
     * are built from the same package name.
     */
    private static void openStorePage(Context context, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri(appPackage));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means no installed app handles the market: scheme, so the
            // same details page is opened through the web store address instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, webStoreUri(appPackage)));
        }
    }

    /**
     * Web store uri uri.
     *
     * @param appPackage the app package
     * @return the uri
     */
    public static Uri webStoreUri(String appPackage) {
        // The package name is appended unencoded, so callers must pass a plain package id.
        return Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage);
    }

    private static Uri marketUri(String appPackage) {
        return Uri.parse("market://details?id=" + appPackage);
    }


    /**
     * Open facebook page.
     *
     * @param context the context
     */
    public static void openFacebookPage(Context context) {
        try {
            // getPackageInfo throws when the package is not installed; that lands in the catch
            // below and opens the page in a browser.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (info.versionCode >= 3002850) { //newer versions of fb app
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/examplegames")));
            } else { //older versions of fb app
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/examplepage")));
            }
        } catch (Exception e) {
            // Every exception from the branches above ends here, including one thrown by
            // startActivity for the fb: links.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames")));
        }
    }

    public static void shareInvite(GameActivity activity) {
        String appName = activity.getString(R.string.app_name);
        String invitationMessage = activity.getString(R.string.recommend_friend_message);
        // The string resource is a format taking the device's two-letter language code, for
        // example "es" on a Spanish-language device, so the link can point at a localized page.
        String appUri = activity.getString(R.string.app_google_play_link, Locale.getDefault().getLanguage());

        // The deep link and the call-to-action text travel with the invitation, so the receiver
        // sees the install button and the store link.
        Intent builder = new AppInviteInvitation.IntentBuilder(appName)
                .setMessage(invitationMessage)
                .setDeepLink(Uri.parse(appUri))
                .setCallToActionText(activity.getString(R.string.install))
                .build();
        try {
            // Request codes 113 and 114 differ, so an invite result could be told apart from an
            // email fallback result; onActivityResult currently acts on neither.
            activity.startActivityForResult(builder, 113);
        } catch (ActivityNotFoundException e) {
            String message = activity.getString(R.string.app_description);
            // ACTION_SENDTO with a mailto: URI and an empty address limits handlers to email apps
            // and leaves the recipient for the user to fill in.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, invitationMessage);
            // The body is the app description, a blank line, then the same store link used as the
            // invitation's deep link.
            intent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + appUri);
            activity.startActivityForResult(Intent.createChooser(intent, "Email"), 114);
        }
    }
}
