/*
 * Builds the winners screen: a banner ad, a title naming the saved grid size, and two swipeable
 * leaderboard pages under tabs. onCreate loads the banner, reads the grid size from preferences,
 * fills the pager through ViewPagerAdapter, links the tabs to the pager and then restyles the tab
 * text.
 */
package zalvaro.numberpuzzle.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.topten.AllUserTopTenFragment;
import app.topten.DeviceTopTenFragment;

import java.util.ArrayList;
import java.util.List;

import zalvaro.numberpuzzle.R;

public class WinnerActivity extends AppCompatActivity {

  private static SharedPreferences prefs;
  public static int gridSize;
  private AdView bannerAdView;
  private TextView titleView;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private FrameLayout adContainer;

  private void loadBannerAd() {
    AdRequest adRequest =new AdRequest.Builder().build();
    // The full width, at height 70, is passed on unchanged to the banner size.
    AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 70);
    bannerAdView.setAdSize(adSize);
    bannerAdView.loadAd(adRequest);
  }

  /**
   * Pages keep insertion order, so position 0 is the device list and position 1 the all-user list.
   * Their titles become the tab labels.
   */
  private void setupViewPager(ViewPager viewPager) {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    adapter.addFragment(new DeviceTopTenFragment(), "Your Top Ten");
    adapter.addFragment(new AllUserTopTenFragment(),  "All User");
    viewPager.setAdapter(adapter);

  }

  /**
   * The tab layout's first child holds one view per tab, and each TextView inside those views gets
   * the asset font. Tabs only exist after setupWithViewPager, so this must run after it.
   */
  public void applyTabFonts() {
    ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

    int tabsCount = tabStrip.getChildCount();

    for (int j = 0; j < tabsCount; j++) {
      ViewGroup tabViewChild = (ViewGroup) tabStrip.getChildAt(j);
      int tabChildsCount = tabViewChild.getChildCount();

      for (int i = 0; i < tabChildsCount; i++) {
        View tabViewChildAt = tabViewChild.getChildAt(i);

        if (tabViewChildAt instanceof TextView) {
          ((TextView) tabViewChildAt).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/fonts.TTF"));
        }
      }
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_winner);
    titleView = findViewById(R.id.winnertitle);

    adContainer = findViewById(R.id.adContainerView);
    bannerAdView = new AdView(this);
    // The ad unit id is set before the view is added and before loadBannerAd starts the request.
    bannerAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
    adContainer.addView(bannerAdView);
    loadBannerAd();

    prefs = getSharedPreferences("GRIDANDTHEME", Context.MODE_PRIVATE);
    // Defaults to 3 when nothing was saved, giving the title "WinnerList  (3x3)".
    gridSize = prefs.getInt("gridesize", 3);
    titleView.setTextSize(16);
    titleView.setText("WinnerList  (" + gridSize + "x" + gridSize + ")");
    viewPager = findViewById(R.id.viewpager);
    setupViewPager(viewPager);

    tabLayout = findViewById(R.id.tabs);
    // Creates one tab per adapter page, labelled by getPageTitle, so the adapter must be set on
    // the pager first.
    tabLayout.setupWithViewPager(viewPager);

    applyTabFonts();
  }

  /**
   * Fragments and titles sit in two parallel lists that addFragment keeps the same length, so one
   * position indexes both.
   */
  class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }
  }

}
