/*
 * Sets up the single activity's navigation and links the action bar to the NavController, so the
 * Up button navigates back through the graph. Activity results reach the fragments shown inside
 * the navigation host, because onActivityResult forwards them. A resumed flag is exposed with a
 * getter and setter. A billing manager is kept in step with the activity's resume and destroy
 * calls.
 */
package com.taldezo.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.billing.BillingManager;
import com.taldezo.tyf.extensions.AdsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Hosts the navigation graph and, only when AdsKt.isPro() is true at creation, owns a
 * BillingManager from onCreate until onDestroy.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate; onSupportNavigateUp depends on it, so Up before onCreate would dereference
     * null.
     */
    private NavController navController;
    /**
     * Cleared in onPause; this class never sets it to true, so it stays false until a caller uses
     * setResumed.
     */
    private boolean resumed;
    /**
     * Null for non-pro users and after onDestroy, so callers of getBillingManager must handle null.
     */
    private BillingManager billingManager;

    @Override
    public boolean onSupportNavigateUp() {
        return navController.navigateUp();
    }

    public final BillingManager getBillingManager() {
        return billingManager;
    }

    public final boolean getResumed() {
        return resumed;
    }

    public final void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Only the first fragment in the activity's manager is checked; if it is not a
        // NavHostFragment, the result goes no further than super.
        Object first = CollectionsKt.firstOrNull(fragments);
        NavHostFragment navHost = first instanceof NavHostFragment ? (NavHostFragment) first : null;
        // Forward the result to the fragments hosted by the navigation host
        if (navHost != null) {
            FragmentManager childManager = navHost.getChildFragmentManager();
            if (childManager != null) {
                Iterable<Fragment> children = childManager.getFragments();
                if (children != null) {
                    for (Fragment child : children) {
                        // Every child gets the same request code, so each fragment must check
                        // requestCode itself before acting.
                        child.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Creates the view model scoped to this activity
        ViewModelProviders.of(this).get(FlagViewModel.class);
        // Runs after setContentView, because the nav host fragment is found through the inflated
        // layout.
        NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);
        navController = controller;
        NavigationUI.setupActionBarWithNavController(this, controller);
        // Checked only once here; if isPro changes later, the manager is neither created nor
        // dropped until the activity is recreated.
        if (AdsKt.isPro()) {
            Context applicationContext = getApplicationContext();
            billingManager = new BillingManager(applicationContext);
        }
    }

    @Override
    protected void onDestroy() {
        BillingManager manager = billingManager;
        if (manager != null) {
            manager.destroy();
        }
        // Cleared after destroy so that getBillingManager and onResume never reach a destroyed
        // manager.
        billingManager = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BillingManager manager = billingManager;
        if (manager != null) {
            manager.onResume();
        }
    }
}
