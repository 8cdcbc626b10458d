/*
 * Lists a bill's line items with per-line discount, tax and amount, and sums the same figures for
 * the whole list. getTotal and bindView apply one calculation. Gross is quantity times price. The
 * discount is either a flat amount or a percentage of gross. Tax is taken on gross minus discount:
 * inclusive items have it extracted from that amount, exclusive items have it added on top. The
 * inter flag, fixed at construction, decides whether rows show one IGST line or the tax halved
 * into CGST and SGST lines. Row taps and delete presses are passed to the listener.
 */
package com.lanlaza.product.mvoice.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaza.product.mvoice.Custom.DecimalFormatter;
import com.lanlaza.product.mvoice.Model.Accounting;
import com.lanlaza.product.mvoice.Model.Item;
import com.lanlaza.product.mvoice.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ItemListRecyclerAdapter extends RecyclerView.Adapter<ItemListRecyclerAdapter.ItemViewHolder> {
    private Context context;
    private ArrayList<Item> itemList;
    /**
     * True shows the IGST row; false shows the CGST and SGST rows instead.
     */
    private boolean inter;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Item i);
        void onItemDelete(int position);
    }

    public ItemListRecyclerAdapter(Context context, ArrayList<Item> itemList, boolean inter, OnItemClickListener listener) {
        this.context = context;
        this.itemList = itemList;
        this.inter = inter;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Item currentItem = itemList.get(position);
        holder.bindView(currentItem);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Walks itemList in order and returns the summed gross, discount, tax and total in an
     * Accounting; an empty list gives four zeros. Example: quantity 2, price 100, a 10% discount
     * and 18% exclusive tax give gross 200, discount 20.000, taxable 180.000, tax 32.400 and total
     * 212.400. With inclusive tax the same line gives tax 180 × 18 / 118 = 27.458 and total
     * 180.000. Each division keeps three decimal places with half-even rounding.
     */
    public Accounting getTotal() {
        BigDecimal amount = new BigDecimal("0");
        BigDecimal discount = new BigDecimal("0");
        BigDecimal tax = new BigDecimal("0");
        BigDecimal total = new BigDecimal("0");

        for(Item i : itemList) {
            BigDecimal gross = BigDecimal.valueOf(i.getQuantity()).multiply(i.getItemPrice());
            amount = amount.add(gross);

            BigDecimal dis;
            // A rupee discount is a flat amount for the whole line and is not multiplied by
            // quantity.
            if(i.isDiscountInRupee()) {
                dis = i.getDiscount();
            } else {
                dis = BigDecimal.valueOf(i.getQuantity()).multiply(i.getItemPrice()).multiply(i.getDiscount()).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_EVEN);
            }
            discount = discount.add(dis);

            BigDecimal taxable = gross.subtract(dis);

            // Inclusive prices already contain the tax, so it is extracted rather than added
            BigDecimal lineTax;
            if(i.isInclusive()) {
                lineTax = taxable.multiply(i.getItemTax()).divide(BigDecimal.valueOf(100).add(i.getItemTax()), 3, RoundingMode.HALF_EVEN);
            } else {
                lineTax = taxable.multiply(i.getItemTax()).divide(BigDecimal.valueOf(100), 3 , RoundingMode.HALF_EVEN);
            }
            tax = tax.add(lineTax);

            // Only exclusive lines add lineTax to the total. An inclusive line's tax is counted in
            // tax above, but it already sits inside taxable.
            if(i.isInclusive()) {
                total = total.add(taxable);
            } else {
                total = total.add(taxable.add(lineTax));
            }
        }

        return new Accounting(amount, discount, tax, total);
    }

    public void removeItem(int position) {
        itemList.remove(position);
        notifyItemRemoved(position);
        // The rows below move up a place, so their alternating backgrounds are bound again.
        notifyItemRangeChanged(position, itemList.size() - position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, itemPrice, quantity, cgst, cgstAmount, sgst, sgstAmount,
                igst, igstAmount, amount, cgstInc, sgstInc, igstInc, discount, discountAmount;
        ImageView delete;
        TableRow cgstRow, sgstRow, igstRow, discountRow;

        ItemViewHolder(View v) {
            super(v);

            itemName = v.findViewById(R.id.tvItemName);
            itemPrice = v.findViewById(R.id.tvItemPrice);
            quantity = v.findViewById(R.id.tvQuantity);
            amount = v.findViewById(R.id.tvAmount);
            delete = v.findViewById(R.id.ivDelete);

            cgst = v.findViewById(R.id.tvCgstTax);
            cgstAmount = v.findViewById(R.id.tvCgst);
            cgstInc = v.findViewById(R.id.tvCgstInc);

            sgst = v.findViewById(R.id.tvSgstTax);
            sgstAmount = v.findViewById(R.id.tvSgst);
            sgstInc = v.findViewById(R.id.tvSgstInc);

            igst = v.findViewById(R.id.tvIgstTax);
            igstAmount = v.findViewById(R.id.tvIgst);
            igstInc = v.findViewById(R.id.tvIgstInc);

            discount = v.findViewById(R.id.tvDiscount);
            discountAmount = v.findViewById(R.id.tvDiscountAmount);

            cgstRow = v.findViewById(R.id.trCgst);
            sgstRow = v.findViewById(R.id.trSgst);
            igstRow = v.findViewById(R.id.trIgst);

            discountRow = v.findViewById(R.id.trDiscount);
        }

        /**
         * Repeats getTotal's per-line calculation for one item so each row agrees with the totals.
         * Changing a formula in one place without the other makes the rows and the totals
         * disagree.
         */
        public void bindView(Item item) {
            if (getAdapterPosition() % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_odd_child);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_even_child);
            }

            itemName.setText(item.getItemName());

            String ip = "\u20b9" + DecimalFormatter.format(item.getItemPrice());
            itemPrice.setText(ip);

            quantity.setText(String.valueOf(item.getQuantity()));

            BigDecimal discnt = new BigDecimal("0.0");
            // compareTo treats 0 and 0.00 as equal, which equals would not. A zero discount hides
            // the row and leaves discnt at 0.0, so the later subtraction removes nothing.
            if(item.getDiscount().compareTo(BigDecimal.ZERO) == 0) {
                discountRow.setVisibility(View.GONE);
            } else {
                if(item.isDiscountInRupee()) {
                    discountRow.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the percentage label's space, unlike GONE, so the rupee
                    // amount stays where it sits on percentage rows.
                    discount.setVisibility(View.INVISIBLE);
                    discount.setText("0.0");
                    discnt = item.getDiscount();
                } else {
                    discountRow.setVisibility(View.VISIBLE);
                    discount.setVisibility(View.VISIBLE);
                    String dis = "(" + item.getDiscount() + "%)";
                    discount.setText(dis);
                    // Same figure as getTotal, e.g. price 100, quantity 2 and 10% give 20.000.
                    discnt = item.getItemPrice().multiply(BigDecimal.valueOf(item.getQuantity())).multiply(item.getDiscount()).divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_EVEN);
                }
            }

            discountAmount.setText("\u20b9" + DecimalFormatter.format(discnt));

            // CGST and SGST each show half the item's rate, e.g. 18 becomes 9.000 before
            // DecimalFormatter formats it.
            String tax = "(" + DecimalFormatter.format(item.getItemTax().divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN)) + "%)";
            cgst.setText(tax);
            sgst.setText(tax);
            String iTax = "(" + DecimalFormatter.format(item.getItemTax()) + "%)";
            igst.setText(iTax);

            BigDecimal amnt = (BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())).subtract(discnt);
            BigDecimal lineTax;
            if(item.isInclusive()) {
                lineTax = amnt.multiply(item.getItemTax()).divide(BigDecimal.valueOf(100).add(item.getItemTax()), 3, RoundingMode.HALF_EVEN);
            } else {
                lineTax = amnt.multiply(item.getItemTax()).divide(BigDecimal.valueOf(100), 3 , RoundingMode.HALF_EVEN);
            }
            String taxText;
            // The half is rounded to three places on its own. For example, a line tax of 32.401
            // halves to 16.200 with half-even rounding, so the two shown halves add up to 32.400.
            taxText = "\u20b9" + DecimalFormatter.format(lineTax.divide(BigDecimal.valueOf(2), 3, RoundingMode.HALF_EVEN));
            cgstAmount.setText(taxText);
            sgstAmount.setText(taxText);
            taxText = "\u20b9" + DecimalFormatter.format(lineTax);
            igstAmount.setText(taxText);

            BigDecimal lineAmount;
            if(item.isInclusive()) {
                // Inclusive items show the "Inc" marker on every tax row, and their line amount is
                // the discounted gross alone, as in getTotal.
                cgstInc.setVisibility(View.VISIBLE);
                sgstInc.setVisibility(View.VISIBLE);
                igstInc.setVisibility(View.VISIBLE);
                lineAmount = BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice()).subtract(discnt);
            } else {
                cgstInc.setVisibility(View.GONE);
                sgstInc.setVisibility(View.GONE);
                igstInc.setVisibility(View.GONE);
                lineAmount = (BigDecimal.valueOf(item.getQuantity()).multiply(item.getItemPrice())).subtract(discnt).add(lineTax);
            }

            // Inter-state sales show IGST; intra-state sales split the tax into CGST and SGST
            if(inter) {
                cgstRow.setVisibility(View.GONE);
                sgstRow.setVisibility(View.GONE);
                igstRow.setVisibility(View.VISIBLE);
            } else {
                cgstRow.setVisibility(View.VISIBLE);
                sgstRow.setVisibility(View.VISIBLE);
                igstRow.setVisibility(View.GONE);
            }

            amount.setText("\u20b9" + DecimalFormatter.format(lineAmount));

            // The row click hands over the bound item. The delete press instead passes the
            // position read at press time, which is the form removeItem takes.
            itemView.setOnClickListener(v -> listener.onItemClick(item));

            delete.setOnClickListener(v -> listener.onItemDelete(getAdapterPosition()));
        }
    }
}
