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

import data.rilifiledata;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/**
 * 添加事件
 */
public class AddeventActivity extends BaseActivity implements View.OnClickListener {

	private TextView event_data1, add_play_text, add_ly_text,
			addevent_time,addevent_yc;

	private ImageView addevent_tx_text;

	private SimpleDateFormat formatter;

	private static final String LOG_TAG = "AudioRecordTest";
	private String mFileName = null;
	private static final String PATH = "/sdcard/MyVoices/Records/";
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private EditText addevent_nr;
	/**
	 * Reminder flag: 0 is off and 1 is on. Each tap on the reminder row flips it, and it is sent
	 * as a string.
	 */
	private int remind;
	private boolean playState = false;
	/**
	 * Volatile because the UI thread writes it and the counting thread reads it in its loop
	 * condition.
	 */
	private volatile boolean lyState = false;
	/**
	 * Base name of the current recording without the .amr extension, sent as audioFile. It is
	 * reset to empty whenever the file is deleted.
	 */
	private String sjtime="";
	private Thread mRecordThread;
	/**
	 * Whole seconds elapsed in the current recording, counted by the background thread.
	 */
	private float recodeTime = 0.0f; // 录音的时间  
	private String denglu_name;
	private ProgressBar addevent_jindu;
	private ArrayList<rilifiledata> m = new ArrayList<rilifiledata>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addevent);
		inittitlebar();
		initview();
	}

/**
 * Seconds left to display. It is reset to 60 when the counting thread starts and decremented on
 * the UI thread.
 */
