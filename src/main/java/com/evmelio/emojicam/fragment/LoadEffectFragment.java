/*
 * A grid screen that lists avatar effects (single or multi mode) or background images and hands
 * the chosen one to MainFaceActivity. The row list is built in onViewCreated from application
 * defaults followed by locally saved entries. Each tap passes through gates: recording must be
 * stopped, rate or invite dialogs, and lock or download checks. Multi mode keeps a shared two-slot
 * selection in EmojicamApplication.sSelectEffect, tagged with a running position counter. EventBus
 * download events, received between onViewCreated and onDestroyView, fill local paths into rows
 * that match by download URL.
 */
package com.evmelio.emojicam.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.faceunity.entity.Effect;
import com.evmelio.emojicam.EmojicamApplication;
import com.evmelio.emojicam.R;
import com.evmelio.emojicam.activity.MainFaceActivity;
import com.evmelio.emojicam.activity.SubscribeActivity;
import com.evmelio.emojicam.databinding.FragmentLoadEffectBinding;
import com.evmelio.emojicam.dialog.EmojicamImageDialog;
import com.evmelio.emojicam.entity.EffectDownLoadBean;
import com.evmelio.emojicam.eventbus.EbDownLoadAddBg;
import com.evmelio.emojicam.eventbus.EbDownLoadAvatar;
import com.evmelio.emojicam.eventbus.EventInviteType;
import com.evmelio.emojicam.face.adapter.BaseRecyclerAdapter;
import com.evmelio.emojicam.face.adapter.EffectRecyclerAdapter;
import com.evmelio.emojicam.utils.EmojicamUtils;
import com.evmelio.emojicam.utils.QversionManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadEffectFragment extends Fragment {
    private FragmentLoadEffectBinding mBinding;
    /**
     * One of the three TYPE constants, read in onCreate; it stays 0 without arguments, and then
     * neither list branch runs and the grid is empty.
     */
    private int mFragmentType;
    /**
     * Passed to the adapter, so a click position indexes this list directly.
     */
    private List<EffectDownLoadBean> mDataList = new ArrayList<>();
    public static String KEY_EFFECT_FRAGMENT = "key_effect_fragment";
    public static int TYPE_EFFECT_SINGLE = 1;
    public static int TYPE_EFFECT_MULTI = 2;
    public static int TYPE_EFFECT_BACKGROUND = 3;
    private BaseRecyclerAdapter<EffectDownLoadBean> mAdapter;
    /**
     * Position tag for the next multi-mode pick. It starts at 2 because the two default picks take
     * positions 0 and 1 further down.
     */
    private int mCurrentPosition = 2;

    /**
     * The type goes into the arguments Bundle rather than a field, so it is there again when the
     * framework recreates the fragment.
     */
    public static LoadEffectFragment getInstance(int fragmentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EFFECT_FRAGMENT, fragmentType);
        LoadEffectFragment fragment = new LoadEffectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt yields 0 when the key is absent.
            mFragmentType = arguments.getInt(KEY_EFFECT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentLoadEffectBinding.inflate(inflater);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onDestroyView unregisters, so a view made again registers again. The list is filled
        // again from the start with it.
        EventBus.getDefault().register(this);
        mDataList.clear();
        boolean isAvatar = false;
        if (mFragmentType == TYPE_EFFECT_SINGLE || mFragmentType == TYPE_EFFECT_MULTI) {
            isAvatar = true;
        }
        if (isAvatar) {
            List<EffectDownLoadBean> effectDownLoadBeans = new ArrayList<>();
            // Defaults are added first, so they hold the lowest indices; indices 0 to 3 get
            // special handling below.
            for (Effect effect : EmojicamApplication.sDefaultAvatarEffect) {
                effectDownLoadBeans.add(EffectDownLoadBean.convert(effect));
            }
            // A null saved list is treated as empty.
            effectDownLoadBeans.addAll(EmojicamUtils.getLocalAvatarEffect() == null ? new ArrayList<>() : EmojicamUtils.getLocalAvatarEffect());
            mDataList.addAll(effectDownLoadBeans);
            // The size check keeps get(3) in range. Channel users get row 3 unlocked here, while
            // taps on it are still held by the rate gate in the click handler.
            if (mDataList.size() > 3 && mDataList.get(3) != null) {
                if (EmojicamUtils.isChannelUser()) {
                    mDataList.get(3).setLock_type(0);
                }
            }
        } else if (mFragmentType == TYPE_EFFECT_BACKGROUND) {
            // The default background sits at index 0, ahead of saved backgrounds, and is
            // preselected at the end of this method.
            EffectDownLoadBean bgBean = EffectDownLoadBean.convert(EmojicamApplication.sDefaultBgEffect);
            List<EffectDownLoadBean> bgEffects = EmojicamUtils.getLocalBGEffect() == null ? new ArrayList<>() : EmojicamUtils.getLocalBGEffect();
            mDataList.add(bgBean);
            mDataList.addAll(bgEffects);
        }
        // Four columns per row.
        mBinding.fragmentLoadRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mAdapter = new EffectRecyclerAdapter(mDataList, R.layout.item_effect_load, mFragmentType);
        if (isAvatar) {
            // Avatar lists turn this adapter option off; background lists keep the adapter's
            // default.
            mAdapter.setCanChooseIndexOne(false);
        }
        mBinding.fragmentLoadRv.setAdapter(mAdapter);
        // Returns false for every refused tap and true otherwise, including when the host is not
        // MainFaceActivity.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<EffectDownLoadBean>() {
            @Override
            public boolean onItemClick(BaseRecyclerAdapter<EffectDownLoadBean> baseRecyclerAdapter, View itemView, int position) {
                if (getActivity() instanceof MainFaceActivity) {
                    // Taps are ignored while recording runs.
                    if (!((MainFaceActivity) getActivity()).isRecordStopped()) {
                        return false;
                    }
                    // A channel user tapping row 3 of an avatar list sees the new rate dialog
                    // until its confirm button has stored key_rate_us as true.
                    if (EmojicamUtils.isChannelUser() && mFragmentType != TYPE_EFFECT_BACKGROUND && position == 3) {
                        if (!SPUtils.getInstance().getBoolean("key_rate_us", false)) {
                            showNewRateUsDialog();
                            return false;
                        }
                    }

                    EffectDownLoadBean loadBean = mDataList.get(position);
                    if (mFragmentType == TYPE_EFFECT_BACKGROUND) {
                        if (!isClickFlag(loadBean, position)) {
                            return false;
                        }
                        ((MainFaceActivity) getActivity()).onSelectBg(loadBean.getLocalPath());
                    } else if (mFragmentType == TYPE_EFFECT_SINGLE) {

                        // Row 0 of an avatar list never selects; it only opens the rate dialog,
                        // every time, because nothing is stored.
                        if (position == 0) {
                            showRateUsDialog();
                            return false;
                        }
                        if (!isClickFlag(loadBean, position)) {
                            return false;
                        }
                        // The name is the row index as text; for example, row 5 gives "5",
                        // matching the "1" used for the default pick below.
                        Effect effect = new Effect(position + "", 0, loadBean.getLocalPath(), 1, 8, 0);
                        ((MainFaceActivity) getActivity()).onSelectEffect(effect);
                    } else {
                        if (position == 0) {
                            showRateUsDialog();
                            return false;
                        }
                        if (!isClickFlag(loadBean, position)) {
                            return false;
                        }
                        Effect effect = new Effect(loadBean.getRes_name(), 0, loadBean.getLocalPath(), 2, 8, 0);
                        // Tagged with the counter before it is incremented; the first pick after
                        // the defaults gets 2, the next 3.
                        effect.setPosition(mCurrentPosition);
                        // Keep at most two selected effects, dropping the oldest
                        if (EmojicamApplication.sSelectEffect.size() < 2) {
                            EmojicamApplication.sSelectEffect.add(effect);
                        } else {
                            // remove(0) drops the entry added earliest, so the list stays at two.
                            EmojicamApplication.sSelectEffect.remove(0);
                            EmojicamApplication.sSelectEffect.add(effect);
                        }
                        // Grows with each accepted multi pick; the host can read or reset it
                        // through the getter and setter.
                        mCurrentPosition = mCurrentPosition + 1;
                        ((MainFaceActivity) getActivity()).onSelectEffectList();
                    }
                }
                return true;
            }
        });

        // Preselects row 1 and sets the activity's current effect to match, so the list needs at
        // least two rows.
        if (mFragmentType == TYPE_EFFECT_SINGLE) {
            mAdapter.setItemSelected(1);
            MainFaceActivity.mCurrentEffect = new Effect("1", 0, mDataList.get(1).getLocalPath(), 1, 8, 0);
        }
        if (mFragmentType == TYPE_EFFECT_MULTI) {
            // subList(1, 3) covers rows 1 and 2, so the list needs at least three rows; the result
            // replaces sSelectEffect outright.
            List<EffectDownLoadBean> effects = mDataList.subList(1, 3);
            mAdapter.setItemsSelected(effects);
            List<Effect> effectList = new ArrayList<>();
            for (EffectDownLoadBean loadBean : effects) {
                effectList.add(new Effect(loadBean.getRes_name(), 0, loadBean.getLocalPath(), 2, 8, 0));
            }
            // Positions 0 and 1 here are why mCurrentPosition starts at 2.
            effectList.get(0).setPosition(0);
            effectList.get(1).setPosition(1);
            EmojicamApplication.sSelectEffect = effectList;
        }
        if (mFragmentType == TYPE_EFFECT_BACKGROUND) {
            mAdapter.setItemSelected(0);
        }
    }

    /**
     * Confirm opens the store, stores key_rate_us so the row-3 gate stops showing this, unlocks
     * row 3 in memory and posts EventInviteType(3); close only dismisses.
     */
    private void showNewRateUsDialog() {
        EmojicamImageDialog emojicamImageDialog = new EmojicamImageDialog(getContext());
        emojicamImageDialog.setUi(getString(R.string.emojicam_rate_us_new_title), R.mipmap.icon_notice_rate, getString(R.string.emojicam_rate_us_new_desc), getString(R.string.emojicam_rate_us_new_confirm));
        emojicamImageDialog.setOnClickFreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojicamUtils.openGooglePlay(getContext());
                emojicamImageDialog.dismiss();
                SPUtils.getInstance().put("key_rate_us", true);
                if (mDataList != null && mDataList.size() > 3) {
                    mDataList.get(3).setLock_type(0);
                }
                EventBus.getDefault().post(new EventInviteType(3));

            }
        });
        emojicamImageDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojicamImageDialog.dismiss();
            }
        });
        emojicamImageDialog.show();
    }

    /**
     * Returns true only when the row may be used. TYPE_SHARE rows open the invite dialog. Lock
     * type 4 rows pass only for subscribers, and others are sent to SubscribeActivity, but they
     * pass even without a local path. Any other row passes only once its local path is non-empty;
     * null counts as empty.
     */
    private boolean isClickFlag(EffectDownLoadBean loadBean, int position) {
        if (loadBean.getLock_type() == EffectDownLoadBean.TYPE_SHARE) {
            showInviteFriends(loadBean, position);
            return false;
        }
        if (loadBean.getLock_type() == 4) {
            if (!QversionManager.getInstance().isSubscribe()) {
                SubscribeActivity.start(getActivity(), 1, true);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(loadBean.getLocalPath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Confirm opens the store and dismisses; unlike the new rate dialog, nothing is saved.
     */
    private void showRateUsDialog() {
        EmojicamImageDialog emojicamImageDialog = new EmojicamImageDialog(getContext());
        emojicamImageDialog.setUi(getString(R.string.emojicam_rate_us_title), R.mipmap.img_rate_us, getString(R.string.emojicam_rate_us_desc), getString(R.string.emojicam_rate_us_confirm));
        emojicamImageDialog.setOnClickFreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojicamUtils.openGooglePlay(getContext());
                emojicamImageDialog.dismiss();
            }
        });
        emojicamImageDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojicamImageDialog.dismiss();
            }
        });
        emojicamImageDialog.show();
    }

    /**
     * Confirm shares an invite link, unlocks the row in storage and in memory, posts
     * EventInviteType with the row index and redraws that row.
     */
    private void showInviteFriends(EffectDownLoadBean loadBean, int position) {
        EmojicamImageDialog emojicamImageDialog = new EmojicamImageDialog(getContext());
        emojicamImageDialog.setUi(getString(R.string.emojicam_invite_friends_title), R.mipmap.img_invite_friends, getString(R.string.emojicam_invite_friends_desc), getString(R.string.emojicam_invite_friends_confirm));
        emojicamImageDialog.setOnClickFreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmojicamUtils.shareText(getContext(), "https://invite.example/share");
                changeLocalLockType(loadBean);
                EventBus.getDefault().post(new EventInviteType(position));
                mAdapter.notifyItemChanged(position);
                emojicamImageDialog.dismiss();
            }
        });
        emojicamImageDialog.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojicamImageDialog.dismiss();
            }
        });
        emojicamImageDialog.show();
    }

    /**
     * Loads the saved avatar list, clears the lock on entries equal to loadBean and writes the
     * list back. loadBean itself is unlocked only when a saved entry matches, so a default effect
     * stays locked here.
     */
    private void changeLocalLockType(EffectDownLoadBean loadBean) {
        List<EffectDownLoadBean> localAvatarEffect = EmojicamUtils.getLocalAvatarEffect();
        for (EffectDownLoadBean bean : localAvatarEffect) {
            if (bean.equals(loadBean)) {
                bean.setLock_type(0);
                loadBean.setLock_type(0);
            }
        }
        EmojicamUtils.putLocalAvatarEffect(localAvatarEffect);
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }

    public void setmCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    /**
     * Redraws all rows; isClickFlag checks the subscription at tap time, so no list data changes
     * here.
     */
    public void onSubscribeSuccess() {
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadAvatarSuccess(EbDownLoadAvatar eb) {
        try {
            if (mFragmentType == TYPE_EFFECT_SINGLE || mFragmentType == TYPE_EFFECT_MULTI) {
                List<EffectDownLoadBean> dataList = mAdapter.getData();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getDownload_url().equals(eb.getDownLoadBean().getDownload_url())) {
                        dataList.get(i).setLocalPath(eb.getDownLoadBean().getLocalPath());
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBgSuccess(EbDownLoadAddBg eb) {
        try {
            List<EffectDownLoadBean> dataList = mAdapter.getData();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getDownload_url().equals(eb.getDownLoadBean().getDownload_url())) {
                    dataList.get(i).setLocalPath(eb.getDownLoadBean().getLocalPath());
                    mAdapter.notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when registered, which pairs with the register call in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Clears the lock on the adapter row at position and redraws it; position must be within the
     * adapter data.
     */
    public void changeInviteType(int position) {
        mAdapter.getData().get(position).setLock_type(0);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Appends to the adapter's data and redraws everything; nothing here persists the rows.
     */
    public void addPlaceRes(List<EffectDownLoadBean> list) {
        mAdapter.getData().addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
