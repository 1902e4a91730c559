/*
 * Polls the server over HTTP and, after each successful response, plays the notification sound and
 * vibrates according to the sound and vibration preferences. getChatMessage posts a request and,
 * on success, signals the handler, waits five seconds and calls itself again, forming a repeating
 * poll. The handler runs the sound and vibration on a new thread. onDestroy cancels the requests
 * tagged OKGO_TAG and releases the media player.
 */
package com.talnovel.dgx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.lzy.okgo.OkGo;
import com.talnovel.dgx.bean.ChatMessage;
import com.talnovel.dgx.utils.DMUtils;
import com.talnovel.dgx.utils.SharedPreferenceUtils;
import com.talnovel.dgx.utils.http.HttpCallBack;
import com.talnovel.dgx.utils.http.HttpUtil;

import org.json.JSONObject;

public class ChatService extends Service {

    protected static final int PLAY_SOUND_OR_VIBRATOR = 0;
    /**
     * Requests are tagged with this value so onDestroy can cancel all of them at once through
     * OkGo.
     */
    protected String OKGO_TAG = DMUtils.getTag(this);
    protected Vibrator vibrator = null;
    private MediaPlayer msgSound;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void getChatMessage() {
        HttpUtil.getInstance().post(OKGO_TAG, this, "https://", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject responseJson) {
                handler.sendEmptyMessage(PLAY_SOUND_OR_VIBRATOR);
                try {
                    // The five-second wait runs inside the success callback before the next
                    // request is posted, which sets the polling interval.
                    Thread.sleep(5 * 1000);
                    getChatMessage();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, Context context) {

            }
        });
    }

    /**
     * Sends the chat message as an extra on a broadcast with the Crowdfunding_Receiver_Action
     * action, for any receiver registered for it.
     */
    public void setAlarm(Context context, ChatMessage message) {
        Intent intent = new Intent();
        intent.setAction("Crowdfunding_Receiver_Action");
        intent.putExtra("chatMessage", message);
        context.sendBroadcast(intent);
    }

    private void isPlayMsgSound(Context context) {
        if ((Boolean) SharedPreferenceUtils.get(this, "sound", true)) {
            // The player is created and prepared once with the default notification sound, then
            // reused on later calls. If setup throws, the player is released and nulled so the
            // next call tries again.
            if (msgSound == null) {
                try {
                    msgSound = new MediaPlayer();
                    msgSound.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    msgSound.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (msgSound != null) {
                        msgSound.release();
                        msgSound = null;
                    }
                    return;
                }
            }
            msgSound.start();
        }
    }

    private void isPlayVibration(Context context) {
        if ((Boolean) SharedPreferenceUtils.get(this, "vibration", true)) {
            // The pattern is in milliseconds: wait 10, vibrate 200, pause 100, vibrate 200. Repeat
            // index -1 plays it once.
            long[] pattern = {10, 200, 100, 200};
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(pattern, -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(OKGO_TAG);
        if (msgSound != null) {
            msgSound.release();
            msgSound = null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_SOUND_OR_VIBRATOR) {
                new Thread() {
                    @Override
                    public void run() {
                        ChatService.this.isPlayMsgSound(ChatService.this);
                        ChatService.this.isPlayVibration(ChatService.this);
                    }
                }.start();
            }
        }
    };
}
