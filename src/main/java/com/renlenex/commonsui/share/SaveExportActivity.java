/*
 * Hosts the save/export fragment in a window as wide as the screen's shorter side and docked to
 * the bottom, passing the launch intent's extras on as fragment arguments. A downward drag of more
 * than 20 pixels closes it, and each finish plays a slide-out-to-bottom exit animation.
 */
package com.renlenex.commonsui.share;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.renlenex.commonsui.R;
import com.renlenex.commonsui.activity.BaseActivity;

public class SaveExportActivity extends BaseActivity {

    private float touchStartY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Sensor orientation is requested only when the fixOrientation extra is present and true.
        if (null != intent && intent.hasExtra("fixOrientation") && getIntent().getBooleanExtra("fixOrientation", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The shorter side keeps the width the same in both orientations, e.g. 1080 on a 1080x1920
        // screen.
        params.width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        setContentView(R.layout.save_export_layout);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Looking up by tag shows a fragment the manager already holds instead of adding a second
        // copy.
        Fragment f = getFragmentManager().findFragmentByTag("export_fragment_tag");
        if (null == f) {
            f = new SaveExportFragment();
            if (getIntent() != null && getIntent().getExtras() != null)
                f.setArguments(getIntent().getExtras());
            transaction.add(R.id.si_ui_export_frame, f, "export_fragment_tag");
        } else {
            transaction.show(f);
        }
        transaction.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Finishes once the finger is more than 20 px below its down point, e.g. down at
                // 100 and moved to 121.
                if (event.getY() - touchStartY > 20) {
                    finish();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish() so the close uses no enter animation and slides this
        // window out downward.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
