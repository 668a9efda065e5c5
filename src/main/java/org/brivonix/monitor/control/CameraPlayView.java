/*
 * Shows a live camera stream in a layout. initData stores the device id and credentials, and
 * playCamera shows a placeholder and then connects or starts the livestream on a worker thread.
 * Native callbacks (callBackVideoData, callBackAudioData, BSMsgNotifyData) arrive off the main
 * thread and hand work to mHandler, which draws frames through MyRender and turns device status
 * codes into UI changes and toasts. Taps toggle an overlay of buttons for audio, talk, snapshot,
 * rotation, full screen and brightness/contrast, and flings run ControlDeviceTask to send pan/tilt
 * commands. curStrDID, playState, playTime, isRotate180 and videodata are shared between the
 * callback threads and the main thread, and setBaseActivity must be called before a cached image
 * or snapshot result is shown.
 */
package org.brivonix.monitor.control;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvadex.base.AppManager;
import com.elvadex.base.activity.BaseActivity;
import com.elvadex.base.ui.toast.ToastUtil;
import com.elvadex.base.util.BitmapUtils;
import com.elvadex.base.util.FileUtil;
import com.elvadex.base.util.LogUtil;
import com.elvadex.base.util.SPUtils;
import com.elvadex.base.util.Utils;
import com.elvadex.base.util.VideoUtil;
import com.elvadex.ipcamera.BridgeService;
import com.elvadex.ipcamera.interfaces.IpcamClientInterceptor;
import com.elvadex.ipcamera.interfaces.IpcamClientInterface;

import java.io.File;
import java.nio.ByteBuffer;

import org.brivonix.monitor.MyRender;
import org.brivonix.monitor.R;
import org.brivonix.monitor.utils.AudioPlayer;
import org.brivonix.monitor.utils.CustomAudioRecorder;
import org.brivonix.monitor.utils.CustomBuffer;
import org.brivonix.monitor.utils.CustomBufferData;
import org.brivonix.monitor.utils.CustomBufferHead;
import org.brivonix.monitor.view.FullMonitorActivity;

/**
 * 监控播放显示view
 * 调用playCamera后 会播放监控，并显示loading效果，收到视频数据后显示监控画面
 * 滑动画面 控制云台
 */
