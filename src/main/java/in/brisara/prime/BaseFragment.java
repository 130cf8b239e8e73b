/*
 * Fragment version of the BaseActivity preference and share helpers. It opens the same preferences
 * file with the same keys, so both share the member id and name. Every helper goes through
 * getActivity(), so it must only be called while the fragment is attached to an activity.
 */
package in.brisara.prime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment implements AppConstant {
    public static String PACKAGE_NAME = "in.brisara.prime";
    String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
    String SOURCE_LINK = "http://acme-academy.example/prime.apk";
    String IOS_LINK = "http://acme-academy.example/prime/client/module/user/login.php";

    //INTIALIZING MEMID
    public void storePreferencesMemId(int memId) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(SBS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(MEM_ID, memId);
        editor.apply();
    }

    public int getPreferencesMemId() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(SBS_PREFERENCES, Context.MODE_PRIVATE);
        // Returns 0 when no member id has been stored.
        return sharedPref.getInt(MEM_ID, 0);
    }

    //INTINALIZING NAME
    public void storePreferencesName(String Name) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(SBS_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(USER_NAME, Name);
        editor.apply();
    }

    public String getPreferencesName() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(SBS_PREFERENCES, Context.MODE_PRIVATE);
        // With no stored name this returns the key string "user_name", never null.
        return sharedPref.getString(USER_NAME, USER_NAME);
    }

    public void getShare(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Builds the same share text as BaseActivity.getShare, so changes to either copy must be
        // matched in the other.
        intent.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE + "\n" + PLAY_STORE_LINK + "\n\nor\n\n" + SOURCE_LINK + IOS_SHARE_MESSAGE + IOS_LINK);
        intent.putExtra(Intent.EXTRA_SUBJECT, "CHECK OUT FROM GOOGLE PLAY STORE !");
        startActivity(Intent.createChooser(intent, "Share"));

    }
}
