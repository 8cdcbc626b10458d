package com.lanlaza.product.mvoice.Custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the given dimension below list rows: below the last row only when lastOnly is true (room
 * under the floating add button), otherwise below every row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean lastOnly;

    public SpaceItemDecoration(Context context, @DimenRes int spaceId, boolean lastOnly) {
        this.space = context.getResources().getDimensionPixelSize(spaceId);
        this.lastOnly = lastOnly;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (!lastOnly || position == state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
