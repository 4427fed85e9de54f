/*
 * Binds the success snackbar layout, whose only bound view is its LinearLayout root; inflate
 * creates it from the layout resource and bind wraps an existing view.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class SnackbarSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SnackbarSuccessBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnackbarSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnackbarSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that, when attachToParent is set, the root is added once by addView below;
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.snackbar_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnackbarSuccessBinding bind(@NonNull View rootView) {
    // With no child views to look up, this null check is the only validation; a root that is not a
    // LinearLayout fails at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SnackbarSuccessBinding((LinearLayout) rootView);
  }
}
