/*
 * Plays the draw videos for one lottery type, chosen by the "title" int extra. onCreate sizes the
 * surface and starts ZCVideoService for that type's feed; when the handler gets
 * GET_VIDEO_PACKAGE_END, the list shows ZCVideo.videos. A tap on a list item sets videoUrl and
 * calls playback. playback either starts a PlayThread, which builds and prepares a MediaPlayer off
 * the UI thread, or pauses and resumes a prepared player. The player, the three state flags and
 * the loading dialog are shared by the UI thread, PlayThread and the player listeners. The return
 * button, the back key and onDestroy end in stopPlayBack, and so does onPause while the video is
 * playing.
 */
package com.draroto.zclottery.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draroto.zclottery.R;
import com.draroto.zclottery.activity.adapter.VideoDetailsImageAdapter;
import com.draroto.zclottery.bean.VO.ZCVideo;
import com.draroto.zclottery.service.ZCVideoService;
import com.draroto.zclottery.util.DisplayUtil;
import com.draroto.zclottery.util.TopMenuContorl;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 开奖视频
 */
public class LotteryVideo extends BaseActivity implements SurfaceHolder.Callback {
    
    private static final String TAG="LotteryVideo";
    
    /**
     * INIT means no prepared player. playback uses PLAY and PAUSE to choose between pause() and
     * start().
     */
    private static final byte CURRENT_PLAYER_STATE_INIT=-1;
    private static final byte CURRENT_PLAYER_STATE_PLAY=0x0;
    private static final byte CURRENT_PLAYER_STATE_PAUSE=0x1;
    
    private ListView videoListView;
    
    private String videoUrl;
    
    private TextView noticeTextView,displayTitleTextView;
    
    private int titleResource;
    private List<ZCVideo> data;
    
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    
    private int  screenWidth;
    
    /**
     * This is the surface buffer size until onVideoSizeChanged sets the real video size. 480x360
     * has the same 4:3 ratio as the view height set in videoScreenInit.
     */
    private int srcVideoFixedSize_width=480;
    private int srcVideoFixedSize_height=360;

    // 视频播放用的新线程
    private Thread playThread=null;
    // 加监听器
    private MediaPlayer.OnCompletionListener mpOnCompListener=null;
    private MediaPlayer.OnPreparedListener mpOnPreparedListener=null;
    private MediaPlayer mMediaPlayer=null;
    
    private Dialog dialog = null;
    
