/*
 * Shows a short full-screen message with a success or error icon, then closes itself after two
 * seconds or when the content area is tapped. Callers build the launch intent with createIntent.
 * onCreate binds the views and calls showMessage, which fills them from the intent extras and
 * schedules the timed close on a handler. A tap cancels that scheduled close before finishing.
 */
package com.talnezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;

public class ScreenMsgActivity extends AppCompatActivity {

    private final Handler handler = new Handler();
    /**
     * Held in a field so the same instance can be both posted and removed, since removeCallbacks
     * matches by reference.
     */
    private final Runnable finishRunnable = () -> onTimeout();

    @BindView(R.id.screen_msg_icon)
    ImageView mIcon;
    @BindView(R.id.screen_msg_msg)
    TextView mMsg;

    private void onTimeout() {
        finishTransition();
    }

    public static Intent createIntent(Context context, String type, String msg) {
        Intent intent = new Intent(context, ScreenMsgActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_msg);
        ButterKnife.bind(this);

        showMessage();
    }

    private void showMessage() {
        String type = getIntent().getStringExtra("type");
        String msg = getIntent().getStringExtra("msg");
        // TextUtils.equals handles null, so a missing type or any value other than "success"
        // selects the error icon.
        boolean success = TextUtils.equals(type, "success");

        mIcon.setImageResource(success ? R.drawable.ic_ok : R.drawable.ic_error);
        mMsg.setText(msg);

        // 2000 ms is how long the message stays up before the activity finishes on its own.
        handler.postDelayed(finishRunnable, 2000L);
    }

    @OnClick(R.id.content)
    public void onClick() {
        handler.removeCallbacks(finishRunnable);
        finishTransition();
    }

    private void finishTransition() {
        ActivityCompat.finishAfterTransition(this);
    }
}
