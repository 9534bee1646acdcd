// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (com.chad.library.adapter.base), which no registry
// serves. Written from the app's call sites; shrunk names as the app calls them: j = setText, h = getView,
// c = addOnClickListener.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** setText */
    public BaseViewHolder j(int viewId, CharSequence text) {
        TextView view = h(viewId);
        view.setText(text);
        return this;
    }

    /** getView: findViewById, cached per holder. */
    @SuppressWarnings("unchecked")
    public <V extends View> V h(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /** addOnClickListener: a click on these children goes to the adapter's item child click listener. */
    public BaseViewHolder c(int... viewIds) {
        for (int id : viewIds) {
            View child = h(id);
            if (child == null) {
                continue;
            }
            child.setClickable(true);
            child.setOnClickListener(v -> {
                int position = getLayoutPosition();
                if (adapter != null && position != RecyclerView.NO_POSITION) {
                    adapter.dispatchChildClick(v, position);
                }
            });
        }
        return this;
    }
}
