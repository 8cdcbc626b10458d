/*
 * Runs the row swipe so that only a card view inside each row slides, by handing that view to the
 * default UI util in every selection, draw and clear hook. The card is chosen by the type code
 * given to the constructor. That code must match the adapter of the list the helper is attached
 * to, because getForeground casts the view holder to that adapter's holder class. A finished swipe
 * goes to the listener with the holder's adapter position. onMove always returns false, so rows
 * cannot be dragged.
 */
package com.lanlaza.product.mvoice.Custom;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Adapter.CustomerRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.InvoiceRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.ItemRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.PaymentRecyclerAdapter;
import com.lanlaza.product.mvoice.Adapter.QuoteRecyclerAdapter;
import com.lanlaza.product.mvoice.Common.Common;

/**
 * Swipe callback for the type-1 lists. Only the row's card moves, so the delete strip behind it
 * shows while swiping; the swiped row's adapter position goes to the listener.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * The position comes from getAdapterPosition, which can be NO_POSITION (-1) while the adapter
     * has changes not yet laid out.
     */
    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private RecyclerItemTouchHelperListener listener;
    /**
     * Selects the holder class in getForeground; a code for a different adapter than the list's
     * would fail the cast there.
     */
    private int type;

    // Item type codes: 11 invoice, 12 quote, 14 payment, 16 customer, 17 inventory
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener, int type) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
        this.type = type;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rejects every move, so dragging does nothing.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the swipe returns to idle; only an actual selection is passed
        // on.
        if (viewHolder != null) {
            getDefaultUIUtil().onSelected(getForeground(viewHolder));
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX translates just the card, so the views behind it stay still and become visible.
        getDefaultUIUtil().onDraw(c, recyclerView, getForeground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, getForeground(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Resets the card's translation after a swipe ends or is cancelled, so a recycled row does
        // not appear shifted.
        getDefaultUIUtil().clearView(getForeground(viewHolder));
    }

    /**
     * The card that slides; any other type moves the whole row.
     */
    private View getForeground(RecyclerView.ViewHolder viewHolder) {
        switch (type) {
            case Common.TYPE_INVOICE:
                return ((InvoiceRecyclerAdapter.InvoiceViewHolder) viewHolder).invoiceCard;
            case Common.TYPE_QUOTE:
                return ((QuoteRecyclerAdapter.QuotationViewHolder) viewHolder).quoteCard;
            case Common.TYPE_PAYMENT:
                return ((PaymentRecyclerAdapter.PaymentViewHolder) viewHolder).paymentCard;
            case Common.TYPE_CUSTOMER:
                return ((CustomerRecyclerAdapter.CustomerViewHolder) viewHolder).customerCard;
            case Common.TYPE_INVENTORY:
                return ((ItemRecyclerAdapter.ItemViewHolder) viewHolder).inventoryCard;
            default:
                // Types without a card move the whole item view.
                return viewHolder.itemView;
        }
    }
}
