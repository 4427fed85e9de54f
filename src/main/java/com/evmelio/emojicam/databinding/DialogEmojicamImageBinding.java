/*
 * Gives typed access to the five child views of the dialog_emojicam_image layout, whose root is a
 * LinearLayout. The inflate overloads create the tree and hand it to bind, which resolves the ids
 * one by one. bind only constructs a binding once every id has been found.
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
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class DialogEmojicamImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView dialogEmojicamDescTv;

  @NonNull
  public final ImageView dialogEmojicamIv;

  @NonNull
  public final TextView dialogEmojicamTitleTv;

  /**
   * Private, so references arrive only from bind after null checks. The four TextView parameters
   * share a type, so their order must match bind's call or views would be crossed without any
   * compile error.
   */
  private DialogEmojicamImageBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull TextView confirmBtn, @NonNull TextView dialogEmojicamDescTv,
      @NonNull ImageView dialogEmojicamIv, @NonNull TextView dialogEmojicamTitleTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmBtn = confirmBtn;
    this.dialogEmojicamDescTv = dialogEmojicamDescTv;
    this.dialogEmojicamIv = dialogEmojicamIv;
    this.dialogEmojicamTitleTv = dialogEmojicamTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmojicamImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmojicamImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens separately so that bind gets
    // the inflated LinearLayout rather than the parent. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_emojicam_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmojicamImageBinding bind(@NonNull View rootView) {
    // The first missing view ends the lookup and is reported by its id name.
    String missingId;
    missingId: {
      missingId = "cancelTv";
      // findViewById covers rootView and its subtree. A view of another class under this id throws
      // ClassCastException instead of returning null.
      TextView cancelTv = rootView.findViewById(R.id.cancelTv);
      if (cancelTv == null) {
        break missingId;
      }

      missingId = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      missingId = "dialogEmojicamDescTv";
      TextView dialogEmojicamDescTv = rootView.findViewById(R.id.dialogEmojicamDescTv);
      if (dialogEmojicamDescTv == null) {
        break missingId;
      }

      missingId = "dialogEmojicamIv";
      ImageView dialogEmojicamIv = rootView.findViewById(R.id.dialogEmojicamIv);
      if (dialogEmojicamIv == null) {
        break missingId;
      }

      missingId = "dialogEmojicamTitleTv";
      TextView dialogEmojicamTitleTv = rootView.findViewById(R.id.dialogEmojicamTitleTv);
      if (dialogEmojicamTitleTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new DialogEmojicamImageBinding((LinearLayout) rootView, cancelTv, confirmBtn,
          dialogEmojicamDescTv, dialogEmojicamIv, dialogEmojicamTitleTv);
    }
    // For example, if cancelTv and confirmBtn resolve but dialogEmojicamDescTv does not, the
    // message ends in dialogEmojicamDescTv and the last two ids are skipped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
