/*
 * Applies a "Polygonize" effect to the image whose path arrives in the "SelectedImage" extra and
 * lets the user tune it before saving. onCreate builds an EffectsContext, binds it to the
 * EffectView, sets default blendmode, density and fade, and wires a row of blend-mode labels plus
 * two seek bars; each change writes one effect parameter and re-runs setEffectAsync. onStart
 * reapplies all three parameters from selectedBlendMode and the seek bars, and onResume decodes
 * and loads the bitmap again, so state carries over when the user returns. The OK button renders
 * the result, saves it and opens ShareActivity with the "PolygonImage" extra; onDestroy disposes
 * the context.
 */
package com.telnevia.polygon.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.telnevia.polygon.MediaScannerNotifier;
import com.telnevia.polygon.R;
import com.telnevia.polygon.Utils;
import com.telnevia.polygon.analitics.EventsFactory;
import com.renlenex.analytics.PAanalytics;
import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.utils.listeners.ProgressListener;
import com.renlenex.effects.view.EffectView;

import java.util.ArrayList;
import java.util.List;

public class PolygonEffectActivity extends AppCompatActivity {

    // the effectView
    private EffectView effectView = null;

    // um die Effekt-Attribute zu speichern
    private Effect effect;

    // um verschiedene OpenGL-Kontexte zu erstellen. wobei ein Kontext mehrere Effekte beinhaltet
    private EffectsContext effectsContext;

