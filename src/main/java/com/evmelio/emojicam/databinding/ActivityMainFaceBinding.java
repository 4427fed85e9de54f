/*
 * Ties the main face screen's layout to typed fields. inflate builds the activity_main_face tree
 * and passes its root to bind, which looks up the seventeen child views by ID and stores them,
 * with the root, in one immutable holder. bind stops at the first ID it cannot find and throws, so
 * every field of a returned binding is non-null. getRoot hands back the root ConstraintLayout for
 * installing as a screen's content.
 */
package com.evmelio.emojicam.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evmelio.emojicam.R;
import com.evmelio.emojicam.face.view.RecordBtn;
import com.evmelio.emojicam.view.NoScrollViewPager;

public final class ActivityMainFaceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is the same view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView faceBgIv;

  @NonNull
  public final TextView faceBringTv;

  @NonNull
  public final LinearLayout faceDoubleContainer;

  @NonNull
  public final ImageView faceDoubleIv;

  @NonNull
  public final ImageView faceDoubleLeftAnimationIv;

  @NonNull
  public final ImageView faceDoubleRightAnimationIv;

  @NonNull
  public final ConstraintLayout faceFunctionContainer;

  @NonNull
  public final GLSurfaceView faceGlSurfaceView;

  @NonNull
  public final ConstraintLayout faceGlSurfaceViewContainer;

  @NonNull
  public final NoScrollViewPager faceMainVp;

  @NonNull
  public final TextView faceRecordTv;

  @NonNull
  public final ImageView faceSignleIv;

  @NonNull
  public final ImageView faceSingleFocusAnimationIv;

  @NonNull
  public final ConstraintLayout faceSingleFocusContainer;

  @NonNull
  public final RecordBtn faceStartRecordRb;

  @NonNull
  public final RelativeLayout mainFaceContainer;

  @NonNull
  public final ImageView mainFaceMenu;

  /**
   * Private, so a binding can only come from bind, which has already checked every argument for
   * null.
   */
  private ActivityMainFaceBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView faceBgIv,
      @NonNull TextView faceBringTv, @NonNull LinearLayout faceDoubleContainer,
      @NonNull ImageView faceDoubleIv, @NonNull ImageView faceDoubleLeftAnimationIv,
      @NonNull ImageView faceDoubleRightAnimationIv,
      @NonNull ConstraintLayout faceFunctionContainer, @NonNull GLSurfaceView faceGlSurfaceView,
      @NonNull ConstraintLayout faceGlSurfaceViewContainer, @NonNull NoScrollViewPager faceMainVp,
      @NonNull TextView faceRecordTv, @NonNull ImageView faceSignleIv,
      @NonNull ImageView faceSingleFocusAnimationIv,
      @NonNull ConstraintLayout faceSingleFocusContainer, @NonNull RecordBtn faceStartRecordRb,
      @NonNull RelativeLayout mainFaceContainer, @NonNull ImageView mainFaceMenu) {
    this.rootView = rootView;
    this.faceBgIv = faceBgIv;
    this.faceBringTv = faceBringTv;
    this.faceDoubleContainer = faceDoubleContainer;
    this.faceDoubleIv = faceDoubleIv;
    this.faceDoubleLeftAnimationIv = faceDoubleLeftAnimationIv;
    this.faceDoubleRightAnimationIv = faceDoubleRightAnimationIv;
    this.faceFunctionContainer = faceFunctionContainer;
    this.faceGlSurfaceView = faceGlSurfaceView;
    this.faceGlSurfaceViewContainer = faceGlSurfaceViewContainer;
    this.faceMainVp = faceMainVp;
    this.faceRecordTv = faceRecordTv;
    this.faceSignleIv = faceSignleIv;
    this.faceSingleFocusAnimationIv = faceSingleFocusAnimationIv;
    this.faceSingleFocusContainer = faceSingleFocusContainer;
    this.faceStartRecordRb = faceStartRecordRb;
    this.mainFaceContainer = mainFaceContainer;
    this.mainFaceMenu = mainFaceMenu;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the layout's own root rather than the
    // parent. A non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_main_face, parent, false);
    // attachToParent true needs a non-null parent, because the root is added to it directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainFaceBinding bind(@NonNull View rootView) {
    // Holds the field name of the lookup in progress, so an early exit from the labeled block
    // reports which view was absent.
    String missingId;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw. Lookups run in field order, so if both faceDoubleIv and mainFaceMenu are
    // absent, the message names faceDoubleIv.
    missingId: {
      missingId = "faceBgIv";
      // findViewById searches the whole tree under rootView, so each view may sit at any depth. A
      // view of the wrong class for the declared type throws ClassCastException at the assignment.
      ImageView faceBgIv = rootView.findViewById(R.id.faceBgIv);
      if (faceBgIv == null) {
        break missingId;
      }

      missingId = "faceBringTv";
      TextView faceBringTv = rootView.findViewById(R.id.faceBringTv);
      if (faceBringTv == null) {
        break missingId;
      }

      missingId = "faceDoubleContainer";
      LinearLayout faceDoubleContainer = rootView.findViewById(R.id.faceDoubleContainer);
      if (faceDoubleContainer == null) {
        break missingId;
      }

      missingId = "faceDoubleIv";
      ImageView faceDoubleIv = rootView.findViewById(R.id.faceDoubleIv);
      if (faceDoubleIv == null) {
        break missingId;
      }

      missingId = "faceDoubleLeftAnimationIv";
      ImageView faceDoubleLeftAnimationIv = rootView.findViewById(R.id.faceDoubleLeftAnimationIv);
      if (faceDoubleLeftAnimationIv == null) {
        break missingId;
      }

      missingId = "faceDoubleRightAnimationIv";
      ImageView faceDoubleRightAnimationIv = rootView.findViewById(R.id.faceDoubleRightAnimationIv);
      if (faceDoubleRightAnimationIv == null) {
        break missingId;
      }

      missingId = "faceFunctionContainer";
      ConstraintLayout faceFunctionContainer = rootView.findViewById(R.id.faceFunctionContainer);
      if (faceFunctionContainer == null) {
        break missingId;
      }

      missingId = "faceGlSurfaceView";
      GLSurfaceView faceGlSurfaceView = rootView.findViewById(R.id.faceGlSurfaceView);
      if (faceGlSurfaceView == null) {
        break missingId;
      }

      missingId = "faceGlSurfaceViewContainer";
      ConstraintLayout faceGlSurfaceViewContainer = rootView.findViewById(R.id.faceGlSurfaceViewContainer);
      if (faceGlSurfaceViewContainer == null) {
        break missingId;
      }

      missingId = "faceMainVp";
      NoScrollViewPager faceMainVp = rootView.findViewById(R.id.faceMainVp);
      if (faceMainVp == null) {
        break missingId;
      }

      missingId = "faceRecordTv";
      TextView faceRecordTv = rootView.findViewById(R.id.faceRecordTv);
      if (faceRecordTv == null) {
        break missingId;
      }

      missingId = "faceSignleIv";
      ImageView faceSignleIv = rootView.findViewById(R.id.faceSignleIv);
      if (faceSignleIv == null) {
        break missingId;
      }

      missingId = "faceSingleFocusAnimationIv";
      ImageView faceSingleFocusAnimationIv = rootView.findViewById(R.id.faceSingleFocusAnimationIv);
      if (faceSingleFocusAnimationIv == null) {
        break missingId;
      }

      missingId = "faceSingleFocusContainer";
      ConstraintLayout faceSingleFocusContainer = rootView.findViewById(R.id.faceSingleFocusContainer);
      if (faceSingleFocusContainer == null) {
        break missingId;
      }

      missingId = "faceStartRecordRb";
      RecordBtn faceStartRecordRb = rootView.findViewById(R.id.faceStartRecordRb);
      if (faceStartRecordRb == null) {
        break missingId;
      }

      missingId = "mainFaceContainer";
      RelativeLayout mainFaceContainer = rootView.findViewById(R.id.mainFaceContainer);
      if (mainFaceContainer == null) {
        break missingId;
      }

      missingId = "mainFaceMenu";
      ImageView mainFaceMenu = rootView.findViewById(R.id.mainFaceMenu);
      if (mainFaceMenu == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type fails
      // here, after every lookup has succeeded.
      return new ActivityMainFaceBinding((ConstraintLayout) rootView, faceBgIv, faceBringTv,
          faceDoubleContainer, faceDoubleIv, faceDoubleLeftAnimationIv, faceDoubleRightAnimationIv,
          faceFunctionContainer, faceGlSurfaceView, faceGlSurfaceViewContainer, faceMainVp,
          faceRecordTv, faceSignleIv, faceSingleFocusAnimationIv, faceSingleFocusContainer,
          faceStartRecordRb, mainFaceContainer, mainFaceMenu);
    }
    // Reached only through a break. For example, if faceMainVp is absent the message reads
    // "Missing required view with ID: faceMainVp".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
