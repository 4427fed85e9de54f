/*
 * Ties the settings screen's layout to typed fields. inflate builds activity_setting and passes
 * the root to bind. bind resolves ten child views by ID in declaration order and either returns a
 * binding holding all of them or throws naming the first one missing. getRoot returns the
 * ConstraintLayout root that the views were found under.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView settingCloseIv;

  @NonNull
  public final TextView settingFeedbackTv;

  @NonNull
  public final TextView settingPrivacyTv;

  @NonNull
  public final TextView settingRateUsTv;

  @NonNull
  public final TextView settingRestoreTv;

  @NonNull
  public final TextView settingVersionTv;

  @NonNull
  public final RelativeLayout settingWatermark;

  @NonNull
  public final Switch settingWatermarkSwitch;

  @NonNull
  public final TextView termsServiceTv;

  @NonNull
  public final TextView testSubscribeTv;

  /**
   * Private, so instances come only from bind, with every argument already checked for null.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView settingCloseIv, @NonNull TextView settingFeedbackTv,
      @NonNull TextView settingPrivacyTv, @NonNull TextView settingRateUsTv,
      @NonNull TextView settingRestoreTv, @NonNull TextView settingVersionTv,
      @NonNull RelativeLayout settingWatermark, @NonNull Switch settingWatermarkSwitch,
      @NonNull TextView termsServiceTv, @NonNull TextView testSubscribeTv) {
    this.rootView = rootView;
    this.settingCloseIv = settingCloseIv;
    this.settingFeedbackTv = settingFeedbackTv;
    this.settingPrivacyTv = settingPrivacyTv;
    this.settingRateUsTv = settingRateUsTv;
    this.settingRestoreTv = settingRestoreTv;
    this.settingVersionTv = settingVersionTv;
    this.settingWatermark = settingWatermark;
    this.settingWatermarkSwitch = settingWatermarkSwitch;
    this.termsServiceTv = termsServiceTv;
    this.testSubscribeTv = testSubscribeTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root is neither attached nor given container layout
   * params.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the call returns the inflated root, which is what bind needs.
    // A given parent only contributes layout params.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // The root is added by hand, so a null parent with attachToParent true is not allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was not found.
    String missingId;
    // A break from this labeled block skips the constructor call and goes straight to the throw.
    // With settingRestoreTv and termsServiceTv both absent, the message names settingRestoreTv,
    // because it is checked first.
    missingId: {
      missingId = "settingCloseIv";
      ImageView settingCloseIv = rootView.findViewById(R.id.settingCloseIv);
      if (settingCloseIv == null) {
        break missingId;
      }

      missingId = "settingFeedbackTv";
      TextView settingFeedbackTv = rootView.findViewById(R.id.settingFeedbackTv);
      if (settingFeedbackTv == null) {
        break missingId;
      }

      missingId = "settingPrivacyTv";
      TextView settingPrivacyTv = rootView.findViewById(R.id.settingPrivacyTv);
      if (settingPrivacyTv == null) {
        break missingId;
      }

      missingId = "settingRateUsTv";
      TextView settingRateUsTv = rootView.findViewById(R.id.settingRateUsTv);
      if (settingRateUsTv == null) {
        break missingId;
      }

      missingId = "settingRestoreTv";
      TextView settingRestoreTv = rootView.findViewById(R.id.settingRestoreTv);
      if (settingRestoreTv == null) {
        break missingId;
      }

      missingId = "settingVersionTv";
      TextView settingVersionTv = rootView.findViewById(R.id.settingVersionTv);
      if (settingVersionTv == null) {
        break missingId;
      }

      missingId = "settingWatermark";
      RelativeLayout settingWatermark = rootView.findViewById(R.id.settingWatermark);
      if (settingWatermark == null) {
        break missingId;
      }

      missingId = "settingWatermarkSwitch";
      // Declared as the framework android.widget.Switch, so the view with this ID must be that
      // class or a subclass, or the assignment throws ClassCastException.
      Switch settingWatermarkSwitch = rootView.findViewById(R.id.settingWatermarkSwitch);
      if (settingWatermarkSwitch == null) {
        break missingId;
      }

      missingId = "termsServiceTv";
      TextView termsServiceTv = rootView.findViewById(R.id.termsServiceTv);
      if (termsServiceTv == null) {
        break missingId;
      }

      missingId = "testSubscribeTv";
      TextView testSubscribeTv = rootView.findViewById(R.id.testSubscribeTv);
      if (testSubscribeTv == null) {
        break missingId;
      }

      // Runs only after all ten lookups return non-null. The root must be a ConstraintLayout for
      // this cast.
      return new ActivitySettingBinding((ConstraintLayout) rootView, settingCloseIv,
          settingFeedbackTv, settingPrivacyTv, settingRateUsTv, settingRestoreTv, settingVersionTv,
          settingWatermark, settingWatermarkSwitch, termsServiceTv, testSubscribeTv);
    }
    // Only reachable by a break, so missingId always holds the name of an absent view here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
