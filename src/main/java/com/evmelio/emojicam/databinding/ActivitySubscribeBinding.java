/*
 * Gives typed access to the seventeen child views of the activity_subscribe layout. Both inflate
 * overloads end in bind, which checks each id in turn and builds an instance only when all of them
 * resolve. Six ids here also appear in ActivitySubscribeAdBinding, such as startNowContainer and
 * subscribeVideoView. Each binding resolves them only inside its own inflated tree, so the two
 * instances never share view objects.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;
import com.evmelio.emojicam.view.FixedTextureVideoView;
import com.evmelio.emojicam.view.TermsPolicyTextView;

public final class ActivitySubscribeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView guideSubscribeTv;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout startNowContainer;

  @NonNull
  public final ImageView subscribeCloseIv;

  @NonNull
  public final ConstraintLayout subscribeContainer;

  @NonNull
  public final ImageView subscribeDescSelectIv;

  @NonNull
  public final ImageView subscribeDescSelectIv0;

  @NonNull
  public final TextView subscribeFreeTrialTvDesc;

  @NonNull
  public final TextView subscribeFreeTrialTvTitle;

  @NonNull
  public final ImageView subscribeGotoIv;

  @NonNull
  public final ImageView subscribeIvTitle;

  @NonNull
  public final TextView subscribeStartNowBt;

  @NonNull
  public final ScrollView subscribeTermsServiceTv;

  @NonNull
  public final FixedTextureVideoView subscribeVideoView;

  @NonNull
  public final ConstraintLayout subscribeWeekContainerView;

  @NonNull
  public final TextView subscribeWeekTv;

  @NonNull
  public final TermsPolicyTextView superEmojiPolicyTv;

  /**
   * The parameters follow the order of the fields and of the lookups in bind. There are five
   * ImageView and five TextView parameters, so swapping two of the same type still compiles but
   * silently binds the wrong view.
   */
  private ActivitySubscribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView guideSubscribeTv, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout startNowContainer, @NonNull ImageView subscribeCloseIv,
      @NonNull ConstraintLayout subscribeContainer, @NonNull ImageView subscribeDescSelectIv,
      @NonNull ImageView subscribeDescSelectIv0, @NonNull TextView subscribeFreeTrialTvDesc,
      @NonNull TextView subscribeFreeTrialTvTitle, @NonNull ImageView subscribeGotoIv,
      @NonNull ImageView subscribeIvTitle, @NonNull TextView subscribeStartNowBt,
      @NonNull ScrollView subscribeTermsServiceTv, @NonNull FixedTextureVideoView subscribeVideoView,
      @NonNull ConstraintLayout subscribeWeekContainerView, @NonNull TextView subscribeWeekTv,
      @NonNull TermsPolicyTextView superEmojiPolicyTv) {
    this.rootView = rootView;
    this.guideSubscribeTv = guideSubscribeTv;
    this.linearLayout = linearLayout;
    this.startNowContainer = startNowContainer;
    this.subscribeCloseIv = subscribeCloseIv;
    this.subscribeContainer = subscribeContainer;
    this.subscribeDescSelectIv = subscribeDescSelectIv;
    this.subscribeDescSelectIv0 = subscribeDescSelectIv0;
    this.subscribeFreeTrialTvDesc = subscribeFreeTrialTvDesc;
    this.subscribeFreeTrialTvTitle = subscribeFreeTrialTvTitle;
    this.subscribeGotoIv = subscribeGotoIv;
    this.subscribeIvTitle = subscribeIvTitle;
    this.subscribeStartNowBt = subscribeStartNowBt;
    this.subscribeTermsServiceTv = subscribeTermsServiceTv;
    this.subscribeVideoView = subscribeVideoView;
    this.subscribeWeekContainerView = subscribeWeekContainerView;
    this.subscribeWeekTv = subscribeWeekTv;
    this.superEmojiPolicyTv = superEmojiPolicyTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below so that bind receives
    // the inflated root rather than the parent. attachToParent set to true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeBinding bind(@NonNull View rootView) {
    // The first missing view ends the lookup and is reported by its id name.
    String missingId;
    // Each break skips the constructor call and lands on the throw, carrying whatever id was last
    // assigned. This is why missingId is set before every lookup. Moving an assignment below its
    // lookup would make the message name the previous id.
    missingId: {
      missingId = "guideSubscribeTv";
      // The generic findViewById infers TextView from the variable. A view of an unrelated class
      // under this id throws ClassCastException rather than reaching the null check.
      TextView guideSubscribeTv = rootView.findViewById(R.id.guideSubscribeTv);
      if (guideSubscribeTv == null) {
        break missingId;
      }

      missingId = "linearLayout";
      LinearLayout linearLayout = rootView.findViewById(R.id.linearLayout);
      if (linearLayout == null) {
        break missingId;
      }

      missingId = "startNowContainer";
      FrameLayout startNowContainer = rootView.findViewById(R.id.startNowContainer);
      if (startNowContainer == null) {
        break missingId;
      }

      missingId = "subscribeCloseIv";
      ImageView subscribeCloseIv = rootView.findViewById(R.id.subscribeCloseIv);
      if (subscribeCloseIv == null) {
        break missingId;
      }

      missingId = "subscribeContainer";
      // Checked like any other child. Even though it has the same type as the root, it is looked
      // up by its own id and never taken from rootView.
      ConstraintLayout subscribeContainer = rootView.findViewById(R.id.subscribeContainer);
      if (subscribeContainer == null) {
        break missingId;
      }

      missingId = "subscribeDescSelectIv";
      ImageView subscribeDescSelectIv = rootView.findViewById(R.id.subscribeDescSelectIv);
      if (subscribeDescSelectIv == null) {
        break missingId;
      }

      missingId = "subscribeDescSelectIv0";
      ImageView subscribeDescSelectIv0 = rootView.findViewById(R.id.subscribeDescSelectIv0);
      if (subscribeDescSelectIv0 == null) {
        break missingId;
      }

      missingId = "subscribeFreeTrialTvDesc";
      TextView subscribeFreeTrialTvDesc = rootView.findViewById(R.id.subscribeFreeTrialTvDesc);
      if (subscribeFreeTrialTvDesc == null) {
        break missingId;
      }

      missingId = "subscribeFreeTrialTvTitle";
      TextView subscribeFreeTrialTvTitle = rootView.findViewById(R.id.subscribeFreeTrialTvTitle);
      if (subscribeFreeTrialTvTitle == null) {
        break missingId;
      }

      missingId = "subscribeGotoIv";
      ImageView subscribeGotoIv = rootView.findViewById(R.id.subscribeGotoIv);
      if (subscribeGotoIv == null) {
        break missingId;
      }

      missingId = "subscribeIvTitle";
      ImageView subscribeIvTitle = rootView.findViewById(R.id.subscribeIvTitle);
      if (subscribeIvTitle == null) {
        break missingId;
      }

      missingId = "subscribeStartNowBt";
      TextView subscribeStartNowBt = rootView.findViewById(R.id.subscribeStartNowBt);
      if (subscribeStartNowBt == null) {
        break missingId;
      }

      missingId = "subscribeTermsServiceTv";
      ScrollView subscribeTermsServiceTv = rootView.findViewById(R.id.subscribeTermsServiceTv);
      if (subscribeTermsServiceTv == null) {
        break missingId;
      }

      missingId = "subscribeVideoView";
      FixedTextureVideoView subscribeVideoView = rootView.findViewById(R.id.subscribeVideoView);
      if (subscribeVideoView == null) {
        break missingId;
      }

      missingId = "subscribeWeekContainerView";
      // The second nested ConstraintLayout. It is found by its own id, so it cannot be confused
      // with subscribeContainer even though the two share a type.
      ConstraintLayout subscribeWeekContainerView = rootView.findViewById(R.id.subscribeWeekContainerView);
      if (subscribeWeekContainerView == null) {
        break missingId;
      }

      missingId = "subscribeWeekTv";
      TextView subscribeWeekTv = rootView.findViewById(R.id.subscribeWeekTv);
      if (subscribeWeekTv == null) {
        break missingId;
      }

      missingId = "superEmojiPolicyTv";
      TermsPolicyTextView superEmojiPolicyTv = rootView.findViewById(R.id.superEmojiPolicyTv);
      if (superEmojiPolicyTv == null) {
        break missingId;
      }

      // Runs only when all seventeen lookups returned non-null. The root itself is not found by id
      // but cast, and a root of another class throws ClassCastException here.
      return new ActivitySubscribeBinding((ConstraintLayout) rootView, guideSubscribeTv, linearLayout,
          startNowContainer, subscribeCloseIv, subscribeContainer, subscribeDescSelectIv,
          subscribeDescSelectIv0, subscribeFreeTrialTvDesc, subscribeFreeTrialTvTitle,
          subscribeGotoIv, subscribeIvTitle, subscribeStartNowBt, subscribeTermsServiceTv,
          subscribeVideoView, subscribeWeekContainerView, subscribeWeekTv, superEmojiPolicyTv);
    }
    // Worked case: if subscribeTermsServiceTv is absent, the twelve lookups before it succeed, the
    // message ends in subscribeTermsServiceTv, and the four ids after it are never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
