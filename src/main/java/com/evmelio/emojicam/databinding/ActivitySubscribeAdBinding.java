/*
 * Gives typed access to the views of the activity_subscribe_ad layout, so callers need no lookups
 * of their own. Both inflate overloads build the view tree and pass it to bind. bind looks up six
 * child ids in a fixed order and only then calls the private constructor, so every public field of
 * a returned instance refers to a view that was found. The root must be a ConstraintLayout,
 * because bind casts it to one.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;
import com.evmelio.emojicam.view.FixedTextureVideoView;
import com.evmelio.emojicam.view.TermsPolicyTextView;

public final class ActivitySubscribeAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout startNowContainer;

  @NonNull
  public final ImageView subscribeCloseIv;

  @NonNull
  public final ImageView subscribeGotoIv;

  @NonNull
  public final TextView subscribeStartNowBt;

  @NonNull
  public final FixedTextureVideoView subscribeVideoView;

  @NonNull
  public final TermsPolicyTextView superEmojiPolicyTv;

  /**
   * Private, so an instance can only come from bind, after every reference has been checked for
   * null.
   */
  private ActivitySubscribeAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout startNowContainer, @NonNull ImageView subscribeCloseIv,
      @NonNull ImageView subscribeGotoIv, @NonNull TextView subscribeStartNowBt,
      @NonNull FixedTextureVideoView subscribeVideoView,
      @NonNull TermsPolicyTextView superEmojiPolicyTv) {
    this.rootView = rootView;
    this.startNowContainer = startNowContainer;
    this.subscribeCloseIv = subscribeCloseIv;
    this.subscribeGotoIv = subscribeGotoIv;
    this.subscribeStartNowBt = subscribeStartNowBt;
    this.subscribeVideoView = subscribeVideoView;
    this.superEmojiPolicyTv = superEmojiPolicyTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscribeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscribeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below because an attaching inflate returns the parent, while bind needs the
    // inflated root. If attachToParent is true, parent must be non-null, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_subscribe_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscribeAdBinding bind(@NonNull View rootView) {
    // The first missing view ends the lookup and is reported by its id name.
    String missingId;
    missingId: {
      missingId = "startNowContainer";
      // findViewById searches rootView and its descendants. A view found under this id but of
      // another class fails the implicit cast with ClassCastException before the null check is
      // reached.
      FrameLayout startNowContainer = rootView.findViewById(R.id.startNowContainer);
      if (startNowContainer == null) {
        break missingId;
      }

      missingId = "subscribeCloseIv";
      ImageView subscribeCloseIv = rootView.findViewById(R.id.subscribeCloseIv);
      if (subscribeCloseIv == null) {
        break missingId;
      }

      missingId = "subscribeGotoIv";
      ImageView subscribeGotoIv = rootView.findViewById(R.id.subscribeGotoIv);
      if (subscribeGotoIv == null) {
        break missingId;
      }

      missingId = "subscribeStartNowBt";
      TextView subscribeStartNowBt = rootView.findViewById(R.id.subscribeStartNowBt);
      if (subscribeStartNowBt == null) {
        break missingId;
      }

      missingId = "subscribeVideoView";
      FixedTextureVideoView subscribeVideoView = rootView.findViewById(R.id.subscribeVideoView);
      if (subscribeVideoView == null) {
        break missingId;
      }

      missingId = "superEmojiPolicyTv";
      TermsPolicyTextView superEmojiPolicyTv = rootView.findViewById(R.id.superEmojiPolicyTv);
      if (superEmojiPolicyTv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast, even after
      // all six lookups succeed.
      return new ActivitySubscribeAdBinding((ConstraintLayout) rootView, startNowContainer,
          subscribeCloseIv, subscribeGotoIv, subscribeStartNowBt, subscribeVideoView,
          superEmojiPolicyTv);
    }
    // Reached only through a break. For example, if startNowContainer and subscribeCloseIv are
    // found but subscribeGotoIv is not, the message ends in subscribeGotoIv and the last three ids
    // are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
