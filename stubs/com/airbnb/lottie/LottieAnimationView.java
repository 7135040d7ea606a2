/* Stand-in for lottie's LottieAnimationView (lottie is served only as an AAR): it keeps the animation's name and whether it plays, and draws nothing. */
package com.airbnb.lottie;

import android.content.Context;
import android.widget.ImageView;

/** A view that plays a vector animation from the app's assets. */
public class LottieAnimationView extends ImageView {

    private String mAnimation;
    private boolean mLoop;
    private boolean mAnimating;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public void setAnimation(String assetName) {
        mAnimation = assetName;
    }

    public void loop(boolean loop) {
        mLoop = loop;
    }

    public void playAnimation() {
        mAnimating = true;
    }

    public void pauseAnimation() {
        mAnimating = false;
    }

    public boolean isAnimating() {
        return mAnimating;
    }
}
