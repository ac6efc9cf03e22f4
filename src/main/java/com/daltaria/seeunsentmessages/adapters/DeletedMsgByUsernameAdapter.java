/*
 * Lists one user's messages, showing each WAMsgModel's message text and created_at value in its
 * own row. The list arrives only through doRefresh, which replaces it and redraws every row. Until
 * then listData is null and getItemCount would fail, so doRefresh must be called first.
 */
package com.daltaria.seeunsentmessages.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.seeunsentmessages.R;
import com.daltaria.seeunsentmessages.model.WAMsgModel;

import java.util.List;

public class DeletedMsgByUsernameAdapter extends RecyclerView.Adapter<DeletedMsgByUsernameAdapter.UserViewHolder> {

    private List<WAMsgModel> listData;

    public void doRefresh(List<WAMsgModel> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deleted_msg_by_username, parent, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        WAMsgModel user = getItem(position);
        // Null or empty values become "", so a reused row never keeps text from the item it showed
        // before.
        holder.tvMessage.setText(!TextUtils.isEmpty(user.getMessage()) ? user.getMessage() : "");
        holder.tvMessageTime.setText(!TextUtils.isEmpty(user.getCreated_at()) ? user.getCreated_at() : "");
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView tvMessage,tvMessageTime;

        public UserViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvMessageTime = itemView.findViewById(R.id.tvMessageTime);

        }
    }

    /**
     * There is no bounds check; a position outside the list throws from List.get.
     */
    private WAMsgModel getItem(int position) {
        return listData.get(position);
    }
}
