/*
 * Shows each doctor of a hospital as a row_doctor row with name, specialization and a circular
 * photo. The photo URL is built by adding the doctor's image name to a shared image base URL, and
 * Picasso loads it asynchronously. Tapping a row opens DoctorDetailsActivity with the whole doctor
 * bean passed as an extra under a shared key.
 */
package com.syvitro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.activities.DoctorDetailsActivity;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.HospitalInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.MyViewHolder> {
    /**
     * The empty ArrayList is replaced by the constructor's list, so the adapter shows whatever
     * list the caller passed in.
     */
    private List<HospitalInfo.DataBean.DoctorsBean> list = new ArrayList<>();
    private Context context;

    public DoctorListAdapter(List<HospitalInfo.DataBean.DoctorsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_doctor, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.textViewDoctorName.setText(list.get(position).getName());
        holder.textViewSpecialization.setText(list.get(position).getSpecialization());

        // The bean stores only the image's path or name; the full URL is IMAGE_BASE_URL followed
        // directly by that value, with no separator added.
        String imageUrl = LinksAndKeys.IMAGE_BASE_URL + list.get(position).getDoctor_image();
        Picasso.with(context).load(imageUrl).into(holder.imageViewDoctorImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again at click time using the position captured when the row
                // was bound.
                HospitalInfo.DataBean.DoctorsBean doctor = list.get(position);
                Intent intent = new Intent(context,DoctorDetailsActivity.class);
                // The bean travels as an Intent extra, so its type must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra(LinksAndKeys.SELECTED_DOCTOR_KEY,doctor);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imageViewDoctorImage;
        TextView textViewDoctorName, textViewSpecialization;

        MyViewHolder(View itemView) {
            super(itemView);
            imageViewDoctorImage = itemView.findViewById(R.id.imageViewDoctorImage);
            textViewDoctorName = itemView.findViewById(R.id.textViewDoctorName);
            textViewSpecialization = itemView.findViewById(R.id.textViewSpecialization);
        }
    }
}