    /**
     * These three flags change together in onPrepared, onCompletion and stopPlayBack. Keep them in
     * step on any new exit path. PlayThread clears playerIsReleased when it hands over a new player.
     */
    private byte playerState=CURRENT_PLAYER_STATE_INIT;
    private boolean playerISCreated=false;
    private boolean playerIsReleased=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.soar_layout_lottery_video_detail);
        super.onCreate(savedInstanceState);
        minit();
        setListener();
    }
    
    private void setListener() {
        findViewById(R.id.soar_id_top_return).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The player is released before finish so the video does not keep playing after
                // the screen closes.
                stopPlayBack();
                finish();
            }
        });

        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // data is only set with the adapter in GET_VIDEO_PACKAGE_END, so a row can only be
            // tapped once data exists.
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //先设定正在播放的视频url，用于设定播放标志
                String videoUrlPlaying=data.get(position).getUrl();
                
                //设置标题判断正在播放视频 
                String displayTitle=data.get(position).getTitle();
                // String.valueOf turns a null title into "null" instead of throwing.
                displayTitleTextView.setText(new StringBuilder(String.valueOf(displayTitle)).append(getContext().getString(R.string.soar_strings_lottery_video_detail_display)).toString());
                // 点击的是另一个视频时才替换播放链接并停止当前播放
                if(!videoUrlPlaying.equals(videoUrl)){
                    
                    videoUrl = data.get(position).getUrl(); 
                    stopPlayBack();
                }

                playback();
            }
        });
    }

    private void minit() {
    	Display display=getWindowManager().getDefaultDisplay();
    	// The width is in pixels and is used by videoScreenInit to size the surface.
    	screenWidth=display.getWidth();
    	
    	//设定播放视频标题
        displayTitleTextView = (TextView) findViewById(R.id.soar_id_lottery_video_display_title);

    	videoListView = (ListView) findViewById(R.id.soar_id_lottery_video_details_video_list);
        noticeTextView = (TextView) findViewById(R.id.soar_id_lottery_video_waitting);
        // A missing extra gives 0. The title is then just the suffix, and loadVideoList matches no
        // case.
        titleResource = getIntent().getIntExtra("title", 0);
        String titleSuffix=getString(R.string.soar_strings_lottery_video_detail_title);
        String title="";
        if (titleResource!=0) {
            title=getString(titleResource);
        }
        TopMenuContorl.handlerTitleText(this, new StringBuilder(title).append(titleSuffix).toString());

        TopMenuContorl.hiddentHelp(this);
        
        //刷新视频列表函数
        loadVideoList();
        
        videoScreenInit();
        
        displayTitleTextView.setText(R.string.soar_strings_lottery_video_detail_display);
    }
    
    // 停止播放释放资源        
    private synchronized void stopPlayBack() {
        // The guard makes repeated calls harmless: after a release mMediaPlayer is null and the
        // flags are already reset. A player still loading is released without a stop, which only
        // a prepared player accepts.
        if (mMediaPlayer!=null&&!playerIsReleased) {
            // Only a player that reached onPrepared is stopped before release.
            if (playerISCreated) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;// 清除Player对象
            playerISCreated=false;//播放器对象在没有重新创建之前不允许播放
            playerIsReleased=true; //释放完资源之后播放器中调用的方法为非法的
            playerState=CURRENT_PLAYER_STATE_INIT; //把播放状态初始化为-1
            // The interrupt lets a PlayThread that is still between its handover and its error
            // checks see that its load was dropped.
            if(playThread!=null){
                playThread.interrupt();
                playThread=null;
            }
        }
    }
    
    // 初始化SurfaceView宽度高度
    protected void videoScreenInit() {
        getWindow().setFormat(PixelFormat.UNKNOWN);
        mSurfaceView = (SurfaceView) findViewById(R.id.soar_id_lottery_video_display);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        // The width is the screen width less 10dp converted by DisplayUtil. The height is 3/4 of
        // the full screen width: a 1080 px screen gives 810 px.
        lp.width = screenWidth-DisplayUtil.dip2px(getContext(), 10);
        lp.height = screenWidth * 3 / 4;
        mSurfaceView.setLayoutParams(lp);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);//添加接口数据
        // 固定分辨率显示轮廓
        mSurfaceHolder.setFixedSize(srcVideoFixedSize_width, srcVideoFixedSize_height);

        // MediaPlayer needed this type to draw on a SurfaceView on early Android versions. Later
        // versions ignore it.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Taps on the surface do nothing until a list item has set videoUrl.
                if(StringUtils.isNotBlank(videoUrl)){
                    playback();
                }
            }
        });
    }
    
       private void playback(){
            // playerISCreated only becomes true in onPrepared. Until then every click starts
            // another load, which releases the previous loading player and interrupts its thread.
            if(!playerISCreated){//第一次点击播放
                startPlayVideoThread();
            }else{
                // A created player whose state is INIT matches neither branch, so the tap is
                // ignored.
                if (mMediaPlayer!= null) {
                    if(!playerIsReleased){//如果没有释放资源
                        if(playerState==CURRENT_PLAYER_STATE_PLAY){//如果播放状态是正在播放的状态
                            mMediaPlayer.pause();
                            playerState=CURRENT_PLAYER_STATE_PAUSE;
                        }else if(playerState==CURRENT_PLAYER_STATE_PAUSE){//如果播放状态是暂停播放的状态
                            mMediaPlayer.start();
                            playerState=CURRENT_PLAYER_STATE_PLAY;
                        }
                    }
                }
            }
       }

    // 开始播放视频
    private synchronized void startPlayVideoThread() {
        // A player an earlier tap is still loading is released before the new load replaces it.
        stopPlayBack();
        // stopPlayBack only interrupts when a player is assigned. This also stops a thread that
        // has not handed over its player yet.
        if(playThread!=null){
            playThread.interrupt();
            playThread=null;
        }
        // onPrepared uses this dialog to decide whether the load is still wanted. Because it is
        // cancelable, a back press while loading dismisses it, and onPrepared then releases the
        // player.
        dialog = ProgressDialog.show(getContext(), getString(R.string.soar_strings_lottery_video_loading_title),
                getString(R.string.soar_strings_lottery_video_loading_msg));
        dialog.setCancelable(true);
        playThread=new PlayThread();
        playThread.start();
    }

    // 播放视频MediaPlayer对象
    public class PlayThread extends Thread {
        @Override
        public synchronized void run() {
            try {
                // The thread works on its own player. It hands it to the screen only while its load
                // is still wanted; a load interrupted by a stop or a newer tap releases it instead.
                MediaPlayer player = new MediaPlayer();
                synchronized (LotteryVideo.this) {
                    if (isInterrupted()) {
                        player.release();
                        return;
                    }
                    mMediaPlayer = player;
                    playerIsReleased = false;
                }
                player.reset();
                mpOnCompListener = new MPOnCompletionListener(); // 播放完成回调
                mpOnPreparedListener=new MPOnPrepareListener();
                player.setOnCompletionListener(mpOnCompListener);
                player.setOnPreparedListener(mpOnPreparedListener);// 注册一个准备好的监听器
                
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The surface callbacks are empty, so the display is set without waiting for
                // surfaceCreated.
                player.setDisplay(mSurfaceHolder);
                
                // 按视频实际尺寸调整显示大小
                player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        int vWidth=mp.getVideoWidth();
                        int vHeight=mp.getVideoHeight();
                        // Only the buffer size follows the video, for example 320x240. The view
                        // keeps its layout size, so the picture is scaled to fit.
                        mSurfaceHolder.setFixedSize(vWidth, vHeight);
                    }
                });

                try {
                       // 网络文件
                       player.setDataSource(videoUrl);
                } catch (Throwable t) {
                    Log.d("player", "6", t);
                    // This thread has no looper, so the toast is shown by the handler (35).
                    mHandler.obtainMessage(35, t.toString()).sendToTarget();
                    // An interrupted thread leaves the dialog alone, because a newer load may own
                    // it.
                    if (!isInterrupted() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                try {
                    // prepare blocks this thread until the stream is ready. This thread has no
                    // looper, so the prepared and completion callbacks run on the main looper.
                    player.prepare();
                    Log.v("prepareAsync", "--mMediaPlayer.prepareAsync())--");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("player", "7", e);
                    if (!isInterrupted() && dialog.isShowing()) {
                        dialog.dismiss();
                        // The error toast appears only when the load is still wanted and the
                        // dialog was still up.
                        mHandler.sendEmptyMessage(LOAD_VIDEO_ERROR);
                    }
                }
            } catch (IllegalArgumentException e) {
                Log.d("player", "8", e);
                if (!isInterrupted() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            catch (IllegalStateException e1) {
                Log.d("player", "9", e1);
                if (!isInterrupted() && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }
    }

    // 获取视频列表
    private void loadVideoList() {
        String url = "";
        // Each known lottery type maps to its own feed. Any other value leaves url empty, and the
        // service is still started with it.
        switch (titleResource) {
        case R.string.soar_strings_video_3d:
            url = "http://video.lottery.example/video/kaijiangshipin-3D/rss.xml";
            break;
        case R.string.soar_strings_video_ssq:
            url = "http://video.lottery.example/video/kaijiangshipin-ssq/rss.xml";
            break;
        case R.string.soar_strings_video_qlc:
            url = "http://video.lottery.example/video/kaijiangshipin-qlc/rss.xml";
            break;
        }
        Intent intent = new Intent(getContext(), ZCVideoService.class);
        intent.putExtra("url", url);
        getContext().startService(intent);
    }

    // 播放结束的监听器
    public class MPOnCompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            // At the end of a video the player is released, so the next tap on the surface loads
            // the video again from the start.
            dialog.dismiss();
            //播放结束后释放资源
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;// 清除Player对象
            
            //播放器对象在没有重新创建之前不允许播放
            playerISCreated=false;
            playerIsReleased=true; //释放完资源之后播放器中调用的方法为非法的
            playerState=CURRENT_PLAYER_STATE_INIT;//把播放状态初始化为-1
            Log.v("-=completed=-", "--=completed=--");
        }
    }

    // MediaPlayer对象准备好监听器
    public class MPOnPrepareListener implements MediaPlayer.OnPreparedListener {
        /**
         * The callback works on the mMediaPlayer field rather than on the mplayer argument.
         */
        public void onPrepared(MediaPlayer mplayer) {
            
            if (dialog.isShowing()) {
                // 如果加载对话框正在显示
                dialog.dismiss();
                mMediaPlayer.start();
                playerIsReleased=false;
                playerISCreated=true;
                playerState=CURRENT_PLAYER_STATE_PLAY;
                Log.v("playerStart", "--mMediaPlayer.start()--");
            }else{// 如果加载对话框已经消失，释放播放器资源
                // The user cancelled the dialog while loading. The prepared player is stopped and
                // released, and the flags are reset as in stopPlayBack.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer=null;// 清除Player对象
                
                playerISCreated=false;//播放器对象在没有重新创建之前不允许播放
                playerIsReleased=true; //释放完资源之后播放器中调用的方法为非法的
                playerState=CURRENT_PLAYER_STATE_INIT;//把播放状态初始化为-1
                Log.v("-=completed=-", "--=completed=--");
            }
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
        case GET_VIDEO_PACKAGE_ERROR_PARAM:
            Toast.makeText(getContext(), R.string.soar_strings_video_error_param, Toast.LENGTH_LONG).show();
            break;
        case GET_VIDEO_PACKAGE_END:
            noticeTextView.setVisibility(View.INVISIBLE);
            // data and the adapter share the same ZCVideo.videos list, so positions in item clicks
            // match the rows shown.
            data=ZCVideo.videos;
            videoListView.setAdapter(new VideoDetailsImageAdapter(getContext(), ZCVideo.videos));
            break;
        case GET_VIDEO_PACKAGE_ERROR:
            Toast.makeText(getContext(), getString(R.string.soar_strings_error_net), Toast.LENGTH_LONG).show();
            break;
        
        case LOAD_VIDEO_ERROR:
            // PlayThread sends LOAD_VIDEO_ERROR when prepare fails while the loading dialog is still up.
            Toast.makeText(getContext(), getString(R.string.soar_strings_error_net), Toast.LENGTH_LONG).show();
            break;
        case 35:
            // PlayThread sends 35 with the error when the video link cannot be set.
            Toast.makeText(getContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // false is returned for every key, so keys other than back go on to default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){//返回键事件
            
            stopPlayBack();
            finish();
        }
        return false;
    }

    public void onCompletion(MediaPlayer mp) {
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The surface callbacks do nothing. Playback does not wait for the surface or react to its
     * loss.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onResume() {
        initBG();
        mIbDrawLottery.setImageResource(R.drawable.soar_drawable_drawlotter_current);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        //如果播放器中有资源并且还在播放，则停止当前播放。
        if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
            stopPlayBack();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A paused player is kept by onPause, so it is released here with the screen.
        stopPlayBack();
        super.onDestroy();
    }

}
