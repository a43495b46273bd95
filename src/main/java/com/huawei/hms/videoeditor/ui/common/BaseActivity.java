package com.huawei.hms.videoeditor.ui.common;

import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.ui.R;

/**
 * Base of the app's activities: colours the status and navigation bars and holds the view model factory.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Colour resource of the status bar; a subclass may set it before super.onCreate.
     */
    protected int statusBarColor = R.color.black;

    protected ViewModelProvider.Factory mFactory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFactory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, statusBarColor));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
    }
}
