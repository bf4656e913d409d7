/*
 * Lists the logged-in user's family members in a two-column grid, deletes members, and opens
 * AddMemberFragment from the floating button. The list comes from get-member plus the user id, and
 * each reply installs a new MemberAdapter. That adapter's delete listener posts to delete-member.
 * After a delete reply with HTTP 200, a toast is shown and the list is fetched again so the grid
 * matches the server. Both requests arrive in getResponse and are told apart by request code.
 */
package com.syvitro.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvitro.R;
import com.syvitro.adapters.MemberAdapter;
import com.syvitro.constants.LinksAndKeys;
import com.syvitro.models.MemberData;
import com.syvitro.session.Session;
import com.syvitro.webservices.WebServiceController;
import com.syvitro.webservices.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyFragment extends Fragment implements WebServiceInterface{
    RecyclerView family_List;
    FloatingActionButton add_family;
    /**
     * Reassigned to the parsed list on each fetch rather than filled in place.
     */
    private List<MemberData.DataBean.MembersBean> members = new ArrayList<>();
    Session session;
    /**
     * The two codes must differ, since getResponse uses them alone to choose between the list and
     * delete branches.
     */
    private static final int GET_FAMILY_REQUEST_CODE = 27;
    private static final int GET_FAMILY_DELETE_REQUEST_CODE = 28;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_family, container, false);
        session = new Session(getActivity());
        family_List = view.findViewById(R.id.family_List);
        add_family = view.findViewById(R.id.add_family);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(),2);
        family_List.setLayoutManager(layoutManager);
        if (session != null) {

            getFamilyList(session.getUser().getId());
        }
        add_family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplaceFragment(new AddMemberFragment());
            }
        });

        return view;
    }
    private void getFamilyList(String id) {
        HashMap<String, String> params = new HashMap<>();
        WebServiceController controller = new WebServiceController(getActivity(), this);
        String url = LinksAndKeys.BASE_URL + "get-member/" + id;
        controller.sendGETRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_FAMILY_REQUEST_CODE);
    }
    private void deleteFamilyMember(String id,String userID) {
        HashMap<String, String> params = new HashMap<>();
        params.put("member_id",id);
        params.put("user_id",userID);
        WebServiceController controller = new WebServiceController(getActivity(), this);
        String url = LinksAndKeys.BASE_URL + "delete-member";
        controller.sendPOSTRequest("", LinksAndKeys.REQUEST_MESSAGE, url, params, GET_FAMILY_DELETE_REQUEST_CODE);
    }

    /**
     * Swaps the container's content and records the transaction on the back stack. Pressing back,
     * or the pop in AddMemberFragment, therefore restores this fragment, whose onCreateView runs
     * again and re-fetches the list.
     */
    public void ReplaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, someFragment); // give your fragment container id in first parameter
        transaction.addToBackStack(getClass().getName()); // if written, this transaction will be added to backstack
        transaction.commit();
    }


    @Override
    public void getResponse(int code, String response, String message, int requestcode) {
        System.out.println("assddff" + response);
        if (requestcode == GET_FAMILY_REQUEST_CODE && code == 200) {
            try {
                MemberData family = new Gson().fromJson(response, MemberData.class);
                // Empties the current list object before the field is pointed at the newly parsed
                // one.
                members.clear();
                members = family.getData().getMembers();
                MemberAdapter memberAdapter = new MemberAdapter(members,getActivity());
                family_List.setAdapter(memberAdapter);
                // A fresh listener is set on each new adapter. The member id and owner id sent
                // come from the tapped member's data, not from the session.
                memberAdapter.setDeleteMemberListener(new MemberAdapter.DeleteMemberListener() {
                    @Override
                    public void onDeleteMember(MemberData.DataBean.MembersBean membersBean) {
                        deleteFamilyMember(membersBean.getId(),membersBean.getUser_id());
                    }
                });
            } catch (IllegalStateException | JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        }else if (requestcode == GET_FAMILY_DELETE_REQUEST_CODE && code == 200) {

            // The reply body is not read, so any 200 reply counts as a deletion.
            Toast.makeText(getActivity(), "deleted",Toast.LENGTH_SHORT).show();
            if (session != null) {

                // Reloading from the server, instead of removing the item locally, keeps the grid
                // matching the stored members.
                getFamilyList(session.getUser().getId());
            }

        }
    }
}
