/*
 * Ties the splash layout to a binding holding its root ConstraintLayout and its one animation
 * ImageView. inflate builds activity_splash and passes it to bind, which throws if that view is
 * absent.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashAnimationIv;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView splashAnimationIv) {
    this.rootView = rootView;
    this.splashAnimationIv = splashAnimationIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root itself is kept for bind, and attachment is left to the branch below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "splashAnimationIv";
      // The lookup uses R.id.splash_animation_iv, but a failure message reports the field name
      // splashAnimationIv, so the text differs from the layout ID.
      ImageView splashAnimationIv = rootView.findViewById(R.id.splash_animation_iv);
      if (splashAnimationIv == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout for this cast to succeed.
      return new ActivitySplashBinding((ConstraintLayout) rootView, splashAnimationIv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
