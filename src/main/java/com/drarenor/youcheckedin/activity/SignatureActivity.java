/*
 * Capture screen that pairs a drawing view with Clear and Save buttons. SignaturePad records
 * touches into one Path and repaints on each event. onClick asks the pad whether anything was
 * drawn, then renders it to a bitmap and writes the file. The result intent is set only after the
 * write succeeds, so a failed write leaves the screen open with no result.
 */
package com.drarenor.youcheckedin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.drarenor.youcheckedin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Staff sign with a finger for ClockInStaffActivity's SIGNATURE_ACTIVITY request. Save writes the
 * pad as a PNG in the app's pictures folder and returns its absolute path as "image_url"; Back
 * returns RESULT_CANCELED.
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SignatureActivity.class.getSimpleName();

    /**
     * Looked up from the layout in onCreate; the layout must declare a
     * SignatureActivity.SignaturePad with id signature_pad.
     */
    private SignaturePad signaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        signaturePad = findViewById(R.id.signature_pad);
        findViewById(R.id.clear_button).setOnClickListener(this);
        findViewById(R.id.save_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_button) {
            signaturePad.clear();
        } else if (v.getId() == R.id.save_button) {
            // An empty path means nothing was touched, so saving is refused rather than storing a
            // blank white image.
            if (signaturePad.isEmpty()) {
                Toast.makeText(this, getString(R.string.sign_first), Toast.LENGTH_SHORT).show();
                return;
            }
            // The millisecond timestamp gives each save its own file name, so repeated saves do
            // not overwrite each other.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "signature_" + System.currentTimeMillis() + ".png");
            // try-with-resources closes the stream even when compress fails. The quality value 100
            // has no effect for PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream(file)) {
                signaturePad.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Log.e(TAG, "onClick: " + e.getMessage());
                // On a write error the activity stays open with no result set, so the user can
                // press Save again.
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("image_url", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** Draws the finger's strokes as they go, in black on white. */
    public static class SignaturePad extends View {

        /**
         * Holds every stroke since the last clear, and each ACTION_DOWN starts a new sub-path
         * inside it.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignaturePad(Context context, AttributeSet attrs) {
            super(context, attrs);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // This converts 6 dp to pixels, so the line has the same physical thickness on every
            // screen; at density 3 it is 18 px.
            mPaint.setStrokeWidth(6f * getResources().getDisplayMetrics().density);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                // Every other action, including moves and the final lift, extends the current
                // stroke to the touch point.
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the view keeps receiving the moves that follow
            // ACTION_DOWN.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Painting white here puts the background into the saved bitmap as well, so the PNG is
            // not transparent.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(mPath, mPaint);
        }

        public void clear() {
            mPath.reset();
            invalidate();
        }

        public boolean isEmpty() {
            return mPath.isEmpty();
        }

        public Bitmap getBitmap() {
            // The bitmap is sized to the view as laid out and filled by the normal draw pass, so
            // the file matches what is on screen.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
