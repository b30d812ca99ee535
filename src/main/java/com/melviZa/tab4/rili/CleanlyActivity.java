/*
 * Builds the file list once in onCreate. It lists the record folder, sorts by path, keeps plain
 * files whose name contains appId followed by nouserid, and shows each name with its size. files
 * and the row strings are filled in the same loop, so a row's position is also its index in files.
 * One MediaPlayer is kept in player at a time, and playing holds its row or -1. stopPlaying
 * releases the player and runs on a tap, on completion, on error and in onDestroy.
 */
package com.melviZa.tab4.rili;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;

import com.cynevo.melviZa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ToastUtils;

/**
 * 录音: the user's voice files under /sdcard/MyVoice/Record (the ones whose name holds appId +
 * userId, which Settings counts and cleans). A tap plays a file, a second tap stops it.
 */
public class CleanlyActivity extends BaseActivity implements View.OnClickListener {
	private static final File PATH = new File(Environment.getExternalStorageDirectory() + "/MyVoice/Record");
	private List<File> files = new ArrayList<File>();
	private MediaPlayer player;
	private int playing = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleanly);
		((TextView) findViewById(R.id.titlebar_title)).setText("录音");
		findViewById(R.id.titlebar_back).setOnClickListener(this);

		List<String> rows = new ArrayList<String>();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty.
		File[] all = PATH.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isFile() && f.getName().contains(appId + nouserid)) {
					files.add(f);
					// Size is whole kilobytes rounded down: a 1500-byte file shows as 1KB.
					rows.add(f.getName() + "  (" + (f.length() / 1024) + "KB)");
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.cleanly_listview);
		list.setEmptyView(findViewById(R.id.cleanly_empty));
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read before stopPlaying resets playing to -1. Tapping the playing row only stops
				// it; tapping any other row stops the current file and starts the new one.
				boolean same = position == playing;
				stopPlaying();
				if (!same) {
					play(position);
				}
			}
		});
	}

	private void play(int position) {
		player = new MediaPlayer();
		try {
			player.setDataSource(files.get(position).getPath());
			player.prepare();
			player.start();
			playing = position;
			// When a file ends on its own, playing is reset, so the next tap on that row starts it
			// again.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
		} catch (Exception e) {
			// IOException, or IllegalStateException/IllegalArgumentException for a bad file.
			stopPlaying();
			ToastUtils.show(this, "无法播放该录音");
		}
	}

	private void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
		playing = -1;
	}

	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			finish();
		}
	}
}
