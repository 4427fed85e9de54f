/*
 * Gives typed access to the five child views of the dialog_subscribe layout under a
 * ConstraintLayout root. Either inflate overload builds the tree and passes it to bind. bind
 * resolves dialogVideoView, noticeDescContainerll, subCloseIv, subNoticeBtn and
 * subscribeNoticeDescTv in that order, failing on the first one absent.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class DialogSubscribeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogVideoView;

  @NonNull
  public final LinearLayout noticeDescContainerll;

  @NonNull
  public final ImageView subCloseIv;

  @NonNull
  public final TextView subNoticeBtn;

  @NonNull
  public final TextView subscribeNoticeDescTv;

  /**
   * Private, so every instance comes from bind with all five references non-null. dialogVideoView
   * and subCloseIv are both ImageView, and the two text parameters are both TextView, so argument
   * order matters.
   */
  private DialogSubscribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogVideoView, @NonNull LinearLayout noticeDescContainerll,
      @NonNull ImageView subCloseIv, @NonNull TextView subNoticeBtn,
      @NonNull TextView subscribeNoticeDescTv) {
    this.rootView = rootView;
    this.dialogVideoView = dialogVideoView;
    this.noticeDescContainerll = noticeDescContainerll;
    this.subCloseIv = subCloseIv;
    this.subNoticeBtn = subNoticeBtn;
    this.subscribeNoticeDescTv = subscribeNoticeDescTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the returned view the layout
    // root, which bind needs for its cast. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_subscribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscribeBinding bind(@NonNull View rootView) {
    // The first missing view ends the lookup and is reported by its id name.
    String missingId;
    missingId: {
      missingId = "dialogVideoView";
      // The variable's type fixes the cast. A view of another class under this id throws
      // ClassCastException rather than giving null.
      ImageView dialogVideoView = rootView.findViewById(R.id.dialogVideoView);
      if (dialogVideoView == null) {
        break missingId;
      }

      missingId = "noticeDescContainerll";
      LinearLayout noticeDescContainerll = rootView.findViewById(R.id.noticeDescContainerll);
      if (noticeDescContainerll == null) {
        break missingId;
      }

      missingId = "subCloseIv";
      ImageView subCloseIv = rootView.findViewById(R.id.subCloseIv);
      if (subCloseIv == null) {
        break missingId;
      }

      missingId = "subNoticeBtn";
      TextView subNoticeBtn = rootView.findViewById(R.id.subNoticeBtn);
      if (subNoticeBtn == null) {
        break missingId;
      }

      missingId = "subscribeNoticeDescTv";
      TextView subscribeNoticeDescTv = rootView.findViewById(R.id.subscribeNoticeDescTv);
      if (subscribeNoticeDescTv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new DialogSubscribeBinding((ConstraintLayout) rootView, dialogVideoView,
          noticeDescContainerll, subCloseIv, subNoticeBtn, subscribeNoticeDescTv);
    }
    // For example, if subCloseIv is absent after the first two lookups succeed, the message ends
    // in subCloseIv and the last two ids are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
