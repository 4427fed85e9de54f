/*
 * Ties the share screen's layout to typed fields. inflate builds activity_share and delegates to
 * bind. bind finds the six child views by ID and either returns a binding with all of them set or
 * throws, naming the first ID it could not find. getRoot returns the root ConstraintLayout.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;
import com.evmelio.emojicam.view.FixedTextureVideoView;

public final class ActivityShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView shareBackIv;

  @NonNull
  public final ProgressBar sharePb;

  @NonNull
  public final TextView shareSaveTv;

  @NonNull
  public final TextView shareShareTv;

  @NonNull
  public final ConstraintLayout shareShowContent;

  @NonNull
  public final FixedTextureVideoView shareVideo;

  /**
   * Only bind constructs this, after every view has been confirmed non-null.
   */
  private ActivityShareBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView shareBackIv,
      @NonNull ProgressBar sharePb, @NonNull TextView shareSaveTv, @NonNull TextView shareShareTv,
      @NonNull ConstraintLayout shareShowContent, @NonNull FixedTextureVideoView shareVideo) {
    this.rootView = rootView;
    this.shareBackIv = shareBackIv;
    this.sharePb = sharePb;
    this.shareSaveTv = shareSaveTv;
    this.shareShareTv = shareShareTv;
    this.shareShowContent = shareShowContent;
    this.shareVideo = shareVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, is returned and bound. A parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    // Attachment is manual and calls addView on the parent, so this branch needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Set to each view's field name before it is looked up, so a break leaves the name of the
    // missing one.
    String missingId;
    // A null lookup breaks here to the throw. The checks go from shareBackIv to shareVideo, and
    // only the first failure is reported.
    missingId: {
      missingId = "shareBackIv";
      ImageView shareBackIv = rootView.findViewById(R.id.shareBackIv);
      if (shareBackIv == null) {
        break missingId;
      }

      missingId = "sharePb";
      ProgressBar sharePb = rootView.findViewById(R.id.sharePb);
      if (sharePb == null) {
        break missingId;
      }

      missingId = "shareSaveTv";
      TextView shareSaveTv = rootView.findViewById(R.id.shareSaveTv);
      if (shareSaveTv == null) {
        break missingId;
      }

      missingId = "shareShareTv";
      TextView shareShareTv = rootView.findViewById(R.id.shareShareTv);
      if (shareShareTv == null) {
        break missingId;
      }

      missingId = "shareShowContent";
      ConstraintLayout shareShowContent = rootView.findViewById(R.id.shareShowContent);
      if (shareShowContent == null) {
        break missingId;
      }

      missingId = "shareVideo";
      // The view with this ID must be a FixedTextureVideoView or a subclass, or the assignment
      // throws ClassCastException.
      FixedTextureVideoView shareVideo = rootView.findViewById(R.id.shareVideo);
      if (shareVideo == null) {
        break missingId;
      }

      // Reached only once all six views are found. The root must be a ConstraintLayout for the
      // cast.
      return new ActivityShareBinding((ConstraintLayout) rootView, shareBackIv, sharePb,
          shareSaveTv, shareShareTv, shareShowContent, shareVideo);
    }
    // For example, a layout without sharePb ends the message with "sharePb".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
