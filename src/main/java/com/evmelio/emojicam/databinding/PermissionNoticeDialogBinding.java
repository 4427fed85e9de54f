/*
 * Binds the permission notice layout to typed fields. inflate builds the view tree from the layout
 * resource, and bind looks up the cancel text, description text and confirm button by id. It keeps
 * them with the root in one holder whose fields never change after construction. The root is cast
 * to LinearLayout, so bind fails with a ClassCastException when given any other kind of view.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class PermissionNoticeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView conetentDesc;

  @NonNull
  public final Button confirmBtn;

  private PermissionNoticeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull TextView conetentDesc, @NonNull Button confirmBtn) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.conetentDesc = conetentDesc;
    this.confirmBtn = confirmBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionNoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent always false, so the root is added to the parent only once,
    // through addView below; the parent still supplies layout params. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.permission_notice_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionNoticeDialogBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step records its id name before the lookup, so the first lookup that returns null
    // breaks out with missingId naming that view. For example, a layout lacking conetentDesc
    // leaves missingId as "conetentDesc".
    missingId: {
      missingId = "cancelTv";
      TextView cancelTv = rootView.findViewById(R.id.cancelTv);
      if (cancelTv == null) {
        break missingId;
      }

      missingId = "conetentDesc";
      TextView conetentDesc = rootView.findViewById(R.id.conetentDesc);
      if (conetentDesc == null) {
        break missingId;
      }

      missingId = "confirmBtn";
      Button confirmBtn = rootView.findViewById(R.id.confirmBtn);
      if (confirmBtn == null) {
        break missingId;
      }

      return new PermissionNoticeDialogBinding((LinearLayout) rootView, cancelTv, conetentDesc,
          confirmBtn);
    }
    // Reached only through a break, that is when one of the three lookups found nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
