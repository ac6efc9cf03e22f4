/*
 * Shows saved media file paths as rows, loading each path into a thumbnail with Glide and marking
 * paths that contain ".mp4" with a play icon. The owner supplies paths through doRefresh, which
 * replaces the list and redraws every row. A row tap reports its position to the
 * OnItemClickListener. The share icon passes the path to Utils.mShare. The delete icon asks for
 * confirmation before removing the file from storage and the entry from the same list.
 */
package com.daltaria.seeunsentmessages.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.seeunsentmessages.R;
import com.daltaria.seeunsentmessages.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class DeletedMediaAdapter extends RecyclerView.Adapter<DeletedMediaAdapter.UserViewHolder> {

    /**
     * Holds the caller's list object itself, so delete removes entries from that list too; it
     * stays null until doRefresh is called.
     */
    private List<String> listData;
    private final OnItemClickListener listener;
    Context context;

    public DeletedMediaAdapter(Context activity, OnItemClickListener listener) {
        this.listener = listener;
        this.context = activity;
    }

    /**
     * Must run before the RecyclerView asks for items, because getItemCount reads listData with no
     * null check.
     */
    public void doRefresh(List<String> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deleted_media, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {

        Glide.with(context).load(listData.get(position)).into(holder.ivMedia);

        // A substring test anywhere in the path: "/media/clip.mp4" shows the play icon and
        // "/media/photo.jpg" hides it. The else branch is needed because holders are reused, and a
        // row that once showed a video would otherwise keep the icon.
        if (listData.get(position).contains(".mp4")) {
            holder.iconplayer.setVisibility(View.VISIBLE);
        }else {
            holder.iconplayer.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            // position is the value captured at bind time; with a null listener, taps do nothing.
            if (listener != null) listener.OnItemClick(position);
        });

        holder.shareIV.setOnClickListener(v -> { share(listData.get(position),context); });
        holder.deleteIV.setOnClickListener(v -> { delete(position,context); });

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        ImageView ivMedia,deleteIV,shareIV,iconplayer;

        public UserViewHolder(View itemView) {
            super(itemView);
            ivMedia = itemView.findViewById(R.id.ivMedia);
            deleteIV = itemView.findViewById(R.id.deleteIV);
            shareIV = itemView.findViewById(R.id.shareIV);
            iconplayer = itemView.findViewById(R.id.iconplayer);
        }
    }


    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    // requestCode,resultCode,data
    public void onActivityResult(int request, int result, Intent data) {

        // Only writes a debug log entry; the request, result and data arguments are not read.
        Log.d("MyAdapter", "onActivityResult");

    }


    void share(String data, Context activity) {

        Utils.mShare(data,activity);

    }


    /**
     * Shows a Yes/No dialog, and only Yes touches the file. If the file is missing or File.delete
     * returns false, neither the list nor the screen changes and no message appears.
     */
    void delete(int position, Context activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("Are You Sure to Delete this File?");

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();


                                File file = new File(listData.get(position));
                                Log.e("file path: ", file.getAbsolutePath());
                                if (file.exists()) {
                                    if (file.delete()) {
                                        Toast.makeText(activity, "Delete Successfully!!!", Toast.LENGTH_SHORT).show();
                                        // The entry is dropped only after the file is gone, so the
                                        // list and storage stay in step; notifyDataSetChanged
                                        // rebinds every row, so each later item moves up one
                                        // position.
                                        listData.remove(position);
                                        notifyDataSetChanged();

                                    }
                                }

                    }

                });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                builder.show();
            }

}
