/*
 * Gives typed access to the single RecyclerView in the fragment_load_effect layout. The inflate
 * overloads build the tree and call bind. bind returns a binding only if that one id resolves
 * under a ConstraintLayout root.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class FragmentLoadEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fragmentLoadRv;

  private FragmentLoadEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fragmentLoadRv) {
    this.rootView = rootView;
    this.fragmentLoadRv = fragmentLoadRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done separately so that bind receives
    // the root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_load_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadEffectBinding bind(@NonNull View rootView) {
    // A missing view is reported by its id name.
    String missingId;
    missingId: {
      missingId = "fragmentLoadRv";
      // A view under this id that is not a RecyclerView throws ClassCastException instead of
      // failing the null check.
      RecyclerView fragmentLoadRv = rootView.findViewById(R.id.fragmentLoadRv);
      if (fragmentLoadRv == null) {
        break missingId;
      }

      // A root of any other class than ConstraintLayout throws ClassCastException here.
      return new FragmentLoadEffectBinding((ConstraintLayout) rootView, fragmentLoadRv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
