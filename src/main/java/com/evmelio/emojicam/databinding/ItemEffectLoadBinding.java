/*
 * Gives typed access to three ImageView children of the item_effect_load layout under a
 * RelativeLayout root. inflate builds the tree and passes it to bind, which resolves the
 * background, flag and main image ids in that order. bind builds the binding only when all three
 * are present.
 */
package com.evmelio.emojicam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;

public final class ItemEffectLoadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itemEffectBgChooseIv;

  @NonNull
  public final ImageView itemEffectFlagIv;

  @NonNull
  public final ImageView itemEffectIv;

  /**
   * All three parameters are ImageView, so the order used by bind is the only thing keeping each
   * view on its matching field.
   */
  private ItemEffectLoadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itemEffectBgChooseIv, @NonNull ImageView itemEffectFlagIv,
      @NonNull ImageView itemEffectIv) {
    this.rootView = rootView;
    this.itemEffectBgChooseIv = itemEffectBgChooseIv;
    this.itemEffectFlagIv = itemEffectFlagIv;
    this.itemEffectIv = itemEffectIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEffectLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEffectLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the RelativeLayout root that bind casts. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_effect_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEffectLoadBinding bind(@NonNull View rootView) {
    // The first missing view ends the lookup and is reported by its id name.
    String missingId;
    missingId: {
      missingId = "itemEffectBgChooseIv";
      ImageView itemEffectBgChooseIv = rootView.findViewById(R.id.itemEffectBgChooseIv);
      if (itemEffectBgChooseIv == null) {
        break missingId;
      }

      missingId = "itemEffectFlagIv";
      ImageView itemEffectFlagIv = rootView.findViewById(R.id.itemEffectFlagIv);
      if (itemEffectFlagIv == null) {
        break missingId;
      }

      missingId = "itemEffectIv";
      // A view under this id that is not an ImageView throws ClassCastException rather than
      // returning null.
      ImageView itemEffectIv = rootView.findViewById(R.id.itemEffectIv);
      if (itemEffectIv == null) {
        break missingId;
      }

      return new ItemEffectLoadBinding((RelativeLayout) rootView, itemEffectBgChooseIv,
          itemEffectFlagIv, itemEffectIv);
    }
    // For example, with itemEffectBgChooseIv and itemEffectFlagIv found but itemEffectIv missing,
    // the message ends in itemEffectIv.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
