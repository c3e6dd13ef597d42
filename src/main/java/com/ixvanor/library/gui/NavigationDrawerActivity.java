/*
 * Base for screens with a toolbar and a start-edge navigation drawer, where subclasses supply
 * every layout, view and menu id and handle item selection. onCreate sets the content and attaches
 * the toolbar. It then ties an ActionBarDrawerToggle between the drawer and the toolbar and routes
 * navigation item clicks back to this activity's onNavigationItemSelected.
 */
package com.ixvanor.library.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.ixvanor.allnewspapers.R;

public abstract class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Every id must name a view or menu present in the layout from getLayoutResourceId, since
     * onCreate and onBackPressed use the looked-up views directly.
     */
    public abstract int getToolbarResourceId();

    public abstract int getLayoutResourceId();

    public abstract int getNavigationViewResourceId();

    public abstract int getDrawerResourceId();

    public abstract int getDrawerListMenuResourceId();

    public abstract boolean getScreenOnWhenReading();

    @Override
    public abstract boolean onNavigationItemSelected(MenuItem item);

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(getDrawerResourceId());

        // Back closes the start-edge drawer when it is open; otherwise default back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);

        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        Toolbar toolbar = findViewById(getToolbarResourceId());

        setSupportActionBar(toolbar);

        if(getScreenOnWhenReading())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DrawerLayout drawer = findViewById(getDrawerResourceId());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registered as the drawer listener so the toolbar icon follows the drawer as it opens and
        // closes; setDrawerListener replaces any listener set earlier.
        drawer.setDrawerListener(toggle);

        // Sync the toggle indicator with the drawer's current state
        toggle.syncState();

        NavigationView navigationView = findViewById(getNavigationViewResourceId());
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The drawer list menu resource also fills the options menu, and returning true shows it.
        getMenuInflater().inflate(getDrawerListMenuResourceId(), menu);
        return true;
    }

    @Override
    public abstract boolean onOptionsItemSelected(MenuItem item);
}