private int countdownSeconds;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same cleanup as the title-bar back button, then passes the event
		// on to the default handling.
		if (keyCode == event.KEYCODE_BACK) {// 返回键
			
			// 如果录音 则停止
			if (lyState) {
				stopVoice();
			}
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			// The player is created only once, in initview, so after this release no further
			// playback happens in this activity.
			mPlayer.release();
			deleteOldFile();

		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void initview() {
		mPlayer = new MediaPlayer();
		denglu_name = (String) SharePerefenceUtils.getBySp(this, "userdata", "denglu_name").get("denglu_name");
		
		
		add_play_text = (TextView) findViewById(R.id.add_play_text);
		add_ly_text = (TextView) findViewById(R.id.add_ly_text);
		add_play_text.setOnClickListener(AddeventActivity.this);
		add_ly_text.setOnClickListener(AddeventActivity.this);

		event_data1 = (TextView) findViewById(R.id.event_data1);
		event_data1.setOnClickListener(AddeventActivity.this);

		String riqi = getIntent().getStringExtra("riqi");
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// A date passed in through the "riqi" extra is shown as given; otherwise the current time
		// is shown in the formatter's pattern.
		if (riqi != null && !riqi.equals("")) {
			event_data1.setText(riqi);
		} else {
			Calendar mDate = Calendar.getInstance();
			long timeInMillis = mDate.getTimeInMillis();
			String dateString = formatter.format(timeInMillis);
			event_data1.setText(dateString);

		}
		addevent_tx_text = (ImageView) findViewById(R.id.addevent_tx_text);
		findViewById(R.id.addevent_tx).setOnClickListener(
				AddeventActivity.this);

		addevent_nr = (EditText) findViewById(R.id.addevent_nr);
		addevent_time = (TextView) findViewById(R.id.addevent_time);
		addevent_jindu = (ProgressBar) findViewById(R.id.addevent_jindu);
		addevent_yc = (TextView) findViewById(R.id.addevent_yc);
		addevent_yc.setOnClickListener(this);
	}

	private void inittitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("新的事件");
		findViewById(R.id.titlebar_back).setOnClickListener(
				AddeventActivity.this);
		TextView titlebar_cz = (TextView) findViewById(R.id.titlebar_wz);

		titlebar_cz.setOnClickListener(AddeventActivity.this);

		titlebar_cz.setVisibility(View.VISIBLE);
		titlebar_cz.setText("保存");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.addevent, menu);

		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.event_data1:// 日期

			DatePickerDialog datePickerDialog = new DatePickerDialog(
					AddeventActivity.this, System.currentTimeMillis());

			datePickerDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateSetListener() {

				@Override
				public void OnDateTimeSet(AlertDialog dialog,
						long date, String time) {
					
					String stringDate = getStringDate(date);
					// badata parses this text with "yyyy-MM-dd HH:mm", so the endDate can only be
					// computed if the picker's time string is in HH:mm form.
					event_data1.setText(stringDate+" "+time);
				}
			});
			datePickerDialog.show();
			
			break;
		case R.id.addevent_tx:// 提醒

			if (remind == 0) {
				remind = 1;
				addevent_tx_text.setBackgroundResource(R.drawable.choose);

			} else {
				remind = 0;
				addevent_tx_text.setBackgroundResource(R.drawable.unchoose);
			}

			break;
		case R.id.add_ly_text: // 录音
		
			if (playState) {
				ToastUtils.show(AddeventActivity.this, "正在播放");
			}else {

				if (!lyState) {
					startVoice();
					// startVoice leaves mRecorder null when prepare fails, so the state flag and
					// the label stay unchanged.
					if (mRecorder != null) {
						lyState = true;
						add_ly_text.setText("停止");
					}

				} else {
					stopVoice();
				}
			}
			break;
		case R.id.add_play_text:// 播放

			// Playback is refused while the record button shows "停止", meaning a recording is in
			// progress.
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(AddeventActivity.this, "正在录音");
				
			} else {

				if (!playState) {// 开始播放
					try {
						mPlayer.reset();
						mPlayer.setDataSource(mFileName);

						mPlayer.prepare();
						// playState is set only after prepare succeeds. Failures in reset,
						// setDataSource or prepare are logged and playback stays marked as
						// stopped.
						playState = true;
						mPlayer.start();
						// 播放
						add_play_text.setText("停止");
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Resets the label and flag when the clip ends by itself; a manual
								// stop already cleared playState.
								if (playState) {//正在播放 播放完毕后改标志
									add_play_text.setText("播放");
									playState = false;
									
								}
							}
						});

					} catch (IOException e) {
						Log.e(LOG_TAG, "播放失败");
					} catch (RuntimeException e) {
						Log.e(LOG_TAG, "播放失败");
					}
				} else {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
						playState = false;
					} else {
						playState = false;
					}
					add_play_text.setText("播放");

				}
			}

			break;
			
		case R.id.addevent_yc:// 移除录音
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(AddeventActivity.this, "正在录音");
				
			}else {
				deleteOldFile();
			}
			break;

		case R.id.titlebar_back:// 返回
			// 如果录音 则停止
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
		case R.id.titlebar_wz:// 保存
			
			// Saving is blocked while recording, so a half-written file is never referenced in the
			// request.
			if (add_ly_text.getText().toString().equals("停止")) {
				ToastUtils.show(AddeventActivity.this, "正在录音");
				
			}else {
				badata();
			}
		
			break;

		default:
			break;
		}
	}

	private void badata() {

		if (NetUtils.isNetConnected(AddeventActivity.this)) {

			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userid);
			map.put("eventId", "0");
			String subject = addevent_nr.getText().toString();
			map.put("subject", subject);
			String startDate=event_data1.getText().toString();
			map.put("startDate", startDate);				
			
			try {
				// endDate is always one hour after the start. For example, a start of 23:30
				// becomes 00:30 on the following day.
				Date parse = formatter.parse(startDate);
				//加一小时
				
					   Calendar ca = Calendar.getInstance();     
					   ca.setTime(parse); 
					   ca.add(Calendar.HOUR_OF_DAY, 1);//增加一小时  
					   String date = formatter.format(ca.getTime());   
				
				map.put("endDate", date);
				map.put("remind", remind + "");
				// If the recording was removed or never made, this is the empty string.
				map.put("audioFile", sjtime);// 录音存放的文件名
				startDate.substring(0, 10);
		

			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			Log.e("nihao", map.toString());
			HTTPUtils.postVolley(interfaceUrl+"/SetEvent", map,
					new VolleyListener() {

						@Override
						public void onResponse(String response) {

							Log.e("ggggggg", response);
							ToastUtils.show(AddeventActivity.this, "保存成功");
							Intent intent=new Intent();
							// This broadcast tells listeners that event data changed before this
							// screen closes.
							intent.setAction("www.data");
							sendBroadcast(intent);
							mPlayer.release();
							finish();
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(AddeventActivity.this, "保存失败");
						}

					});
		} else {
			ToastUtils.show(AddeventActivity.this, "请连接网络");
		}
	}
	
	private void startVoice() {
		
		// 每次录音前删除以前录音文件
		deleteOldFile();
		// The file name joins nouserid, appId and the shown date with its spaces and colons
		// removed, then "-" and the current milliseconds. A time of "12:30" becomes "1230" within
		// the name.
		String datsj = event_data1.getText().toString().replace(" ", "");
		
		long longtime=System.currentTimeMillis();
		sjtime=""+nouserid+appId+datsj.replace(":", "")+"-"+longtime;	
		
		mFileName = PATH + sjtime+".amr";
		Log.e("1111", mFileName);
		String state = Environment.getExternalStorageState();
		// An unmounted card is only logged; recording is still attempted.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.i(LOG_TAG,
					"SD Card is not mounted,It is  " + state
							+ ".");
		}

		File directory = new File(mFileName).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			Log.i(LOG_TAG, "Path to file could not be created");
		}

			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioChannels(1);

			mRecorder.setAudioSamplingRate(8000); // 8000Hz
			mRecorder.setAudioEncodingBitRate(64);
			mRecorder.setOutputFile(mFileName);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e(LOG_TAG, "prepare() failed");
				mRecorder.release();
				mRecorder = null;
				deleteOldFile();
				return;
			}

			// The progress bar and the counting thread start only after start succeeds.
			mRecorder.start();
			addevent_jindu.setVisibility(View.VISIBLE);
			recordTimethread();

		}
	
	private void stopVoice() {
		// A second call does nothing, because lyState is already false.
		if (lyState) {
			
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(LOG_TAG, "stop() failed");
			}
			mRecorder.release();
			// lyState is cleared before the interrupt. The sleeping thread then catches
			// InterruptedException, rechecks the loop condition and exits.
			lyState = false;
			mRecordThread.interrupt();
			add_ly_text.setText("录音");
			// INVISIBLE, so the bar keeps its layout space.
			addevent_jindu.setVisibility(View.INVISIBLE);
			addevent_time.setText("");
			addevent_yc.setTextColor(getResources().getColor(R.color.shen_gray));
			add_play_text.setTextColor(getResources().getColor(R.color.shen_gray));
			
		
			
		}
		
	}
	private void recordTimethread() {
		mRecordThread = new Thread(recordThread);// 负责录音时间倒计时
		mRecordThread.start();
	}
	
	private Runnable recordThread = new Runnable() {
		public void run() {
			countdownSeconds = 60;
			recodeTime = 0.0f;
			// Each pass sleeps one second and then posts a UI update. On the first pass recodeTime
			// becomes 1 and the label shows 60; on the next pass it shows 59, and so on.
			while (lyState) {
				try {
					Thread.sleep(1000);
					recodeTime += 1;// 用来计算录音时的时间
					// On the 61st tick, stopVoice is posted to the UI thread with the over-limit
					// toast.
					if (recodeTime > 60) {
						addevent_nr.postDelayed(new Runnable() {

							@Override
							public void run() {
								stopVoice();
								ToastUtils.show(AddeventActivity.this, "录音时长不能超过60秒");

							}
						} ,0);
						// The loop keeps running until the posted stopVoice clears lyState.
						continue;
					}
					addevent_nr.postDelayed(new Runnable() {

						@Override
						public void run() {
							// This is rechecked on the UI thread, because recording may have
							// stopped between posting and running.
							if (lyState) {
								addevent_time.setText("录音倒计时:"
										+ countdownSeconds);
								countdownSeconds--;
							}
						}
					},0);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private void deleteOldFile() {

		// With no file ever recorded there is nothing to delete, and the colors and sjtime are
		// left as they are.
		if (mFileName == null || mFileName.equals("")) {
			return;
		}
		File file = new File(mFileName);
		if (file.exists()) {
			file.delete();

		}
		sjtime = "";
		addevent_yc.setTextColor(getResources().getColor(R.color.gray));
		// Gray here, and shen_gray after stopVoice, mark whether a recording is available to play
		// or remove.
		add_play_text.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Formats epoch milliseconds as yyyy-MM-dd using a new formatter on each call.
	 */
	public static String getStringDate(Long date) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		String dateString = formatter.format(date);

		return dateString;
	}

}
