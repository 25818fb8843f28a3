/*
 * Lists the blood requests addressed to the signed-in user and opens a map screen for the one
 * tapped. onCreateView builds the user's database key by stripping '@', '.', '$' and '#' from the
 * e-mail and points mFirebaseDatabase at request/<key>; onStart relies on both, so the view must
 * exist before the fragment starts. onStart attaches a listener on the whole request node that
 * toggles the empty-state icon, a FirebaseRecyclerAdapter that renders each request's sender, and
 * a listener that copies every sender into the local DataBaseHelper store. onStop detaches all
 * three, so each start and stop pair leaves no listener behind.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirstFragment extends Fragment {

    private DatabaseReference mFirebaseDatabase;
    private FirebaseDatabase mFirebaseInstance;

    /**
     * Stripped key of the signed-in user, set in onCreateView and read by the root listener in
     * onStart.
     */
    public String currentKey;

    private RecyclerView listView;
    private FirebaseAuth auth;
    private ProgressBar progressBar;
    ImageView icaras;
    View v;
    /**
     * Stored so onStop can remove exactly the listeners that onStart adds.
     */
    private ValueEventListener rootListener,senderListener;
    private FirebaseRecyclerAdapter<RequestedClass, senderViewHolder> firebaseRecyclerAdapter;
    public FirstFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.e("YYYY","YYY");
        v = inflater.inflate(R.layout.fragment_one, container, false);
         listView = v.findViewById(R.id.RequestedBlood2);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));


                mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference("request");
        auth= FirebaseAuth.getInstance();
        // Requires a signed-in user, because getEmail is called on getCurrentUser() directly.
        final String current=auth.getCurrentUser().getEmail();
        progressBar =v.findViewById(R.id.progressBar5);
        progressBar.setVisibility(View.VISIBLE);
        icaras=v.findViewById(R.id.ikaras);
        icaras.setVisibility(View.INVISIBLE);
        // Database key is the e-mail without '@', '.', '$' and '#'
        StringBuilder sb=new StringBuilder(current);
        int j=0;
        for(int i=0;i<current.length();i++){
            if(current.charAt(i)=='@'||current.charAt(i)=='.'||current.charAt(i)=='$'||current.charAt(i)=='#') {
                sb.deleteCharAt(i - j);
                j++;
            }

        }

        // The list, its adapter and senderListener all use this per-user child, not the bare
        // request node set a few lines above.
        mFirebaseDatabase=mFirebaseInstance.getReference("request").child(sb.toString());
        currentKey=sb.toString();
Log.e("String",mFirebaseDatabase.toString());
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
Log.e("Current",currentKey);
            DataBaseHelper dataBaseHelper=new DataBaseHelper(getActivity());
            dataBaseHelper.getAllName();

                 DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("request");
                      // Watches the whole request node, so the empty state updates as soon as this
                      // user's child appears or disappears; the progress bar is hidden here only
                      // when nothing exists, and otherwise populateViewHolder hides it.
                      rootListener=rootRef.addValueEventListener(new ValueEventListener() {
                      @Override
                      public void onDataChange(DataSnapshot dataSnapshot) {
                           if(!dataSnapshot.hasChild(currentKey)){
                              progressBar.setVisibility(View.GONE);
                               icaras.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(),"No Request found",Toast.LENGTH_SHORT).show();

                           }
                           else if (dataSnapshot.hasChild(currentKey)){
                               icaras.setVisibility(View.INVISIBLE);

                           }
        }
         @Override
         public void onCancelled(DatabaseError firebaseError) {

          }
      });

        // Binds each child of request/<key> to a RequestedClass and a showrequest row; the adapter
        // keeps its own listener until cleanup() in onStop.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<RequestedClass, senderViewHolder>(
                RequestedClass.class,
                R.layout.showrequest,
                senderViewHolder.class,
                mFirebaseDatabase
        ) {
            @Override
            protected void populateViewHolder(senderViewHolder viewHolder, final RequestedClass model, int position) {
                viewHolder.setSender(model.getSender());
                progressBar.setVisibility(View.GONE);
                Log.e("Check",model.getSender());


                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the sender both stripped, as "Email", and unchanged, as
                        // "original"; DetailsActivity2 reads extras of the same names, using the
                        // first as a path segment and the second to match the sender field.
                        Intent intent=new Intent(getActivity(),MapsActivity2.class);
                        String req=model.getSender();

                        StringBuilder sb=new StringBuilder(req);
                        Log.e("req",req);
                        int j=0;
                        for(int i=0;i<req.length();i++){
                            if(req.charAt(i)=='@'||req.charAt(i)=='.'||req.charAt(i)=='$'||req.charAt(i)=='#') {
                                sb.deleteCharAt(i - j);
                                j++;
                            }

                        }
                        intent.putExtra("Email",sb.toString());
                        intent.putExtra("original",req);
                        startActivity(intent);
                    }
                });

            }
        };
        listView.setAdapter(firebaseRecyclerAdapter);
        // Fires on every change to the user's requests and hands each sender to databaseSet, which
        // calls addName only when checkIfExist reports false.
        senderListener=mFirebaseDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot requestSnapshot : dataSnapshot.getChildren()) {
                    RequestedClass requestClass = requestSnapshot.getValue(RequestedClass.class);
                    databaseSet(requestClass.getSender());

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    @Override
    public void onStop() {
        super.onStop();
        // A new reference to the same request path, used to remove rootListener.
        FirebaseDatabase.getInstance().getReference("request").removeEventListener(rootListener);
        mFirebaseDatabase.removeEventListener(senderListener);
        firebaseRecyclerAdapter.cleanup();
    }
    /**
     * A new DataBaseHelper is created on each call; name is added only when checkIfExist returns
     * false.
     */
    public void databaseSet(String name){
        DataBaseHelper dataBaseHelper=new DataBaseHelper(getActivity());
        if(dataBaseHelper.checkIfExist(name)==false)
            dataBaseHelper.addName(name);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragment_resume","resume");
    }
public static class senderViewHolder extends RecyclerView.ViewHolder{
    View mView;
    public senderViewHolder(View itemView) {
        super(itemView);
        mView=itemView;
    }
    public void setSender(final String sender){
        TextView senderView=mView.findViewById(R.id.showRequest1);
        // Show only the part before '@'
        StringBuilder sb=new StringBuilder();
       for (int i=0;i<sender.length();i++){
           if (sender.charAt(i)!='@')
               sb.append(sender.charAt(i));
           else if (sender.charAt(i)=='@')
               break;
       }
        senderView.setText(sb.toString());

        Log.e("SetSender",sb.toString());
    }
}

}
