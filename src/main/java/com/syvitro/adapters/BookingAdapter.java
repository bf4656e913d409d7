/*
 * Binds a list of booking records to row_booking rows in a RecyclerView, one row for each list
 * element. Each holder looks up its TextViews once when it is created, and onBindViewHolder copies
 * the booking's hospital, doctor, patient, dates and phone into them. The appointment date gets a
 * label prefix. The list is kept by reference, so getItemCount reports its current size.
 */
package com.syvitro.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.models.BookingsList;

import java.util.List;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingHolder> {

    private Context context;
    List<BookingsList.DataBean.MybookingBean> list;

    public BookingAdapter(Context context, List<BookingsList.DataBean.MybookingBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public BookingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent passed, so it gets no layout params from the
        // RecyclerView at this point.
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_booking,null);
        BookingHolder holder = new BookingHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BookingHolder holder, int position) {

        BookingsList.DataBean.MybookingBean bookingBean = list.get(position);
        holder.hospitalName.setText(bookingBean.getHospital_name());
        holder.docName.setText(bookingBean.getDoctor_name());
        holder.patientName.setText(bookingBean.getPatient_name());
        // Only the appointment date carries a label; for a date value d the row shows "Appointment
        // On: d".
        holder.appinment_date.setText("Appointment On: "+bookingBean.getAppinment_date());
        holder.book_date.setText(bookingBean.getBook_date());
        holder.patient_phone.setText(bookingBean.getPatient_phone());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the looked-up views so each rebind of a recycled row skips findViewById.
     */
    class BookingHolder extends RecyclerView.ViewHolder {

        TextView hospitalName, docName, patientName,patient_phone, appinment_date, book_date, docDetail;

        public BookingHolder(View itemView) {
            super(itemView);
            hospitalName = itemView.findViewById(R.id.hospitalName);
            docName = itemView.findViewById(R.id.docName);
            patientName = itemView.findViewById(R.id.patientName);
            patient_phone = itemView.findViewById(R.id.patient_phone);
            appinment_date = itemView.findViewById(R.id.appinment_date);
            book_date = itemView.findViewById(R.id.book_date);
        }
    }
}
