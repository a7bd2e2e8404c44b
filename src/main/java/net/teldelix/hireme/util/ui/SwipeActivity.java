package net.teldelix.hireme.util.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.astuetz.PagerSlidingTabStrip;

import net.teldelix.hireme.R;

/**
 * Abstract class for displaying a horizontal swipe interface.
 */
public abstract class SwipeActivity extends AppCompatActivity {

    protected FullScreenPagerAdapter swipePagerAdapter;
    private ViewPager viewPager;
    private boolean visibilityLost;

    /**
     * To be implemented by concrete subclasses.
     * @return The fragments to be displayed
     */
    protected abstract FullScreenFragment[] createFragments();

    /**
     * Create the pager adapter. This function should usually not be overridden.
     * @return The adapter holding the fragments from {@link #createFragments()}
     */
    protected FullScreenPagerAdapter createPagerAdapter() {
        // Each call builds new fragment instances, because createFragments() is called again every
        // time.
        return new FullScreenPagerAdapter(this, createFragments());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_swipe);

        swipePagerAdapter = createPagerAdapter();

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter must be set before the tab strip is bound below, because the tab strip reads
        // the pager's adapter when it is bound.
        viewPager.setAdapter(swipePagerAdapter);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // This starts as the page shown at setup, so the first selection has a page to notify
            // of losing visibility.
            private FullScreenFragment currentActive = swipePagerAdapter.getItem(viewPager.getCurrentItem());

            @Override
            public void onPageSelected(int position) {
                // The old page is told it is hidden before the new page is told it is shown.
                currentActive.onLosingVisibility(SwipeActivity.this);
                currentActive = swipePagerAdapter.getItem(position);
                currentActive.onGettingVisibility(SwipeActivity.this);
            }
        });

        // send the first fragment visible notification directly after setup
        swipePagerAdapter.getItem(viewPager.getCurrentItem()).onGettingVisibility(this);
    }

    @Override
    protected void onPause() {
        // The page is told it is hidden before the superclass pauses.
        swipePagerAdapter.getItem(viewPager.getCurrentItem()).onLosingVisibility(this);
        visibilityLost = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (visibilityLost) {
            visibilityLost = false;
            swipePagerAdapter.getItem(viewPager.getCurrentItem()).onGettingVisibility(this);
        }
    }
}
