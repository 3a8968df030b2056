package com.belnenex.nexshoppee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * Horizontal banner list. Each item is an image name appended to the "imageURL" base saved in the
 * "basesharepref" preferences.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MyViewHolder> {

    List<String> data = Collections.emptyList();
    private Context context;
    private SharedPreferences basepreferences;

    public BannerAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        basepreferences = context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE);

    }

    // delete an item
    public void delete(int position) {
        // Removes from the caller's list itself, so that list must be mutable. notifyItemRemoved
        // keeps the RecyclerView animation in step with the data.
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with false takes the parent's layout params without attaching the view;
        // RecyclerView attaches it itself.
        View banner = inflater.inflate(R.layout.banner, parent,false);

        MyViewHolder holder = new MyViewHolder(banner);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // get the data according to the position
        final String imageSRC = data.get(position);

        // load the image to the imageview using the image name and set that image to the banner
        // image URL of a image = imageURL + imageSRC
        Picasso.with(context).load(basepreferences.getString("imageURL","")+imageSRC).into(holder.imageView);
        Log.d("image",basepreferences.getString("imageURL","")+imageSRC);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // MyViewHolder to display the images into
    class MyViewHolder extends RecyclerView.ViewHolder{
        // declare imageview
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // initialize the imageview with id
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
