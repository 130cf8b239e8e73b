package in.brisara.prime;

import android.os.Bundle;

import in.brisara.prime.fragments.NineFragment;

// Shows the member's feedback list, NineFragment, on a screen of its own.
public class FeedbackListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NineFragment()).commit();
        }
    }
}