public class CameraPlayView extends RelativeLayout implements View.OnTouchListener, GestureDetector.OnGestureListener,
        BridgeService.PlayInterface, CustomAudioRecorder.AudioRecordResult, IpcamClientInterface, View.OnClickListener {

    /**
     * Set through setBaseActivity and used for toasts, runOnUiThread, starting the full-screen
     * activity and the permission dialog; showImage and the snapshot path call it without a null
     * check.
     */
    private BaseActivity baseActivity;
    private Context context;

    private GLSurfaceView playSurface = null;
    private LinearLayout layoutPlay = null;


    /**
     * Tag written into each CustomBufferHead in callBackAudioData so every queued audio chunk
     * carries the same start code.
     */
    private final static int AUDIO_BUFFER_START_CODE = 0x00FF00FF;
    /**
     * Shared queue: callBackAudioData adds PCM chunks and audioPlayer, built on this buffer in
     * initAudio, plays them; StartAudio and stopAudio clear it.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    /**
     * bAudioStart tracks listening and makes stopAudio a no-op when already off; bAudioRecordStart
     * gates AudioRecordData; isTalking makes stopTalk a no-op when already off.
     */
    private boolean bAudioStart = false;
    private boolean bAudioRecordStart = false;
    private boolean isTalking = false;
    private boolean isMicrophone = false;
    /**
     * Time of the last play, stop or full-screen switch; WHAT_PLAY ignores frames for 500 ms after
     * it and callBackVideoData waits 5000 ms after it before stopping streams.
     */
    private long playTime = 0;

    /**
     * Posted for 30 s by playCamera while the device is reconnecting; any status for the current
     * device reaching BSMsgNotifyData removes it, otherwise it reports status 7 for the device,
     * which mHandler case 7 turns into the timeout toast.
     */
    Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.e("connectTimeout:" + curStrDID);
            IpcamClientInterceptor.getInstance().BSMsgNotifyData(curStrDID, BridgeService.MSG_TYPE_STATUS, 7);
        }
    };

    private ImageView ivPlay;
    private ImageView ivRotate180;
    private ImageView ivLoad;
    private ImageView ivFull;
    private ImageView ivClose;
    private ImageView ivAudio;
    private ImageView ivTalk;
    private ImageView ivTakePhotos;

    private View rvControlView;
    private ImageView ivBrightness, ivContrast;
    private SeekBar seekBar;
    /**
     * Popup shown during a swipe with the direction label; its size is measured once in
     * initControlDialog.
     */
    private PopupWindow controlWindow;
    private TextView control_item;
    private int popupWidth;
    private int popupHeight;
    /**
     * Popup holding the 0–255 seek bar; curSeekBarType says whether a release sends brightness or
     * contrast.
     */
    private PopupWindow mPopupWindowProgress;
    private int curSeekBarType;
    private View seekBarView;

    /**
     * Loading spinner started in playCamera and cleared by every status case and by stop.
     */
    private Animation animation;
    private MyRender myRender;

    /**
     * Device id set by initData; every callback compares it case-insensitively with the id it
     * receives and drops or redirects mismatches.
     */
    private String curStrDID = null;
    private String fristDid = null;
    private String password = null;
    private String account = null;

    /**
     * Set true on playCamera's worker thread, false in stop, and read on the callback thread and
     * in mHandler to decide whether frames are drawn.
     */
    private boolean playState = false;

    //监控出显示尺寸
    public int nVideoWidths = 0;
    public int nVideoHeights = 0;
    /**
     * Loaded from SPUtils under the device id; it rotates incoming frames and swaps the pan/tilt
     * codes in ControlDeviceTask.
     */
    private boolean isRotate180 = false;

    /**
     * These message codes lie outside the status params 2 to 11 that BSMsgNotifyData passes
     * straight in as message codes, so the two sets never collide in the switch.
     */
    public final int WHAT_PLAY = 1000;
    public final int WHAT_STOP = -1000;
    public final int WHAT_STOP_LIVE = -1001;

    /**
     * Latest frame, written on the callback thread and read when WHAT_PLAY runs; if a newer frame
     * arrives first, the newer one is drawn.
     */
    private byte[] videodata = null;


    /**
     * Created without a Looper argument, so it handles messages on the thread that built the view;
     * it serves both internal codes and device status params.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stops the stream of another device, whose id travels in msg.obj.
                case WHAT_STOP_LIVE:
                    MyNativeCaller.StopPPPPLivestream(msg.obj.toString());
                    break;
                case WHAT_STOP:
                    stop();
                    break;
                // Status cases act only when msg.obj names the current device: they hide the
                // spinner and play icon and show a toast; this one shows the timeout text.
                case 7:
                    if (curStrDID != null && msg.obj != null && curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        ivLoad.clearAnimation();
                        ivLoad.setVisibility(View.GONE);
                        if (curStrDID != null) {
                            ivPlay.setVisibility(View.GONE);
                        }
                        if (baseActivity != null) {
                            ToastUtil.makeTextShow(baseActivity, R.string.timeout);
                        }
                    }
                    break;
                case 3:
                    if (curStrDID != null && msg.obj != null && curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        ivLoad.clearAnimation();
                        ivLoad.setVisibility(View.GONE);
                        if (curStrDID != null) {
                            ivPlay.setVisibility(View.GONE);
                        }
                        if (baseActivity != null) {
                            ToastUtil.makeTextShow(baseActivity, R.string.connect_failed);
                        }
                    }
                    break;
                case 6:
                    if (curStrDID != null && msg.obj != null && curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        ivLoad.clearAnimation();
                        ivLoad.setVisibility(View.GONE);

                        if (curStrDID != null) {
                            ivPlay.setVisibility(View.GONE);
                        }
                        if (baseActivity != null) {
                            ToastUtil.makeTextShow(baseActivity, R.string.not_online);
                        }
                    }
                    break;
                // Three status params share the wrong-password toast.
                case 8:
                case 9:
                case 10:
                    if (curStrDID != null && msg.obj != null && curStrDID.equalsIgnoreCase(msg.obj.toString())) {
                        ivLoad.clearAnimation();
                        ivLoad.setVisibility(View.GONE);

                        if (curStrDID != null) {
                            ivPlay.setVisibility(View.GONE);
                        }
                        if (baseActivity != null) {
                            ToastUtil.makeTextShow(baseActivity, R.string.password_wrong);
                        }
                    }
                    break;
                // Stops the current device's livestream without checking msg.obj.
                case 11:
                    if (curStrDID != null) {
                        MyNativeCaller.StopPPPPLivestream(curStrDID);
                    }
                    break;
                // Sent by playCamera when the device is already connected; the playState check
                // keeps a stop issued in between from being undone.
                case 2:
                    if (playState) {
                        MyNativeCaller.StartPPPPLivestream(curStrDID, 10, 2);
                    }
                    break;
                // For example, playCamera at t=0 sets playTime, a frame queued at 300 ms is
                // dropped and one at 600 ms is drawn; the first drawn frame swaps the loading
                // layout for the surface and requests camera parameters.
                case WHAT_PLAY:
                    if (!playState) {
                        return;
                    }
                    if (System.currentTimeMillis() - 500 < playTime) {
                        return;
                    }
                    if (layoutPlay != null && layoutPlay.getVisibility() == View.VISIBLE) {
                        layoutPlay.setVisibility(View.GONE);
                    }
                    if (playSurface != null && playSurface.getVisibility() == View.GONE) {
                        playSurface.setVisibility(View.VISIBLE);
                        getCameraParams();
                    }
                    myRender.writeSample(videodata, nVideoWidths, nVideoHeights);
                    break;
                // Returns to the placeholder layout and hides the surface and spinner.
                case 4:
                    playSurface.setVisibility(View.GONE);
                    layoutPlay.setVisibility(View.VISIBLE);
                    ivLoad.clearAnimation();
                    ivLoad.setVisibility(View.GONE);
                    if (curStrDID != null) {
                        ivPlay.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * True while a ControlDeviceTask is running; onFling starts no new task meanwhile.
     */
    private boolean isControlDevice = false;

    private static final int NONE = 0; // 初始状态
    private static final int DRAG = 1; //拖动
    private static final int ZOOM = 2; // 缩放

    /**
     * isDown marks that a gesture's start point (x1, y1) is recorded; isSecondDown marks that a
     * second finger touched during it.
     */
    private boolean isDown = false;
    private boolean isSecondDown = false;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    private int mode = NONE;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();

    /**
     * getScale reads the scale-x entry of this matrix, which starts as identity, so the read gives
     * 1 until it is scaled.
     */
    protected Matrix mSuppMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    float originalScale;

    /**
     * Receives every event from onTouch; of its callbacks only onFling acts.
     */
    private GestureDetector gestureDetector = new GestureDetector(this);

    /**
     * Minimum distance in pixels a fling must cover on its main axis before a pan/tilt command is
     * sent.
     */
    private final int MINLEN = 80;//临界值
    /**
     * Set by the snapshot button and cleared by the next frame in callBackVideoData, which saves
     * that frame.
     */
    private boolean isTakepic = false;
    private Bitmap mBmp;

    /**
     * Read from the isHorizontal XML attribute; showMenu shows the close button when true and the
     * full-screen button when false.
     */
    private boolean isHorizontal;

    /**
     * Set when camera parameters arrive and cleared in stop; until then the brightness and
     * contrast buttons do nothing.
     */
    private boolean bInitCameraParam = false;
    /**
     * BRIGHT and CONTRAST equal the control codes MySeekBarChange passes to PPPPCameraControl.
     */
    private final int BRIGHT = 1;
    private final int CONTRAST = 2;
    private final int IR_STATE = 14;

    private int nResolution = 0;
    private int nBrightness = 0;
    private int nContrast = 0;

    /**
     * Natural seek bar size from initSeekView, used to centre its popup on the surface.
     */
    private int seekBarWidth = 0;
    private int seekBarHeight = 0;


    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public CameraPlayView(Context context) {
        this(context, null);
    }

    public CameraPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, finds child views and wires click and touch listeners, then registers
     * with the interceptor and BridgeService and builds the audio and popup helpers.
     */
    public CameraPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The attribute array is recycled right after the one flag is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraPlayView);
        isHorizontal = a.getBoolean(R.styleable.CameraPlayView_isHorizontal, false);
        a.recycle();

        View view = View.inflate(context, R.layout.camera_play_view, this);

        playSurface = (GLSurfaceView) view.findViewById(R.id.surfaceView);
        layoutPlay = (LinearLayout) view.findViewById(R.id.layout_play);
        ivPlay = (ImageView) view.findViewById(R.id.img_play);
        ivRotate180 = (ImageView) view.findViewById(R.id.rotate180);
        ivLoad = (ImageView) view.findViewById(R.id.img_load);
        ivFull = (ImageView) view.findViewById(R.id.iv_full);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
        ivTalk = (ImageView) view.findViewById(R.id.iv_talk);
        ivTakePhotos = (ImageView) view.findViewById(R.id.iv_take_photos);
        ivBrightness = (ImageView) view.findViewById(R.id.ptz_brightness);
        ivContrast = (ImageView) view.findViewById(R.id.ptz_contrast);
        rvControlView = view.findViewById(R.id.rl_control_view);

        animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        animation.setInterpolator(new LinearInterpolator());

        ivPlay.setOnClickListener(this);
        ivFull.setOnClickListener(this);
        ivAudio.setOnClickListener(this);
        ivTalk.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivTakePhotos.setOnClickListener(this);
        ivContrast.setOnClickListener(this);
        ivBrightness.setOnClickListener(this);
        ivRotate180.setOnClickListener(this);

        playSurface.setOnTouchListener(this);
        playSurface.setLongClickable(true);
        IpcamClientInterceptor.getInstance().addInterceptor(this);
        // The renderer is created on the surface and installed before any frame can reach
        // WHAT_PLAY.
        myRender = new MyRender(playSurface);
        playSurface.setRenderer(myRender);
        playTime = System.currentTimeMillis();

        // playCamera registers this view again on its worker thread.
        BridgeService.setPlayInterface(this);
        initAudio();
        initControlDialog();
        initSeekView();

    }

    /**
     * measure(0, 0) gives the seek bar its natural size without a parent; progress runs from 0 to
     * 255 and is sent to the device unchanged.
     */
    private void initSeekView(){
        seekBarView = LayoutInflater.from(context).inflate(R.layout.brightprogress, null);
        seekBar = (SeekBar) seekBarView.findViewById(R.id.brightseekBar1);
        seekBar.measure(0, 0);
        seekBarHeight = seekBar.getMeasuredHeight();
        seekBarWidth = seekBar.getMeasuredWidth();
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new MySeekBarChange());
        mPopupWindowProgress = new PopupWindow(seekBarView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The player drains AudioBuffer, and the recorder calls back into AudioRecordData with
     * microphone data.
     */
    private void initAudio() {
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        customAudioRecorder = new CustomAudioRecorder(this);
    }

    /**
     * playTime is reset first so that the 500 ms and 5 second windows in the frame paths count
     * from this stop. The native stream is stopped only if the device is still connected; talk,
     * audio and the UI are reset in every case.
     */
    public void stop() {
        playTime = System.currentTimeMillis();
        bInitCameraParam = false;
        playState = false;
        // The native stop is skipped when the device is not connected; the local state and UI
        // below are reset regardless.
        if (curStrDID != null && CameraStatusUtil.getInstance(baseActivity).isConnect(curStrDID)) {
            MyNativeCaller.StopPPPPLivestream(curStrDID);
            LogUtil.e(getClass().getName(), "StopPPPPLivestream:" + curStrDID);
        }
        stopTalk();
        stopAudio();

        rvControlView.setVisibility(GONE);

        layoutPlay.setVisibility(View.VISIBLE);
        layoutPlay.setBackgroundResource(R.drawable.camera_bg);

        ivLoad.clearAnimation();
        ivLoad.setVisibility(View.GONE);
        if (curStrDID != null) {
            ivPlay.setVisibility(View.GONE);
        }
        playSurface.setVisibility(View.GONE);

        dismissBrightAndContrastProgress();
    }

    /**
     * Only removes the interceptor registration; the owner must call it when the view is
     * discarded.
     */
    public void onDestroy() {
        IpcamClientInterceptor.getInstance().removeInterceptor(this);
    }

    /**
     * Does nothing until initData has set a device id; the UI updates run here and the connection
     * work on a new thread.
     */
    public void playCamera() {
        if (curStrDID == null) {
            return;
        }

        playTime = System.currentTimeMillis();

        ivLoad.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.GONE);
        ivLoad.startAnimation(animation);

        // The device's cached image is used as the placeholder; without one the layout gets black
        // at alpha 187 of 255.
        byte[] bytes = CameraStatusUtil.getInstance(context).getImage(curStrDID);
        if (bytes != null) {
            showImage(bytes);
        } else {
            layoutPlay.setBackgroundColor(Color.argb(187, 0, 0, 0));
        }

        // Three paths: connected devices get message 2 to start the livestream, reconnecting ones
        // wait up to 30 s for a status, and others get a new connection with the stored
        // credentials.
        new Thread() {
            @Override
            public void run() {
                playState = true;
                isRotate180 = (boolean) SPUtils.get(context, curStrDID, false);
                BridgeService.setPlayInterface(CameraPlayView.this);

                if (CameraStatusUtil.getInstance(context).isConnect(curStrDID)) {
                    Message msg = mHandler.obtainMessage(2);
                    msg.obj = curStrDID;
                    mHandler.sendMessage(msg);
                } else if (CameraStatusUtil.getInstance(context).isReConnect(curStrDID)) {
                    mHandler.postDelayed(connectTimeout, 30000);
                } else {
                    MyNativeCaller.startCameraPPPP(curStrDID, account, password);
                }
            }
        }.start();
    }


    /**
     * Decodes on the calling thread and sets the background on the UI thread, reading the rotation
     * preference again so the placeholder matches the stream's orientation.
     */
    private void showImage(final byte[] datas) {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isRotate180 = (boolean) SPUtils.get(context, curStrDID, false);
                layoutPlay.setBackground(new BitmapDrawable(isRotate180 ? BitmapUtils.rotateBitmap(bitmap, 180) : bitmap));
            }
        });
    }

    /**
     * 初始化视频
     *
     * @param did
     */
    public void initData(String did, String account, String password) {
        // Only stores the values; playCamera must be called to start anything.
        this.curStrDID = did;
        this.account = account;
        this.password = password;
    }

    /**
     * Marks playing without starting a stream, shows the placeholder layout and reloads the
     * rotation preference.
     */
    public void setPlayState(boolean playState) {
        this.playState = playState;
        layoutPlay.setVisibility(View.VISIBLE);
        isRotate180 = (boolean) SPUtils.get(context, curStrDID, false);
    }

    public boolean isPlayState() {
        return playState;
    }

    /**
     * Sends only the request; bInitCameraParam turns true once callBackCameraParamNotify runs.
     */
    private void getCameraParams() {
        MyNativeCaller.PPPPGetSystemParams(curStrDID, 2);
    }

    protected float getScale() {
        return getValue(mSuppMatrix);
    }

    /**
     * Copies the matrix into the shared mMatrixValues array and returns its scale-x entry.
     */
    protected float getValue(Matrix matrix) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Tracks the gesture's start and end by hand to tell taps from swipes, and always passes the
     * event to gestureDetector, returning its result, so onFling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first event of each gesture records the start point, whatever its action.
        if (!isDown) {
            x1 = event.getX();
            y1 = event.getY();
            isDown = true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //设置拖动模式
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                originalScale = getScale();
                break;
            // Only the end point is updated; neither mode changes anything during a move.
            case MotionEvent.ACTION_MOVE:
                x2 = event.getX();
                y2 = event.getY();
                switch (mode) {
                    case NONE:
                        break;
                    case DRAG:
                        break;
                }

                break;
            // Example: down at (100, 100) and up at (110, 95) differ by 10 and 5, both under 25,
            // so it is a tap.
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                y2 = event.getY();

                // A touch that ends within 25 px of where it started on both axes counts as a tap,
                // and a tap toggles the control overlay.
                if (Math.abs(x1 - x2) < 25 && Math.abs(y1 - y2) < 25) {
                    // A gesture where a second finger touched is not treated as a tap, and the
                    // flag is cleared for the next one.
                    if (!isSecondDown) {
                        if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
                            mPopupWindowProgress.dismiss();
                        }
                        if (playSurface.getVisibility() == VISIBLE) {
                            showMenu();
                        }
                    }
                    isSecondDown = false;
                }
                // Reset so the next event starts a fresh gesture.
                x1 = 0;
                x2 = 0;
                y1 = 0;
                y2 = 0;
                isDown = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isSecondDown = true;
                break;

        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Picks the close or full-screen button by orientation, then toggles the overlay between shown
     * and hidden.
     */
    private void showMenu() {
        if (isHorizontal) {
            ivFull.setVisibility(GONE);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivFull.setVisibility(View.VISIBLE);
            ivClose.setVisibility(GONE);
        }

        rvControlView.setVisibility(rvControlView.getVisibility() == GONE ? VISIBLE : GONE);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * The axis with the longer travel decides the direction. Example: start (300, 200) and end
     * (150, 230) give lenx 150 and leny 30, so horizontal; sx > ex and 150 > 80 start task type 6.
     * It returns false in every case.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float sx = e1.getX();
        float ex = e2.getX();
        float sy = e1.getY();
        float ey = e2.getY();

        float lenx = sx > ex ? sx - ex : ex - sx;
        float leny = sy > ey ? sy - ey : ey - sy;

        if (lenx > leny) {
            if (sx > ex && lenx > MINLEN) {
                if (!isControlDevice) {
                    new ControlDeviceTask(6).execute();
                }
            } else if (sx < ex && lenx > MINLEN) {
                if (!isControlDevice) {
                    new ControlDeviceTask(4).execute();
                }
            }
        } else {
            if (sy > ey && leny > MINLEN) {
                if (!isControlDevice) {
                    new ControlDeviceTask(2).execute();
                }
            } else if (sy < ey && leny > MINLEN) {
                if (!isControlDevice) {
                    new ControlDeviceTask(0).execute();
                }
            }
        }

        return false;
    }


    @Override
    public void CameraStatus(String did, int status) {

    }

    /**
     * Runs on the native callback thread; the checks below run in order before any frame is used.
     */
    @Override
    public void callBackVideoData(String did, byte[] videoBuffer, int h264Data, int len, int width, int height) {
        // Once stopped for more than 5 s, each frame triggers another stop; within the 5 s the
        // frame falls through, but WHAT_PLAY returns early while playState is false.
        if (!playState && System.currentTimeMillis() - 5000 > playTime) {
            LogUtil.e("WHAT_STOP");
            mHandler.sendEmptyMessage(WHAT_STOP);
            return;
        }
        // Frames from another device are dropped; after the 5 s window its livestream is asked to
        // stop.
        if (!did.equalsIgnoreCase(curStrDID)) {
            LogUtil.e("出现不一致的DID#####did:" + did + "******curStrDID:" + curStrDID);
            if (!TextUtils.isEmpty(curStrDID) && !TextUtils.isEmpty(did) && System.currentTimeMillis() - 5000 > playTime) {
                Message msg = mHandler.obtainMessage(WHAT_STOP_LIVE, did);
                mHandler.sendMessage(msg);
                LogUtil.e("WHAT_STOP_LIVE");
            }
            return;
        }

        // If no screen is left, or the foreground activity has been paused for more than 5
        // seconds, playback is stopped rather than decoding frames nobody can see.
        BaseActivity current = AppManager.getAppManager().currentActivity();
        if (current == null || current.onPause &&
                System.currentTimeMillis() - current.lastTime > 5 * 1000) {
            LogUtil.e("WHAT_STOP1");
            mHandler.sendEmptyMessage(WHAT_STOP);
            return;
        }

        if (videoBuffer == null) return;

        // Rotation is applied once here, so both drawing and snapshots use the rotated data.
        videodata = isRotate180 ? VideoUtil.rotate180Of420p(videoBuffer, width, height) : videoBuffer;
        // Only frames with h264Data equal to 1 are drawn; the size fields are updated just before
        // the message is posted.
        if (h264Data == 1) {
            Message msg = mHandler.obtainMessage(WHAT_PLAY);
            nVideoWidths = width;
            nVideoHeights = height;
            mHandler.sendMessage(msg);
        }

        // RGB_565 takes 2 bytes per pixel, so a 640 by 480 frame needs 614400 bytes; conversion
        // runs on this thread, the file write on a new thread and the toast on the UI thread.
        if (isTakepic) {
            isTakepic = false;
            byte[] rgb = new byte[width * height * 2];

            MyNativeCaller.YUV4202RGB565(videodata, rgb, width, height);
            ByteBuffer buffer = ByteBuffer.wrap(rgb);
            mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mBmp.copyPixelsFromBuffer(buffer);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final String filename = FileUtil.getImagePath2SD() + File.separatorChar + Utils.getGUID() + ".png";
                    final boolean save = BitmapUtils.savePng2Card(mBmp, filename, 0);

                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (save) {
                                ToastUtil.makeTextShow(baseActivity, R.string.ptz_takepic_ok);
                            } else {
                                ToastUtil.makeTextShow(baseActivity, R.string.ptz_takepic_fail);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void callBackH264Data(byte[] h264Data, int type, int size) {

    }

    /**
     * Chunks are dropped unless the player is playing; each kept chunk is wrapped with its length
     * and the start code and queued for the player.
     */
    @Override
    public void callBackAudioData(byte[] pcmData, int size) {
        LogUtil.d(getClass().getName(), "AudioData: len :+ " + size);

        if (!audioPlayer.isAudioPlaying()) return;

        CustomBufferHead bufferHead = new CustomBufferHead();
        CustomBufferData bufferData = new CustomBufferData();

        bufferHead.length = size;
        bufferHead.startcode = AUDIO_BUFFER_START_CODE;

        bufferData.head = bufferHead;
        bufferData.data = pcmData;

        AudioBuffer.addData(bufferData);
    }

    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        LogUtil.e(getClass().getName(), "callBackMessageNotify###did:" + did + "###msgType:" + msgType + "###param:" + param);
    }

    /**
     * A snapshot for the current device replaces the placeholder background.
     */
    @Override
    public void BSSnapshotNotify(String did, byte[] imgData, int len) {
        if (did.equalsIgnoreCase(curStrDID)) {
            showImage(imgData);
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3,
                                   String pwd3) {
    }

    /**
     * Any click first closes the brightness/contrast popup.
     */
    public void onClick(View v) {
        int id = v.getId();
        dismissBrightAndContrastProgress();
        if (id == R.id.img_play) {
            playCamera();

        } else if (id == R.id.rotate180) {
            rvControlView.setVisibility(GONE);
            isRotate180 = !isRotate180;
            SPUtils.put(context, curStrDID, isRotate180);
        } else if (id == R.id.iv_close) {
            if (baseActivity != null) {
                baseActivity.finish();
            }

        } else if (id == R.id.iv_take_photos) {
            isTakepic = true;
        } else if (id == R.id.iv_full) {
            // Listening and talk stop, but the stream is not; resetting playTime gives the new
            // activity a 5 s window before frames here can trigger a stop.
            stopAudio();
            stopTalk();
            playTime = System.currentTimeMillis();
            rvControlView.setVisibility(GONE);
            Intent intent = new Intent(baseActivity, FullMonitorActivity.class);
            intent.putExtra("id", curStrDID);
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            baseActivity.startActivity(intent);

        } else if (id == R.id.iv_audio) {
            if (bAudioStart) {
                stopAudio();
            } else {
                StartAudio();
            }
        } else if (id == R.id.iv_talk) {

            //设备权限判断
            if (Utils.hasPermissions(baseActivity, PERMISSION_AUDIO)) {
                if (isTalking) {
                    stopTalk();
                } else {
                    StartTalk();
                }
            } else {
                requestPermissionAudio();
            }

        } else if (id == R.id.ptz_brightness) {
            setBrightOrContrast(BRIGHT);

        } else if (id == R.id.ptz_contrast) {
            setBrightOrContrast(CONTRAST);
        }
    }

    /**
     * Microphone chunks go to the device only while talk is on and only when non-empty.
     */
    @Override
    public void AudioRecordData(byte[] pcmAudioData, int size) {
        if (bAudioRecordStart) {
            if (size > 0) {
                MyNativeCaller.PPPPTalkAudioData(curStrDID, pcmAudioData, size);
            }
        }
    }

    private CustomAudioRecorder customAudioRecorder;

    /**
     * Talk and listening exclude each other: starting talk stops listening, and StartAudio stops
     * talk.
     */
    private void StartTalk() {
        stopAudio();
        LogUtil.d("info", "开始说话");
        isMicrophone = true;
        bAudioRecordStart = true;
        isTalking = true;
        ivTalk.setImageResource(R.drawable.icon_talk_on);
        if (customAudioRecorder != null) {
            LogUtil.i("info", "startTalk");
            customAudioRecorder.StartRecord();
            MyNativeCaller.PPPPStartTalk(curStrDID);
        }
    }

    public void stopTalk() {
        if (!isTalking) {
            return;
        }
        LogUtil.d("info", "停止说话");
        isMicrophone = false;
        bAudioRecordStart = false;
        isTalking = false;
        ivTalk.setImageResource(R.drawable.icon_talk_off);

        if (customAudioRecorder != null) {
            LogUtil.i("info", "stopTalk");
            customAudioRecorder.StopRecord();
            MyNativeCaller.PPPPStopTalk(curStrDID);
        }
    }

    /**
     * The buffer is cleared before playback starts so old chunks are not played; this block and
     * the one in stopAudio both lock this view, so one never runs partway through the other.
     */
    private void StartAudio() {
        stopTalk();
        LogUtil.d("info", "有声");
        bAudioStart = true;
        ivAudio.setImageResource(R.drawable.icon_audio_on);
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            MyNativeCaller.PPPPStartAudio(curStrDID);
        }
    }

    /**
     * The player stops before the buffer is cleared, so it does not read chunks being removed.
     */
    public void stopAudio() {
        if (!bAudioStart) {
            return;
        }
        LogUtil.d("info", "没有声音");
        bAudioStart = false;
        ivAudio.setImageResource(R.drawable.icon_audio_off);
        synchronized (this) {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            MyNativeCaller.PPPPStopAudio(curStrDID);
        }
    }

    /**
     * 设置亮度或对比度
     */
    private void setBrightOrContrast(int ptzType) {
        // The slider is preset to the last value the device reported and its popup is centred on
        // the surface.
        if (!bInitCameraParam) {
            return;
        }

        curSeekBarType = ptzType;
        switch (ptzType) {
            case BRIGHT:
                seekBar.setProgress(nBrightness);
                break;
            case CONTRAST:
                seekBar.setProgress(nContrast);
                break;
        }

        int[] xy = new int[2];

        playSurface.getLocationOnScreen(xy);
        mPopupWindowProgress.showAtLocation(playSurface,
                Gravity.NO_GRAVITY, xy[0] + playSurface.getWidth() / 2 - seekBarWidth / 2,
                xy[1] + playSurface.getHeight() / 2 - seekBarHeight / 2);

    }

    /**
     * Values go to the device only when the finger is lifted, not on every step of the drag.
     */
    class MySeekBarChange implements SeekBar.OnSeekBarChangeListener {

        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            switch (curSeekBarType) {
                case BRIGHT:
                    nBrightness = progress;
                    MyNativeCaller.PPPPCameraControl(curStrDID, 1, nBrightness);
                    break;
                case CONTRAST:
                    nContrast = progress;
                    MyNativeCaller.PPPPCameraControl(curStrDID, 2, nContrast);
                    break;
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    }

    private void dismissBrightAndContrastProgress() {
        if (mPopupWindowProgress != null && mPopupWindowProgress.isShowing()) {
            mPopupWindowProgress.dismiss();
        }
    }


    /**
     * The popup has a transparent background; a touch outside it (ACTION_OUTSIDE) closes it.
     */
    private void initControlDialog() {
        final View view = LayoutInflater.from(context).inflate(R.layout.control_device_view, null);
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        control_item = (TextView) view.findViewById(R.id.textView1_play);
        control_item.setVisibility(View.GONE);
        controlWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        controlWindow.setBackgroundDrawable(new ColorDrawable(0));
        controlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                controlWindow.dismiss();
            }
        });
        controlWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_OUTSIDE) {
                    controlWindow.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * onPreExecute shows the direction label on the UI thread, doInBackground sends the commands,
     * and onPostExecute clears isControlDevice and hides the popup.
     */
    private class ControlDeviceTask extends AsyncTask<Void, Void, Integer> {
        private int type;

        public ControlDeviceTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (type == 6) {
                control_item.setText(R.string.right);
            } else if (type == 4) {
                control_item.setText(R.string.left);
            } else if (type == 0) {
                control_item.setText(R.string.up);
            } else if (type == 2) {
                control_item.setText(R.string.down);
            }
            if (controlWindow != null && controlWindow.isShowing()) {
                controlWindow.dismiss();
            }

            if (controlWindow != null && !controlWindow.isShowing()) {
                int[] xy = new int[2];
                playSurface.getLocationOnScreen(xy);
                // The popup is centred on the surface using the size measured once in
                // initControlDialog(). Because control_item is hidden there, that measured size
                // does not include the text.
                controlWindow.showAtLocation(playSurface,
                        Gravity.NO_GRAVITY, xy[0] + playSurface.getWidth() / 2 - popupWidth / 2,
                        xy[1] + playSurface.getHeight() / 2 - popupHeight / 2);
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {


            // Without a device id no command is sent and isControlDevice is left unchanged.
            if (curStrDID == null) {
                return 0;
            }

            // Each direction sends a start command, waits 1000 ms, then sends the matching stop
            // command, so one swipe moves the camera for about one second. When the picture is
            // rotated 180 degrees, the opposite direction's start code is sent so the motion
            // matches what the user sees, and the stop code of that direction follows it.
            isControlDevice = true;
            if (type == 6) {
                MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 4 : 6);
                try {
                    Thread.sleep(1000);
                    MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 5 : 7);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else if (type == 4) {
                MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 6 : 4);
                try {
                    Thread.sleep(1000);
                    MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 7 : 5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (type == 0) {
                MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 2 : 0);
                try {
                    Thread.sleep(1000);
                    MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 3 : 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 0 : 2);
                try {
                    Thread.sleep(1000);
                    MyNativeCaller.PPPPPTZControl(curStrDID, isRotate180 ? 1 : 3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            isControlDevice = false;
            if (controlWindow != null && controlWindow.isShowing()) {
                controlWindow.dismiss();
            }
        }
    }

    /**
     * Stores the reported values for the sliders and enables the brightness and contrast buttons;
     * the device id is not checked.
     */
    @Override
    public void callBackCameraParamNotify(String did, int nResolution, int nBrightness, int nContrast, int nMode, int nFlip, int nFrequency, int Param7) {
        Log.e("设备返回的参数", nResolution + "," + nBrightness + "," + nContrast + "," + nMode + "," + nFlip + "," + nFrequency + "," + Param7);
        this.nBrightness = nBrightness;
        this.nContrast = nContrast;
        this.nResolution = nResolution;
        bInitCameraParam = true;
    }

    /**
     * The param becomes the message code for mHandler's switch, and any notification for the
     * current device cancels the pending connect timeout; type is not read.
     */
    @Override
    public void BSMsgNotifyData(String did, int type, int param) {
        LogUtil.e(getClass().getName(), "MessageNotify:did:" + did + "---------param:" + param);
        if (curStrDID == null || did == null) {
            return;
        }

        if (curStrDID.equalsIgnoreCase(did)) {
            Message msg = mHandler.obtainMessage(param);
            msg.obj = did;
            mHandler.sendMessage(msg);
            mHandler.removeCallbacks(connectTimeout);
        }
    }

    /**
     * Hides and re-shows the surface within one call, and only when it is visible.
     */
    public void menuChange() {
        if (playSurface != null && playSurface.getVisibility() == View.VISIBLE) {
            playSurface.setVisibility(View.GONE);
            playSurface.setVisibility(View.VISIBLE);
        }
    }

    //权限申请
    public static final int REQUEST_AUDIO = 9;

    /**
     * Shows a rationale dialog first; the system request, with code REQUEST_AUDIO, is made only if
     * the positive button is pressed, and talk is not started afterwards.
     */
    private void requestPermissionAudio() {
        if (baseActivity == null) {
            return;
        }
        Log.i(getClass().getName(), "权限未被授予，需要申请！");

        baseActivity.showDoubleBtnDialog(baseActivity.getString(R.string.permission_audio_rationale),
                R.string.cancel, R.string.accept,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(baseActivity, PERMISSION_AUDIO, REQUEST_AUDIO);
                        }
                    }

                });
    }
}
