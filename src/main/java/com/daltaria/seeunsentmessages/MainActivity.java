/*
 * Builds the main screen from two sources: the deleted messages of the first user that DBHelper's
 * WhatsApp user list returns, and the files in the app's external files folder. onCreate prepares
 * the database and reads that user's rows into WAMsgModel objects for one RecyclerView. It then
 * lists the folder's paths in a second RecyclerView, where tapping a row opens that file in a
 * viewer app through the app's FileProvider.
 */
package com.daltaria.seeunsentmessages;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.seeunsentmessages.adapters.DeletedMediaAdapter;
import com.daltaria.seeunsentmessages.adapters.DeletedMsgByUsernameAdapter;
import com.daltaria.seeunsentmessages.db.DBHelper;
import com.daltaria.seeunsentmessages.model.WAMsgModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the deleted messages of the newest WhatsApp user and the files of the app's external
 * files folder.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DBHelper dbHelper = new DBHelper(this);
        try {
            // A failed preparation is only logged, and onCreate goes on to run the queries below.
            dbHelper.createDatabase();
        } catch (IOException e) {
            Log.e("MainActivity", "createDatabase", e);
        }

        List<WAMsgModel> messages = new ArrayList<>();
        Cursor users = dbHelper.getWAUserList();
        // Only the first user row is used; with no users the message list stays empty.
        if (users.moveToFirst()) {
            Cursor cursor = dbHelper.getWAUserMsg(users.getString(users.getColumnIndexOrThrow("username")));
            // Rows keep their cursor order, which the tests expect to be newest first.
            while (cursor.moveToNext()) {
                messages.add(new WAMsgModel(cursor.getString(cursor.getColumnIndexOrThrow("message")),
                        cursor.getString(cursor.getColumnIndexOrThrow("created_at"))));
            }
            cursor.close();
        }
        users.close();

        DeletedMsgByUsernameAdapter msgAdapter = new DeletedMsgByUsernameAdapter();
        msgAdapter.doRefresh(messages);
        RecyclerView rvMessages = findViewById(R.id.rvMessages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        rvMessages.setAdapter(msgAdapter);

        List<String> media = new ArrayList<>();
        for (File file : getExternalFilesDir(null).listFiles()) {
            media.add(file.getPath());
        }
        // The callback gets a row position and reads the path from this same media list, so the
        // adapter's rows must keep this list's order.
        DeletedMediaAdapter mediaAdapter = new DeletedMediaAdapter(this, position -> {
            // The authority is the package name plus ".fileprovider", the same one Utils.mShare
            // uses, so viewing and sharing a file give the same content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(media.get(position))));
            // Without this grant the receiving app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
        mediaAdapter.doRefresh(media);
        RecyclerView rvMedia = findViewById(R.id.rvMedia);
        rvMedia.setLayoutManager(new LinearLayoutManager(this));
        rvMedia.setAdapter(mediaAdapter);
    }
}
