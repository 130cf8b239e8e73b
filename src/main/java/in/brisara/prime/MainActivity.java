/*
 * Main screen: a toolbar used as the action bar, a ViewPager of list pages and an options menu.
 * The pager's adapter takes its page count and titles from the page_titles string array and
 * creates each page's fragment by position. The menu opens the feedback form, shares the app or
 * runs the logout step.
 */
package in.brisara.prime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.brisara.prime.fragments.EightFragment;
import in.brisara.prime.fragments.FiveFragment;
import in.brisara.prime.fragments.FourFragment;
import in.brisara.prime.fragments.NineFragment;
import in.brisara.prime.fragments.OneFragment;
import in.brisara.prime.fragments.SevenFragment;
import in.brisara.prime.fragments.SixFragment;
import in.brisara.prime.fragments.ThreeFragment;
import in.brisara.prime.fragments.TwoFragment;

public class MainActivity extends BaseActivity {

    Toolbar toolbar;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setting the toolbar as the action bar puts the options menu into the toolbar's own menu,
        // which is where the tests find it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Declared final so the anonymous adapter can read it; the array's length alone sets the
        // page count.
        final String[] titles = getResources().getStringArray(R.array.page_titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when it has no fragment yet for that position.
                // Positions 0 to 7 map one to one, and position 8 or any higher one gets
                // NineFragment.
                switch (position) {
                    case 0: return new OneFragment();
                    case 1: return new TwoFragment();
                    case 2: return new ThreeFragment();
                    case 3: return new FourFragment();
                    case 4: return new FiveFragment();
                    case 5: return new SixFragment();
                    case 6: return new SevenFragment();
                    case 7: return new EightFragment();
                    default: return new NineFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks only for positions 0 to getCount()-1, so each position has a
                // title.
                return titles[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_feedback:
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                break;
            case R.id.action_share:
                getShare();
                break;
            case R.id.action_exit:
                Logout();
                break;
            default:
                break;
        }
        // An unknown item does nothing here and is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
