/*
 * Shows a vertical RecyclerView of 30 text rows, "position:0" to "position:29", with a
 * DividerItemDecoration added to it. onCreate fills the list, sets the decoration and the layout
 * manager, and then hands the list to MyAdapter. MyAdapter inflates one item layout per holder and
 * binds each row's string to that holder's TextView.
 */
package com.priterel.kuwo.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterel.kuwo.R;

import java.util.ArrayList;

public class DividerActivityDemo extends AppCompatActivity {
        public RecyclerView recyclerView;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_divider_demo);

            // The list is built before the adapter exists and is not changed afterwards, so
            // getItemCount stays at 30.
            ArrayList<String> data = new ArrayList<String>();
            for (int i = 0; i < 30; i++) {
                data.add("position:"+i);
            }
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new DividerItemDecoration());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            MyAdapter adapter = new MyAdapter(data);
            recyclerView.setAdapter(adapter);

        }

        /**
         * The adapter is declared with the raw RecyclerView.Adapter type, so onBindViewHolder
         * receives the base holder type and has to check and cast it.
         */
        public class MyAdapter extends RecyclerView.Adapter {

            public ArrayList<String> data = null;

            public MyAdapter(ArrayList<String> data){
                this.data = data;
            }
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LayoutInflater.from(DividerActivityDemo.this);
                // attachToRoot is false because RecyclerView adds the row view itself. parent is
                // still passed so that the item's layout params are resolved against it.
                View convertView = layoutInflater.inflate(R.layout.activity_divider_demo_item,parent,false);
                return new MyAdapter.ViewHolder(convertView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                if(viewHolder instanceof ViewHolder){
                    ((ViewHolder)viewHolder).textView.setText(data.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
            public class ViewHolder extends RecyclerView.ViewHolder{
                public TextView textView;
                public ViewHolder(View itemView) {
                    super(itemView);
                    textView = (TextView) itemView.findViewById(R.id.tv_recycler);
                }
            }
        }

}
