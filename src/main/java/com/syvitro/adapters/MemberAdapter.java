/*
 * Binds member records to member_row rows, showing name and labelled Aadhar, date of birth, email
 * and phone values. The adapter does not remove members itself. Each row's delete icon passes its
 * bound member to a DeleteMemberListener, and the owner of that listener is responsible for
 * changing the list and refreshing the view.
 */
package com.syvitro.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.R;
import com.syvitro.models.MemberData;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {

    private List<MemberData.DataBean.MembersBean> members;
    Context context;
    public MemberAdapter(List<MemberData.DataBean.MembersBean> members,Context context) {
        this.members = members;
        this.context = context;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_row,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {

        MemberData.DataBean.MembersBean bean = members.get(position);
        // Each detail gets a fixed label; for example a phone value p is shown as "Phone :p".
        holder.aadhar_no.setText("Aadhar :" + bean.getAadhar_no());
        holder.dob.setText("Dob :" + bean.getDob());
        holder.email.setText("Email :" + bean.getEmail());
        holder.phone.setText("Phone :" + bean.getPhone());
        holder.name.setText(bean.getName());

        // The click hands the member bound at this moment to the listener; the adapter's own list
        // is left unchanged.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteMember(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {

        TextView name, email, phone, aadhar_no, dob;
        ImageView delete;

        public MemberHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            phone = itemView.findViewById(R.id.phone);
            aadhar_no = itemView.findViewById(R.id.aadhar_no);
            dob = itemView.findViewById(R.id.dob);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * onClick calls this listener without checking it, so setDeleteMemberListener must be called
     * before any delete icon is tapped.
     */
    DeleteMemberListener listener;
    public void setDeleteMemberListener(DeleteMemberListener listener) {
        this.listener = listener;
    }

    /**
     * Callback the adapter's owner implements to act on a delete request for one member.
     */
    public interface DeleteMemberListener {
        public void onDeleteMember(MemberData.DataBean.MembersBean member);
    }
}
