package com.evmelio.emojicam.face.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list and one item layout, with a shown selection. Single mode (setItemSelected)
 * shows one selected item; multi mode (setItemsSelected) keeps the two newest picks. A tap selects
 * the item only when the click listener returns true.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    private static final int MAX_MULTI_SELECTED = 2;

    private final List<T> mData;
    private final int mLayoutId;
    private OnItemClickListener<T> mOnItemClickListener;
    // Selection kept as adapter positions, oldest first. Items are only appended, so positions
    // stay valid. A position may appear twice in multi mode when the same item is picked again.
    private final List<Integer> mSelectedPositions = new ArrayList<>();
    private int mMaxSelected = 1;
    private boolean mCanChooseIndexOne = true;

    public interface OnItemClickListener<T> {
        boolean onItemClick(BaseRecyclerAdapter<T> adapter, View itemView, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public BaseRecyclerAdapter(List<T> data, int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    protected abstract void bindViewHolder(BaseViewHolder holder, T item, int position, boolean selected);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) {
                    return;
                }
                if (mOnItemClickListener.onItemClick(BaseRecyclerAdapter.this, v, position)) {
                    select(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindViewHolder(holder, mData.get(position), position, isSelected(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Single mode: the item at position becomes the only selection.
     */
    public void setItemSelected(int position) {
        mMaxSelected = 1;
        mSelectedPositions.clear();
        mSelectedPositions.add(position);
        notifyDataSetChanged();
    }

    /**
     * Multi mode: the given items (matched by identity in the data) become the selection, and
     * later picks keep the two newest.
     */
    public void setItemsSelected(List<T> items) {
        mMaxSelected = MAX_MULTI_SELECTED;
        mSelectedPositions.clear();
        for (T item : items) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i) == item) {
                    mSelectedPositions.add(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * When false, position 0 is never shown as selected.
     */
    public void setCanChooseIndexOne(boolean canChooseIndexOne) {
        mCanChooseIndexOne = canChooseIndexOne;
        notifyDataSetChanged();
    }

    private boolean isSelected(int position) {
        if (position == 0 && !mCanChooseIndexOne) {
            return false;
        }
        return mSelectedPositions.contains(position);
    }

    private void select(int position) {
        mSelectedPositions.add(position);
        while (mSelectedPositions.size() > mMaxSelected) {
            int old = mSelectedPositions.remove(0);
            notifyItemChanged(old);
        }
        notifyItemChanged(position);
    }
}
