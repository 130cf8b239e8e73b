/*
 * Abstract activity base that gives subclasses four things: reading and writing the member id and
 * user name in the private preferences file, an exit confirmation dialog, and a plain-text share
 * chooser. The store methods use apply(), which updates the in-memory preferences at once and
 * writes to disk in the background. A get call made right after a store in the same process
 * therefore sees the new value.
 */
package in.brisara.prime;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements AppConstant {
    /**
     * FeedbackActivity declares its own static memId, which hides this field inside that class.
     */
    public static int memId;
    public static String PACKAGE_NAME = "in.brisara.prime";
    String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    String SOURCE_LINK = "http://acme-academy.example/prime.apk";
    String IOS_LINK = "http://acme-academy.example/prime/client/module/user/login.php";

    //INTIALIZING MEMID
    public void storePreferencesMemId(int memId) {
        SharedPreferences sharedPref = getSharedPreferences(SBS_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(MEM_ID, memId);
        editor.apply();
    }

    public int getPreferencesMemId() {
        SharedPreferences sharedPref = getSharedPreferences(SBS_PREFERENCES, MODE_PRIVATE);
        // Returns 0 when no id has been stored yet, so callers get 0 before any store.
        return sharedPref.getInt(MEM_ID, 0);
    }

    //INTINALIZING NAME
    public void storePreferencesName(String Name) {
        SharedPreferences sharedPref = getSharedPreferences(SBS_PREFERENCES, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_NAME, Name);
        editor.apply();
    }

    public String getPreferencesName() {
        SharedPreferences sharedPref = getSharedPreferences(SBS_PREFERENCES, MODE_PRIVATE);
        // The default is the key string itself. With no stored name the result is "user_name",
        // never null.
        return sharedPref.getString(USER_NAME, USER_NAME);
    }

    /**
     * Because setCancelable(false) is set, the back key and outside touches do not close the
     * dialog; only its two buttons do. "Yes" only finishes this activity and leaves the stored
     * preferences as they are.
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void getShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Text order: share message, store link, "or", direct download link, the iOS line, then
        // the web login link.
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE + "\n" + PLAY_STORE_LINK + "\n\nor\n\n" + SOURCE_LINK + IOS_SHARE_MESSAGE + IOS_LINK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "CHECK OUT FROM GOOGLE PLAY STORE !");
        // createChooser asks the user to pick a target app each time instead of using a saved
        // default.
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
