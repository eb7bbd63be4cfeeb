/*
 * Provides a base splash screen. It goes fullscreen and shows a privacy dialog; on acceptance it
 * plays each numbered splash drawable in turn with a fade in and fade out, then hands over through
 * onSplashStop. Refusing the dialog finishes the activity and exits the process. The subclass
 * supplies the background colour and decides what follows the splash.
 */
package com.lanbebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanbebex.sdk.Util.PrivacyMessageDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class LanbeBexSplashActivity extends Activity
{
    private RelativeLayout layout;
    private ImageView imageView;
    /**
     * Resource ids of lanbebex_splash_0, _1 and onward, in display order, filled by startSplash.
     */
    private List<Integer> resources = new ArrayList<Integer>();

    /**
     * Makes startAnimationFrom ignore a call while an image is still animating.
     */
    private boolean inAnimation = false;

    /**
     * Each image fades in over 500 ms, stays fully visible, then fades out from 1500 ms to 2000
     * ms. Passing false lets each child keep its own interpolator.
     */
    private static Animation getAnimation()
    {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1500);
        fadeOut.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(fadeOut);

        return animationSet;
    }

    /**
     * Shows the image at the given index; once past the last one it calls onSplashStop. The end
     * listener hides the layout and recurses with index + 1, so with three images onSplashStop
     * runs after about 6 seconds.
     */
    private void startAnimationFrom(final int index)
    {
        if (resources.size() > index) {
            if (!inAnimation) {
                inAnimation = true;
                imageView.setImageResource(resources.get(index));
                Animation animation = getAnimation();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layout.setVisibility(View.INVISIBLE);
                        inAnimation = false;

                        startAnimationFrom(index + 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(animation);
                layout.setVisibility(View.VISIBLE);
            }
        } else {
            onSplashStop();
        }
    }
    private void startPrivacyDialog(){
        PrivacyMessageDialog privacyMessageDialog = new PrivacyMessageDialog(this, new PrivacyMessageDialog.Callback() {
            @Override
            public void onAccept() {
                super.onAccept();
                LanbeBexSplashActivity.this.startSplash();
            }

            @Override
            public void onRefuse() {
                // System.exit ends the whole process, not just this activity.
                LanbeBexSplashActivity.this.finish();
                System.exit(0);
            }
        });
        privacyMessageDialog.show();
    }
    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    public void startSplash()
    {
        // Without a lanbebex_splash_0 drawable the splash is skipped. Otherwise ids are collected
        // from index 0 upward until the first missing one, so with _0, _1 and _3 present only _0
        // and _1 are shown.
        int identifier = getResources().getIdentifier("lanbebex_splash_0", "drawable", getPackageName());
        if(identifier == 0)
        {
            onSplashStop();
            return;
        }
        int idx = 0;
        resources.clear();
        while (true)
        {
            int resourceId = getResources().getIdentifier("lanbebex_splash_" + idx, "drawable", getPackageName());
            if(resourceId != 0)
                resources.add(resourceId);
            else
                break;

            idx += 1;
        }
        layout = new RelativeLayout(this);

        layout.setBackgroundColor(getBackgroundColor());
        // Starts hidden; startAnimationFrom makes it visible as each image begins.
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(imageView, imgLayoutParams);

        this.setContentView(layout, layoutParams);

        startAnimationFrom(0);
    }

    public void stopSplash()
    {
        // Cancels a running image without its end listener, so the chain does not go on to
        // onSplashStop a second time.
        if (layout != null && layout.getAnimation() != null) {
            layout.getAnimation().setAnimationListener(null);
            layout.clearAnimation();
            inAnimation = false;
        }
        onSplashStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result starts the splash sequence again.
        startSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Has to come before content is set, which happens only later, in startSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startPrivacyDialog();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
