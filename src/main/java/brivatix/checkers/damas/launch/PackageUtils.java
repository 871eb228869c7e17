package brivatix.checkers.damas.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import brivatix.checkers.damas.R;

/**
 * Package lookups and the terms and privacy page.
 */
public class PackageUtils {

    /**
     * Is installed.
     *
     * @param context     the context
     * @param packageName the package to look up
     * @return true when the package manager knows the package
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Open terms and privacy.
     *
     * @param context the context
     */
    public static void openTermsAndPrivacy(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.terms_and_privacy_link))));
    }
}
