package com.melviZa.tab4.rili;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.BaseActivity;

import com.android.volley.VolleyError;
import com.cynevo.melviZa.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import util.HTTPUtils;
import util.NetUtils;
import util.SharePerefenceUtils;
import util.ToastUtils;
import util.VolleyListener;
import util.dialog.DatePickerDialog;

public class EventbcActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Countdown shown while recording; the timer thread resets it to 60 and the UI thread
	 * decrements it after each display.
	 */
	private int i;
	/**
	 * Audio state read by the play and delete buttons: "1" means a playable file exists, "0" means
	 * the intent's file is missing or the new recording was discarded, and "2" means the intent
	 * carried no audio name, in which case the play button does nothing.
	 */
	private String ifwenjian;
	private static final String LOG_TAG = "AudioRecordTest";
	/**
	 * Both the intent's recording and new ones live here, each named sjtime + ".amr".
	 */
	private static final String PATH = "/sdcard/MyVoices/Records/";// 文件夹路径
	/**
	 * Path of the recording made on this screen; it is null until startVoice runs and again after
	 * deleteOldFile, and while it is null, playback falls back to oldFileName.
	 */
	private String mFileName = null;
	private String oldFileName;
	private TextView add_play_text;// 播放文本
	private TextView add_ly_text;// 录音文本
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private boolean playState = false;
	/**
	 * Written by the UI thread and polled by the countdown thread, hence volatile; stopVoice
	 * clearing it is what ends that thread's loop.
	 */
	private volatile boolean lyState = false;// false表示未开始录音
	private TextView event_data1;
	private SimpleDateFormat formatter;
	private String denglu_name;
	/**
	 * Name sent as audioFile on save; it starts as the intent's value, is replaced by startVoice
	 * and is restored to the intent's value by deleteOldFile.
	 */
	private String sjtime = "";// 录音时间命名
	private Thread mRecordThread;
	private float recodeTime = 0.0f;// 录音的时间
	private TextView addevent_time;// 录音时间
	private ProgressBar addevent_jindu;// 录音进度条
	private TextView addevent_yc;
	private EditText addevent_nr;// 日历内容
	private ImageView addevent_tx_text;// 日历提醒
	/**
	 * Sent as remind: 1 when the reminder is on and 0 otherwise, toggled by the addevent_tx click.
	 */
	private int tx;// 日历提醒
	private String id;// 日历id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventbc);
		inittitlebar();
		initview();
	}

	/**
	 * Runs on mRecordThread once per second while lyState holds, posting UI work through
	 * addevent_nr because views may only be touched on the main thread. On ticks 1 to 60 it shows
	 * i, so the label reads 60 after the first second and 1 after the sixtieth; on tick 61
	 * recodeTime exceeds 60 and the recording is stopped.
	 */
	private Runnable recordThread = new Runnable() {

		@Override
		public void run() {
			i = 60;
			recodeTime = 0.0f;
			while (lyState) {
				try {
					Thread.sleep(1000);
					recodeTime = recodeTime + 1;
					if (recodeTime > 60) {
						// postDelayed with a delay of 0 just queues the runnable on the UI thread;
						// stopVoice there clears lyState, so the loop exits at its next check.
						addevent_nr.postDelayed(new Runnable() {
							@Override
							public void run() {
								stopVoice();
								ToastUtils.show(EventbcActivity.this, "录音时长不能超过60秒");
							}
						}, 0);
					} else {
						addevent_nr.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Skips a tick that was queued just before stopVoice ran, which
								// would otherwise write the countdown back after it was cleared.
								if (lyState) {
									addevent_time.setText("录音倒计时:" + i);
									i -= 1;
								}
							}
						}, 0);
					}
				} catch (InterruptedException e) {
					// An interrupt from stopVoice lands here; the loop then rechecks lyState,
					// which is already false, and ends.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key discards unsaved work like the title-bar back button, then lets the
		// superclass handle the key; mPlayer is released here and cannot be reused afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (lyState) {
				stopVoice();
			}
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			deleteOldFile();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initview() {
		mPlayer = new MediaPlayer();
		denglu_name = (String) SharePerefenceUtils.getBySp(this, "userdata",
				"denglu_name").get("denglu_name");
		add_play_text = (TextView) findViewById(R.id.add_play_text);
		add_ly_text = (TextView) findViewById(R.id.add_ly_text);
		add_play_text.setOnClickListener(this);
		add_ly_text.setOnClickListener(this);
		event_data1 = (TextView) findViewById(R.id.event_data1);
		Calendar mDate = Calendar.getInstance();
		long timestamp = mDate.getTimeInMillis();
		// badata parses event_data1 with this same formatter, so the text put there must match
		// "yyyy-MM-dd HH:mm".
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = formatter.format(timestamp);
		event_data1.setText(date);
		addevent_tx_text = (ImageView) findViewById(R.id.addevent_tx_text);
		findViewById(R.id.addevent_tx).setOnClickListener(this);
		addevent_nr = (EditText) findViewById(R.id.addevent_nr);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String startDate = intent.getStringExtra("startDate");
		if (startDate != null && !startDate.equals("")) {
			event_data1.setText(startDate);
		}
		String endDate = intent.getStringExtra("endDate");
		String title = intent.getStringExtra("title");
		if (title != null && !title.equals("")) {
			addevent_nr.setText(title);
		}
		sjtime = intent.getStringExtra("audioFile");
		// Built even when sjtime is null or empty; the check below decides whether it names a real
		// file.
		oldFileName = PATH + sjtime + ".amr";
		String remind = intent.getStringExtra("remind");

		// Expects the remind extra to be present; EventxqActivity passes it as a string. tx stays
		// 0 for any value other than "1".
		if (remind.equals("1")) {
			tx = 1;
			addevent_tx_text.setBackgroundResource(R.drawable.choose);
		} else {
			addevent_tx_text.setBackgroundResource(R.drawable.unchoose);
		}
		addevent_time = (TextView) findViewById(R.id.addevent_time);// 录音时间显示
		addevent_jindu = (ProgressBar) findViewById(R.id.addevent_jindu);// 进度条
		addevent_yc = (TextView) findViewById(R.id.addevent_yc);
		addevent_yc.setOnClickListener(this);
		// Sets ifwenjian and colours the play and delete labels: shen_gray when the file is on
		// disk, gray otherwise.
		if (sjtime != null && !sjtime.equals("")) {
			File f = new File(oldFileName);// 这里写明你的文件位置
			if (f.exists()) {
				ifwenjian = "1";
				addevent_yc.setTextColor(getResources().getColor(
						R.color.shen_gray));
				add_play_text.setTextColor(getResources().getColor(
						R.color.shen_gray));

			} else {
				ifwenjian = "0";
				addevent_yc.setTextColor(getResources().getColor(R.color.gray));
				add_play_text.setTextColor(getResources()
						.getColor(R.color.gray));
			}
		} else {
			ifwenjian = "2";
			addevent_yc.setTextColor(getResources().getColor(R.color.gray));
			add_play_text.setTextColor(getResources().getColor(R.color.gray));
		}

	}

	private void inittitlebar() {
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_title);
		titlebar_title.setText("修改事件");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);
		titlebar_cz.setOnClickListener(this);
		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("保存");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Writes "yyyy-MM-dd" plus the picked time so badata can parse it with formatter; the
		// picker starts from the current time, not from the shown date.
		case R.id.event_data1:
			DatePickerDialog dialog = new DatePickerDialog(EventbcActivity.this,
					System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void OnDateTimeSet(AlertDialog dialog, long date,String time) {
						event_data1.setText(getStringDate(date) + " " +time);
				}
			});
			dialog.show();
			break;
		case R.id.addevent_tx:
			if (tx == 0) {
				tx = 1;
				addevent_tx_text.setBackgroundResource(R.drawable.choose);
			} else {
				tx = 0;
				addevent_tx_text.setBackgroundResource(R.drawable.unchoose);
			}
			break;
		case R.id.add_ly_text:
			if (playState) {
				ToastUtils.show(EventbcActivity.this, "正在播放");
			} else {
				// startVoice leaves mRecorder null when prepare fails, so lyState and the button
				// label change only when recording really started.
				if (lyState == false) {
					startVoice();
					if (mRecorder != null) {
						lyState = true;
						add_ly_text.setText("停止");
					}
				} else {
					stopVoice();
				}
			}
			break;
		case R.id.add_play_text:
			// The record label reads "停止" exactly while recording, so it serves as the recording
			// check here and for delete and save.
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(EventbcActivity.this, "正在录音");
			} else {
				if (ifwenjian.equals("1")) {
					if (playState == false) { // 播放录音操作
						try {
							// 重置mPlayer
							mPlayer.reset();
							// A recording made on this screen takes precedence over the intent's
							// file.
							if (mFileName == null) {
								mPlayer.setDataSource(oldFileName);
							} else {
								mPlayer.setDataSource(mFileName);
							}
							mPlayer.prepare();
							playState = true;
							mPlayer.start();
							add_play_text.setText("停止");
							// 播放完成后，将播放按钮切换为播放状态
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											if (playState) {
												add_play_text.setText("播放");
												playState = false;
											}
										}
									});
						} catch (IOException e) {
							Log.e(LOG_TAG, "播放失败");
						}
					} else {// 停止播放操作
						if (mPlayer.isPlaying()) {
							mPlayer.stop();
							playState = false;
						} else {
							playState = false;
						}
						add_play_text.setText("播放");
					}

				} else if (ifwenjian.equals("0")) {
					ToastUtils.show(EventbcActivity.this, "录音文件不存在");
				}
			}
			break;
		case R.id.addevent_yc:
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(EventbcActivity.this, "正在录音");
			} else {
				if (ifwenjian.equals("1")) {
					// Deletes only the recording made on this screen; the intent's file stays on
					// disk, though the buttons switch to the missing-file look.
					deleteOldFile();
				} else {
					ToastUtils.show(EventbcActivity.this, "录音文件不存在");
				}
			}

			break;
		// Same cleanup as the back key, then finish; an unsaved recording is deleted so it leaves
		// no stray file.
		case R.id.titlebar_back:
			if (lyState) {
				stopVoice();
			}
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			deleteOldFile();
			finish();
			break;
		case R.id.titlebar_wz:
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(EventbcActivity.this, "正在录音");
			} else {
				badata();
			}
			break;
		}
	}

	private void badata() {
		if (NetUtils.isNetConnected(EventbcActivity.this)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("eventId", id);
			String title = addevent_nr.getText().toString();
			params.put("subject", title);
			String startDate = event_data1.getText().toString();
			params.put("startDate", startDate);
			try {
				// endDate is one hour after startDate: 09:30 gives 10:30, and 23:30 rolls over to
				// 00:30 of the next day.
				Date dt2 = formatter.parse(startDate);
				Calendar ca = Calendar.getInstance();
				ca.setTime(dt2);
				ca.add(Calendar.HOUR_OF_DAY, 1);
				String endDate = formatter.format(ca.getTime());
				params.put("endDate", endDate);
				params.put("remind", tx + "");
				params.put("audioFile", sjtime);
				String data2 = startDate.substring(0, 10);// 只要日期
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.e("nihao", params.toString());
			HTTPUtils.postVolley(interfaceUrl + "/SetEvent", params,
					new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							ToastUtils.show(EventbcActivity.this, "保存失败");

						}

						@Override
						public void onResponse(String response) {
							ToastUtils.show(EventbcActivity.this, "保存成功");
							Intent intent = new Intent();
							intent.setAction("www.data");
							sendBroadcast(intent);
							mPlayer.release();
							// Removes the file named by the intent once a new recording replaced it.
							if (mFileName != null) {
								File file1 = new File(oldFileName);
								if (file1.exists()) {
									file1.delete();
								}
							}
							finish();
						}
					});
		} else {
			ToastUtils.show(this, "请连接网络");
		}

	}

	private void startVoice() {
		// Discards any earlier unsaved recording first, so at most one new file exists at a time.
		deleteOldFile();
		String starttime = event_data1.getText().toString();
		starttime = starttime.replace(" ", "");
		long time = System.currentTimeMillis();
		// The shown start time loses its space and colons, so "yyyy-MM-dd HH:mm" becomes
		// "yyyy-MM-ddHHmm"; the millisecond suffix keeps repeated recordings for the same event
		// distinct.
		sjtime = nouserid + appId + starttime.replace(":", "") + "-" + time;
		mFileName = PATH + sjtime + ".amr";
		Log.e("1111", mFileName);
		// sd卡不可用
		File file = null;
		String state = android.os.Environment.getExternalStorageState();
		// Only logged; recording is still attempted, and a failure surfaces from prepare below.
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG, "SD Card is not mounted," + "It is  " + state + ".");
		}
		file = new File(mFileName);
		File directory = file.getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}
		// MediaRecorder needs this order: source, then output format, then encoder and its
		// parameters, then output file, then prepare and start.
		mRecorder = new MediaRecorder();
		// 设定录音对象多媒体文件的来源为麦克风。
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设定录音的封装格式，
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设定录音的编码格式
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setAudioChannels(1);
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setAudioEncodingBitRate(64);
		// 设定录音文件的输出路径
		mRecorder.setOutputFile(mFileName);
		try {
			// 如果在调用start之前没准备好，那么录音会失败
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare() failed");
			// Releasing and nulling mRecorder tells the onClick caller not to enter the recording
			// state.
			mRecorder.release();
			mRecorder = null;
			deleteOldFile();
			return;
		}
		mRecorder.start();
		addevent_jindu.setVisibility(View.VISIBLE);
		recordTimethread();
	}

	private void stopVoice() {
		// Does nothing unless recording; it is called from the timer, the record button and both
		// exits.
		if (lyState) {
			try {
				// MediaRecorder.stop throws a RuntimeException when stopped before any audio data
				// was captured; the exception is logged and the recorder is still released.
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "stop() failed");
			}
			mRecorder.release();
			lyState = false;
			// Wakes the countdown thread from its sleep so it sees lyState as false without
			// waiting out the second.
			mRecordThread.interrupt();
			mRecorder = null;
			add_ly_text.setText("录音");
			addevent_jindu.setVisibility(View.INVISIBLE);
			addevent_time.setText("");
			// Marks the new recording as playable and deletable.
			ifwenjian = "1";
			addevent_yc.setTextColor(getResources().getColor(R.color.shen_gray));
			add_play_text.setTextColor(getResources().getColor(R.color.shen_gray));
		}
	}

	private void recordTimethread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	private void deleteOldFile() {
		// Does nothing when no recording was made here, leaving ifwenjian and sjtime as they are.
		if (mFileName != null && !mFileName.equals("")) {
			File file = new File(mFileName);
			if (file.exists()) {
				file.delete();
			}
			mFileName = null;
			// Restores the audio name the event was opened with, so saving after a discard keeps
			// the original reference.
			sjtime = getIntent().getStringExtra("audioFile");
			ifwenjian = "0";
			addevent_yc.setTextColor(getResources().getColor(R.color.gray));
			add_play_text.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd", the date part of the text that badata parses.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(date);
		return dateString;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eventbc, menu);
		return true;
	}

}
