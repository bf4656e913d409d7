/*
 * Lists purchasable packages as packages_row rows showing name, features and price. For users the
 * session marks as members, the discount percentage and the discounted price are also shown. The
 * Buy button opens PayUMoneyActivity with the package bean and the final price as a string, and
 * that price is worked out per row at bind time. The adapter reads the session on every bind, so a
 * user must be stored in it before the list is shown.
 */
package com.syvitro.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.activities.PayUMoneyActivity;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.PackagesData;
import com.syvitro.session.Session;

import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.PackagesHolder> {

    private List<PackagesData.DataBean.PackagesBean> packages;
    Context context;
    Session session;
    public PackagesAdapter(List<PackagesData.DataBean.PackagesBean> packages,Context context) {
        this.packages = packages;
        this.context = context;
        // One Session is created per adapter and used when rows are bound to read member status
        // and discount.
        session = new Session(context);
    }

    @NonNull
    @Override
    public PackagesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PackagesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.packages_row,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PackagesHolder holder, int position) {

        final PackagesData.DataBean.PackagesBean bean = packages.get(position);
        holder.package_amount.setText("Rs." + bean.getPackage_amount());
        holder.package_features.setText(bean.getPackage_features());
        holder.package_name.setText(bean.getPackage_name());
        double finalAmount;
        // Only is_member equal to 1 turns on the discount; any other value hides both discount
        // views and charges the plain amount.
        if (session.getUser().getIs_member() == 1) {
            holder.textViewDiscount.setVisibility(View.VISIBLE);
            holder.textViewDiscountedAmount.setVisibility(View.VISIBLE);
            holder.textViewDiscount.setText("Your Discount: " + session.getUser().getDiscount() + "%");
            // parseDouble throws NumberFormatException if the package amount string is not
            // numeric.
            double packagePrice = Double.parseDouble(bean.getPackage_amount());
            double discount = session.getUser().getDiscount();
            // For example, an amount of "1000" with a 10% discount gives 1000 - (10 * 1000) / 100
            // = 900.0.
            finalAmount = packagePrice - (discount * packagePrice) / 100;
            holder.textViewDiscountedAmount.setText("Final Discounted Amount: " + finalAmount);
        } else {
            // Both views are hidden again in this branch because recycled rows may still show them
            // from an earlier member binding.
            holder.textViewDiscount.setVisibility(View.GONE);
            holder.textViewDiscountedAmount.setVisibility(View.GONE);
            finalAmount = Double.parseDouble(bean.getPackage_amount());
        }

        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,PayUMoneyActivity.class);
                intent.putExtra(LinksAndKeys.SELECTED_PACKAGE_KEY,bean);
                // The price is passed as a string built from the double, so the example above
                // arrives as "900.0".
                intent.putExtra(LinksAndKeys.FINAL_PRICE_KEY,""+finalAmount);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    class PackagesHolder extends RecyclerView.ViewHolder {

        Button buy_btn;
        TextView package_name ,package_amount, package_features, textViewDiscount, textViewDiscountedAmount;
        TextView created_date,updated_date;

        public PackagesHolder(View itemView) {
            super(itemView);

            package_name = itemView.findViewById(R.id.package_name);
            package_amount = itemView.findViewById(R.id.package_amount);
            package_features = itemView.findViewById(R.id.package_features);
            textViewDiscount = itemView.findViewById(R.id.textViewDiscount);
            textViewDiscountedAmount = itemView.findViewById(R.id.textViewDiscountedAmount);
            buy_btn = itemView.findViewById(R.id.buy_btn);
        }
    }

    /**
     * Stored through setOnPackagesListener for receiving a package position.
     */
    OnPackagesListener listener;
    public void setOnPackagesListener(OnPackagesListener listener) {
        this.listener = listener;
    }

    public interface OnPackagesListener {
        void onPackagesClick(int position);
    }
}
