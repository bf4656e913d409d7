/*
 * Shows hospitals as row_hospital rows with name, locality and logo, loading each logo through
 * Picasso. Tapping a row opens HospitalDetailsActivity and passes the chosen hospital bean as an
 * extra under a shared key. Views are looked up once for each holder and filled again on every
 * bind from the list the caller supplied.
 */
package com.syvitro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.activities.HospitalDetailsActivity;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.HospitalList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HospitalListAdapter extends RecyclerView.Adapter<HospitalListAdapter.MyViewHolder> {
    private List<HospitalList.Data.Hospital> list = new ArrayList<>();
    private Context context;

    public HospitalListAdapter(List<HospitalList.Data.Hospital> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_hospital, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.textViewHospitalName.setText(list.get(position).getHospital_name());
        holder.textViewLocality.setText(list.get(position).getLocality());

        // The logo value is used as the complete URL, unlike the doctor list, which adds a base
        // URL first.
        String imageUrl = list.get(position).getHospital_logo();
        // fit() waits until the ImageView has been measured, and centerCrop then scales the image
        // to fill it and crops whatever overflows.
        Picasso.with(context).load(imageUrl).fit().centerCrop().into(holder.imageViewItem);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click resolves the hospital from the position captured at bind time.
                HospitalList.Data.Hospital hospital = list.get(position);
                Intent intent = new Intent(context,HospitalDetailsActivity.class);
                intent.putExtra(LinksAndKeys.SELECTED_HOSPITAL_KEY,hospital);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageViewItem;
        TextView textViewHospitalName, textViewLocality;

        MyViewHolder(View itemView) {
            super(itemView);
            imageViewItem = itemView.findViewById(R.id.imageViewItem);
            textViewHospitalName = itemView.findViewById(R.id.textViewHospitalName);
            textViewLocality = itemView.findViewById(R.id.textViewLocality);
        }
    }
}
