package com.belsatra.filemanager.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.fragment.HomeFragment;
import com.belsatra.filemanager.util.NavState;

/**
 * Hosts every screen in R.id.frame, starting with HomeFragment.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Written by AppController.setListener.
     */
    public static MainActivityCallback callback;

    /**
     * The tag of whichever fragment R.id.frame shows.
     */
    public static String fragmentTag = "main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showHome();
        }
    }

    private void showHome() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, new HomeFragment(), fragmentTag)
                .commit();
    }

    /**
     * A list goes back to home; home leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (NavState.section != 0) {
            showHome();
        } else {
            super.onBackPressed();
        }
    }

    public interface MainActivityCallback {
    }
}
