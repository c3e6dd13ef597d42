package com.ixvanor.library.gui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.d_2;
import androidx.appcompat.app.f_2;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Base activity with a navigation drawer. Subclasses supply the resource ids and handle menu and
 * drawer item selection.
 */
public abstract class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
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

        View drawerView = drawer.e(8388611);   // GRAVITY_START=8388611

        // Back goes to the drawer only when a start-edge drawer view exists and passes
        // DrawerLayout.m; otherwise default back handling runs.
        if (drawerView != null && DrawerLayout.m(drawerView))
        {
            drawer.c();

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

        // The toolbar must be the action bar before the toggle below is built from it.
        setSupportActionBar(toolbar);

        if(getScreenOnWhenReading())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DrawerLayout drawer = findViewById(getDrawerResourceId());

        f_2 toggle = new f_2(this, drawer, toolbar);
        drawer.setDrawerListener(toggle);

        // Sync the toggle indicator with the drawer's current state
        DrawerLayout toggleDrawer = toggle.b;
        View drawerView = toggleDrawer.e(8388611);
        if (drawerView != null && DrawerLayout.m(drawerView))
        {
            // 1.0F when the start drawer view passes m at creation, otherwise 0.0F.
            toggle.d(1.0F);
        } else
        {
            toggle.d(0.0F);
        }
        View currentDrawerView = toggleDrawer.e(8388611);
        // The same check chooses between toggle.e and toggle.d.
        int contentDescription = (currentDrawerView != null && DrawerLayout.m(currentDrawerView)) ? toggle.e : toggle.d;
        d_2 delegate = toggle.a;
        if (!toggle.f && !delegate.e())
        {
            // Set at most once, only while f is false and delegate.e() returns false.
            toggle.f = true;
        }
        delegate.j(toggle.c, contentDescription);

        NavigationView navigationView = findViewById(getNavigationViewResourceId());
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(getDrawerListMenuResourceId(), menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public abstract boolean onOptionsItemSelected(MenuItem item);
}
