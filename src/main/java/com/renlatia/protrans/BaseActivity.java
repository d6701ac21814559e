/*
 * Gives each drawer screen a shared toolbar, drawer toggle and navigation menu. A subclass calls
 * onCreateDrawer once its layout is set. That call installs the toolbar as the action bar, lets
 * the subclass style it through displayActionBar, and registers this class as the menu's listener.
 * Menu picks then come back to onNavigationItemSelected, which closes the drawer and opens the
 * dashboard, the escalation screen or, on sign-out, the login screen as a fresh task.
 */
package com.renlatia.protrans;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

// The drawer shared by the dashboard, the lists, the shipment detail and its history
public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds the name the subclass passed to onCreateDrawer, and stays null until that call.
     * onNavigationItemSelected compares it with "DashBoardActivity" so the dashboard does not
     * reopen itself.
     */
    private String activityName;

    // Called by each screen after setContentView: its layout holds toolbar, drawer_layout and nav_view
    protected void onCreateDrawer(String activityName) {
        this.activityName = activityName;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs after setSupportActionBar, so the subclass's displayActionBar works on the toolbar
        // just installed.
        displayActionBar();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toggle's hamburger or arrow icon to whether the drawer is currently open.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    public abstract void displayActionBar();

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_dashboard:
                if (!"DashBoardActivity".equals(activityName)) {
                    Intent dashboard = new Intent(this, DashBoardActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, a dashboard already in the back stack has
                    // the screens above it finished and receives this intent, instead of a second
                    // dashboard being created.
                    dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(dashboard);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                }
                break;
            case R.id.nav_escalation:
                // Unlike the dashboard, escalation starts without checking activityName, so each
                // pick puts a new escalation screen on top.
                startActivity(new Intent(this, EscalationActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.nav_sign_out:
                Utilities.clearLogin(this);
                Intent login = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK empties the whole task, so Back from login cannot reach
                // a signed-in screen; finish() closes this one as well.
                login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);
                finish();
                break;
        }
        // Returns true for every id, including ids that match no case, so the item always counts
        // as handled.
        return true;
    }
}
