/*
 * Lists the user's saved work from FileUtilities.getMyWork in a vertical list and opens a selected
 * item in the video player. Items are Category objects whose icon value is passed on as the video
 * path.
 */
package com.jalbevan.widostatus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbevan.widostatus.R;
import com.jalbevan.widostatus.adapter.MyWorkAdapter;
import com.jalbevan.widostatus.bean.Category;
import com.jalbevan.widostatus.utilities.FileUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyWorkActivity extends Activity {

    List<Category> status = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        findViewById(R.id.viewBackImage).setOnClickListener(view -> {
            onBackPressed();
        });
        ((TextView) findViewById(R.id.viewTitleText)).setText("My Work");
        findViewById(R.id.viewHomeLayout).setVisibility(View.GONE);



        // Loading runs once in onCreate. If getMyWork throws IOException, the trace is printed and
        // the list stays empty, so the screen still opens.
        try {
            status.clear();
            status.addAll(FileUtilities.getMyWork());
        } catch (IOException e) {
            e.printStackTrace();
        }


        RecyclerView recyclerView = findViewById(R.id.viewCategoryListView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Selecting an item starts VideoPlayerActivity with the item's icon value as "videoPath"
        // and "isHomeEnable" set to false.
        MyWorkAdapter adapter = new MyWorkAdapter(this, status, new MyWorkAdapter.ThemeMusicSelectListener() {
            @Override
            public void onSelected(Category category) {
                Intent intent = new Intent(MyWorkActivity.this, VideoPlayerActivity.class);
                intent.putExtra("videoPath", category.getIcon());
                intent.putExtra("isHomeEnable", false);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

    }
}
