/*
 * Shows a crash screen driven by the CaocConfig carried in the launching intent, and finishes at
 * once when the intent carries none. The restart button restarts the app through
 * CustomActivityOnCrash when restarting is enabled and a restart activity class is set, and closes
 * the app otherwise. When error details are enabled, the second button opens a dialog with the
 * full error text from the same intent, which can be copied to the clipboard; otherwise that
 * button is hidden. DefaultErrorPresenter is its paired presenter.
 */
package com.android.baselib.util.crash.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.android.baselib.R;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.util.crash.CustomActivityOnCrash;
import com.android.baselib.util.crash.DefaultErrorContract;
import com.android.baselib.util.crash.config.CaocConfig;

public final class DefaultErrorActivity
        extends BaseActivity<DefaultErrorActivity, DefaultErrorPresenter> implements DefaultErrorContract.View {
    private Button restartButton;
    private Button moreInfoButton;
    private ImageView errorImageView;

    @Override
    protected boolean extendToStstusbar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.customactivityoncrash_default_error_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);
        moreInfoButton = findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        errorImageView = findViewById(R.id.customactivityoncrash_error_activity_image);
        // The config is read before any listener is wired because loadConfig dereferences it
        // throughout; returning right after finish() keeps a null config from reaching it.
        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        if (config == null){

            //No config in the intent - just finish the activity.
            finish();
            return;
        }
        loadConfig(config);

    }

    private void loadConfig(final CaocConfig config) {
        // Only the restart case gets new text; otherwise the button keeps the text from the
        // layout, and the click handler below closes the app instead.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
                restartButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            }

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the test used for the label, so a button labelled for restart restarts
                // and any other label closes.
                if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
                    CustomActivityOnCrash.restartApplication(DefaultErrorActivity.this, config);
                } else {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, config);
                }
            }
        });
        if (config.isShowErrorDetails()) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is the full details string, built from this activity's intent
                    // each time the button is pressed; the close button has a null listener, so it
                    // only dismisses.
                    final AlertDialog dialog = new AlertDialog.Builder(DefaultErrorActivity.this)
                            .setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                            .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorToClipboard();
                                }
                            })
                            .show();
                    // The message view is looked up after show(), since an AlertDialog creates its
                    // content views when it is shown; if the view is absent the default text size
                    // stays.
                    TextView textView = dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                }
            });
        } else {
            moreInfoButton.setVisibility(View.GONE);
        }

        // A null drawable leaves the image from the layout in place.
        Integer errorDrawable = config.getErrorDrawable();
        if (errorDrawable != null) {
            errorImageView.setImageDrawable(
                    ResourcesCompat.getDrawable(getResources(), errorDrawable, getTheme())
            );
        }
    }

    private void copyErrorToClipboard() {
        final String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent());

        //Get the ClipboardManager
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            //Creating the ClipData
            ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorInformation);

            //Setting it as primary clip
            clipboard.setPrimaryClip(clip);

            //Letting the user know we are done
            Toast.makeText(DefaultErrorActivity.this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void singleClick(View v) {

    }
}
