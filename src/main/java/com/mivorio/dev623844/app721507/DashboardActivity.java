/*
 * Base activity for dashboard screens; subclasses decide whether the action bar is hidden and
 * whether a content ad is shown. onCreate either hides the action bar or, when it stays, finds
 * this class's position in getActivityClasses() by full class name. It then adds the optional
 * content ad and notifies AdBanner. The options menu gains a share item handled here, while other
 * items go to AppIdentity and then to the superclass.
 */
package com.mivorio.dev623844.app721507;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioActivity
{
    /**
     * Position of this class in getActivityClasses(); stays -1 when the action bar is hidden or no
     * entry matches.
     */
    int matchedIndex = -1;
    private ImageView backgroundImage;

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean hasContentAd();

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(shouldHideActionBar())
        {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) actionBar.hide();
        }
        else if(matchedIndex == -1)
        {
            String[] dashNames = getActivityClasses();
            String className = getClass().getName();
            // Entries are names relative to the package, so "." is appended before comparing: an
            // entry "Home" matches only a class named package + ".Home".
            String packageName = getPackageName() + ".";

            int i = 0;
            for (String s : dashNames)
            {
                if (className.equals(packageName + s))
                {
                    matchedIndex = i;
                    break;
                }
                i++;
            }
        }

        if(hasContentAd())
        {
            // The current layout must contain a LinearLayout with id contentAdLayout for the ad to
            // be placed.
            AdBanner.addContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }

        AdBanner.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        if(inflater != null)
        {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the inflated menu and always shown as an action.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if(shareItem != null)
        {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Share is handled first, then AppIdentity, then the superclass; false is returned only
        // when none of them takes the item.
        if(item.getItemId() == R.id.share)
        {
            startActivity(DeviceSupport.createShareIntent(this));
            return true;
        }

        if(AppIdentity.handleMenuItem(this, item)) return true;

        if(super.onOptionsItemSelected(item)) return true;

        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
