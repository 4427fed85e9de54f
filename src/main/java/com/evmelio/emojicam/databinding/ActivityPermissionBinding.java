/*
 * Ties the permission screen's layout to typed fields: inflate builds activity_permission and
 * delegates to bind, which resolves the seven child views by ID and throws on the first one
 * absent. A binding that is returned therefore holds every view non-null, with the
 * ConstraintLayout root available from getRoot.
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

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView permissionCameraBtn;

  @NonNull
  public final TextView permissionEnableAllBtn;

  @NonNull
  public final ImageView permissionGotoIv;

  @NonNull
  public final TextView permissionPhotoBtn;

  @NonNull
  public final TextView permissionTitle;

  @NonNull
  public final LinearLayout permissionViewContainer;

  @NonNull
  public final TextView permissionVoiceBtn;

  /**
   * Only bind calls this, after checking all seven views.
   */
  private ActivityPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView permissionCameraBtn, @NonNull TextView permissionEnableAllBtn,
      @NonNull ImageView permissionGotoIv, @NonNull TextView permissionPhotoBtn,
      @NonNull TextView permissionTitle, @NonNull LinearLayout permissionViewContainer,
      @NonNull TextView permissionVoiceBtn) {
    this.rootView = rootView;
    this.permissionCameraBtn = permissionCameraBtn;
    this.permissionEnableAllBtn = permissionEnableAllBtn;
    this.permissionGotoIv = permissionGotoIv;
    this.permissionPhotoBtn = permissionPhotoBtn;
    this.permissionTitle = permissionTitle;
    this.permissionViewContainer = permissionViewContainer;
    this.permissionVoiceBtn = permissionVoiceBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to supply layout params to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value equal to the inflated root itself. A parent, if given,
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    // Attachment is done by hand, so attachToParent true needs a non-null parent to receive the
    // root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    String missingId;
    // Any null lookup breaks out of this block to the throw below, leaving missingId set to that
    // view's field name. The checks run top to bottom, so only the first missing view is reported.
    missingId: {
      missingId = "permissionCameraBtn";
      TextView permissionCameraBtn = rootView.findViewById(R.id.permissionCameraBtn);
      if (permissionCameraBtn == null) {
        break missingId;
      }

      missingId = "permissionEnableAllBtn";
      TextView permissionEnableAllBtn = rootView.findViewById(R.id.permissionEnableAllBtn);
      if (permissionEnableAllBtn == null) {
        break missingId;
      }

      missingId = "permissionGotoIv";
      ImageView permissionGotoIv = rootView.findViewById(R.id.permissionGotoIv);
      if (permissionGotoIv == null) {
        break missingId;
      }

      missingId = "permissionPhotoBtn";
      TextView permissionPhotoBtn = rootView.findViewById(R.id.permissionPhotoBtn);
      if (permissionPhotoBtn == null) {
        break missingId;
      }

      missingId = "permissionTitle";
      TextView permissionTitle = rootView.findViewById(R.id.permissionTitle);
      if (permissionTitle == null) {
        break missingId;
      }

      missingId = "permissionViewContainer";
      LinearLayout permissionViewContainer = rootView.findViewById(R.id.permissionViewContainer);
      if (permissionViewContainer == null) {
        break missingId;
      }

      missingId = "permissionVoiceBtn";
      TextView permissionVoiceBtn = rootView.findViewById(R.id.permissionVoiceBtn);
      if (permissionVoiceBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivityPermissionBinding((ConstraintLayout) rootView, permissionCameraBtn,
          permissionEnableAllBtn, permissionGotoIv, permissionPhotoBtn, permissionTitle,
          permissionViewContainer, permissionVoiceBtn);
    }
    // For example, the message ends in permissionVoiceBtn when that is the first view not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