    // der Bitmap-Pfad des geladenen Bildes
    private String imagePath;
    private LinearLayout blendModeLayout;
    private SeekBar densitySeekBar;
    private SeekBar fadeSeekBar;
    private TextView densityText;
    private TextView fadeText;
    private ProgressBar progressBar;
    private HorizontalScrollView blendModeScrollView;
    /**
     * Blend mode name in its original case; onStart restores it into the effect and the save event
     * reports it.
     */
    private String selectedBlendMode;
    /**
     * Blend modes in display order; labels show them uppercased and findBlendMode maps a label
     * back to its entry here.
     */
    private List<String> blendModes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.effect_activity);
        densitySeekBar = (SeekBar) findViewById(R.id.seekBarDensity);
        fadeSeekBar = (SeekBar) findViewById(R.id.seekBarFade);
        blendModeLayout = (LinearLayout) findViewById(R.id.scrollBlendmode);
        densityText =  (TextView) findViewById(R.id.textViewDensity);
        fadeText =  (TextView) findViewById(R.id.textViewFade);
        progressBar = (ProgressBar) findViewById(R.id.progressBarEffect);
        blendModeScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollBlendmode);

        // get the image path from the intent
        imagePath = getIntent().getStringExtra("SelectedImage");

        // initialize the effectsContext
        effectsContext = new EffectsContext(this.getApplicationContext(), null);

        // find the effectView
        effectView = (EffectView) findViewById(R.id.imageViewEffect);


        // create an effect
        effect = effectsContext.createEffect("Polygonize");

        // give the effectView the context
        effectView.setEffectContext(effectsContext);

        // onStart, which runs after onCreate, overwrites density and fade with the seek bars'
        // current progress, so the 50s here matter only for the first render started below.
        effect.getParameter("blendmode").setValue("Normal");
        selectedBlendMode = "Normal";
        effect.getParameter("density").setValue(50);
        effect.getParameter("fade").setValue(50);

        final PolygonEffectActivity activity = this;
        // show the processing progress
        effectView.progressListener = new ProgressListener() {
            @Override
            public void onChanged(final int percent) {

                // 100 marks a finished render and hides the bar; any other value shows it with
                // that percentage.
                if (percent == 100) {
                    activity.progressBar.setVisibility(View.INVISIBLE);
                } else {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.progressBar.setProgress(percent);
                }
            }
        };

        // apply the effect in the EffectView
        effectView.setEffectAsync(effect);


        // get the public parameters of the effect
        effect.getPublicParameters();

        // The mode list is reordered by fixed indices for display, so the parameter must offer at
        // least six values, otherwise get throws IndexOutOfBoundsException.
        List<String> values = ((EnumParameter) effect.getParameter("blendmode")).getValues();
        blendModes = new ArrayList<>();

        blendModes.add(values.get(0));
        blendModes.add(values.get(2));
        blendModes.add(values.get(5));
        blendModes.add(values.get(3));
        blendModes.add(values.get(4));
        blendModes.add(values.get(1));


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels, captured once and used to centre tapped labels in the scroll
        // view.
        final int screenWidth = size.x;


        for (int i = 0; i < blendModes.size(); i++) {
            final TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.text_view_padding), 0);

            // Only the first label also gets a left margin, so the row starts with the same gap
            // that follows each label.
            if (i == 0)
                params.setMargins((int) getResources().getDimension(R.dimen.text_view_padding), 0, (int) getResources().getDimension(R.dimen.text_view_padding), 0);
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding((int) getResources().getDimension(R.dimen.text_view_padding)
                    , (int) getResources().getDimension(R.dimen.text_view_padding)
                    , (int) getResources().getDimension(R.dimen.text_view_padding)
                    , (int) getResources().getDimension(R.dimen.text_view_padding));
            tv.setClickable(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.effectviewtextsize));

            tv.setText(blendModes.get(i).toUpperCase());
            final Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            tv.setTextColor(getResources().getColor(R.color.text_color));
            tv.setTypeface(type);

            blendModeLayout.addView(tv);
            // The first label starts out highlighted, before any tap.
            if (i == 0) {
                tv.setBackgroundResource(R.drawable.rounded_corner);
                tv.setTextColor(getResources().getColor(R.color.colorItems));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label text is uppercased, so findBlendMode converts it back to the
                    // original-case name that the parameter is set to.
                    effect.getParameter("blendmode").setValue(findBlendMode(((TextView) v).getText().toString()));
                    selectedBlendMode = (findBlendMode(((TextView) v).getText().toString()));
                    // Resets every label to the unselected look before highlighting the tapped
                    // one, so only one stays marked.
                    for (int j = 0; j < blendModeLayout.getChildCount(); j++) {
                        blendModeLayout.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.colorBackground));
                        ((TextView) blendModeLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.text_color));
                    }
                    // Centres the tapped label: with screenWidth 1080, left 900 and width 200,
                    // scrollTo is 900 - 540 + 100 = 460; negative values for labels near the start
                    // are clamped by the scroll view.
                    int scrollTo = v.getLeft() - screenWidth / 2 + v.getWidth() / 2;
                    blendModeScrollView.smoothScrollTo(scrollTo, 0);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.colorItems));
                    v.setBackgroundResource(R.drawable.rounded_corner);
                    effectView.setEffectAsync(effect);


                }
            });
        }

        // update the effect when the user moves the seek bars
        densitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes also update the text and
                // start a new render.
                activity.densityText.setText(String.valueOf(progress));
                effect.getParameter("density").setValue(progress);
                effectView.setEffectAsync(effect);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same flow as density, applied to the fade parameter.
                activity.fadeText.setText(String.valueOf(progress));
                effect.getParameter("fade").setValue(progress);
                effectView.setEffectAsync(effect);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Returns the blendModes entry whose uppercase form equals s, or an empty string when none
     * matches; labels are built from that same list.
     */
    private String findBlendMode(String s) {
        for (String mode : blendModes) {
            if (mode.toUpperCase().equals(s))
                return mode;
        }
        return "";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the buttons that the two click handlers disable, so they work again when the
        // user comes back to this screen.
        findViewById(R.id.imageButtonOKEffect).setEnabled(true);
        findViewById(R.id.imageButtonBackEffect).setEnabled(true);


        // Pushes the UI's current choices back into the effect and starts a fresh render.
        effect.getParameter("blendmode").setValue(selectedBlendMode);
        effect.getParameter("density").setValue(densitySeekBar.getProgress());
        effect.getParameter("fade").setValue(fadeSeekBar.getProgress());
        effectView.setEffectAsync(effect);
    }


    @Override
    protected void onResume() {
        super.onResume();
        effectView.onResume();
        // The bitmap is decoded and loaded on every resume, after effectView.onResume.
        effectView.setImageBitmapAsync(Utils.decodeScaledBitmap(imagePath));
    }

    @Override
    protected void onPause() {
        super.onPause();
        effectView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EffectsContext created in onCreate.
        effectsContext.dispose();
    }


    public void imageButtonBackEffect(View v) {
        onBackPressed();
        // Disabled after going back; onStart enables it again if the screen returns.
        v.setEnabled(false);
    }

    public void imageButtonOKEffect(View v) {

        // The continuation passed to onSuccess runs only when the render task succeeds.
        effectView.requestDestinationImageAsync(null).onSuccess(new Continuation<Bitmap, Object>() {
            @Override
            public Object then(Task<Bitmap> task) {
                if (task.getResult() != null) {
                    String path = Utils.saveBitmap(task.getResult());
                    new MediaScannerNotifier(getApplicationContext(), path, Utils.getMimeType(path));

                    Intent intent = new Intent(PolygonEffectActivity.this, ShareActivity.class);
                    intent.putExtra("PolygonImage", path);
                    startActivity(intent);
                } else {
                    // Throwing inside a bolts continuation faults the task that onSuccess returns
                    // rather than propagating here.
                    throw new RuntimeException("No Image Saved");
                }
                return null;
            }
        });
        // Logged right away with the current settings, without waiting for the save to finish.
        PAanalytics.INSTANCE.logEvent(new EventsFactory.EditorSave(
                densitySeekBar.getProgress(),
                fadeSeekBar.getProgress(),
                selectedBlendMode));
        // Disabled so repeated taps don't start more saves; onStart re-enables it.
        v.setEnabled(false);
    }

}
