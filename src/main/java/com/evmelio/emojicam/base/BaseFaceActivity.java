/*
 * Abstract parent for face activities that adds no behavior of its own; onCreate only calls
 * BaseActivity's.
 */
package com.evmelio.emojicam.base;

import android.os.Bundle;

/**
 * Desc: FaceActivity的父类
 */
public abstract class BaseFaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
