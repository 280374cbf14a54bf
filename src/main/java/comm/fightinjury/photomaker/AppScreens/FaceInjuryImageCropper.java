/*
 * Lets the user frame part of the photo held in FaceInjuryMainActivity.userImageBitmap and save
 * it. CropView fits the bitmap into itself when it is first sized. It keeps a frame rectangle in
 * view pixels that touch events move or resize, and it converts that frame back to bitmap pixels
 * when asked. The crop button takes that cropped bitmap, writes it to the creations folder from
 * FaceInjuryUtils, and hands the file path to FaceInjuryImageSharer before closing this screen.
 */
package comm.fightinjury.photomaker.AppScreens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import comm.fightinjury.photomaker.FaceInjuryUtils;
import comm.fightinjury.photomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the picked photo from FaceInjuryMainActivity.userImageBitmap with a crop frame. The crop
 * control saves the framed part as a JPEG in the creations folder and opens it in the sharer.
 */
public class FaceInjuryImageCropper extends AppCompatActivity {
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faceinjury_activity_imagecropper);
        FaceInjuryUtils.setCustomToolbar(this);
        cropView = findViewById(R.id.crop_view);
        // The bitmap has to be set before the view's first layout: scale and imageRect are
        // computed only in onSizeChanged, and requestLayout does not call that again when the size
        // stays the same.
        cropView.setBitmap(FaceInjuryMainActivity.userImageBitmap);
        findViewById(R.id.crop_button).setOnClickListener(v -> saveCrop());
    }

    /**
     * Writes the framed part under a new timestamped name in the folder that FaceInjuryMyCreation
     * lists, then opens it in FaceInjuryImageSharer.
     */
    void saveCrop() {
        File folder = FaceInjuryUtils.getCreationDir(this, FaceInjuryMainActivity.app_folder_name);
        // The millisecond timestamp gives each save its own name, so earlier crops are kept.
        File file = new File(folder, "Crop_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on both paths. A failure leaves the user on this
        // screen with the frame unchanged, so they can tap crop again.
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, and the stream is closed when the try block
            // ends, before the sharer reads the file.
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(this, "Save failed. Try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FaceInjuryImageSharer.class);
        intent.putExtra("imgPath", file.getAbsolutePath());
        // Any value but "adpt" makes the sharer's back go to the main screen.
        intent.putExtra("from", "crop");
        startActivity(intent);
        // Finishing keeps the cropper off the back stack; the sharer's back starts a screen of its
        // own.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The main screen finished itself when it opened this one, so it is started again.
        startActivity(new Intent(this, FaceInjuryMainActivity.class));
        finish();
    }

    /**
     * Draws the bitmap fitted to the view with a frame over it. A drag inside the frame moves it,
     * a drag that starts at a corner resizes it; the frame always stays on the image.
     */
    public static class CropView extends View {
        /**
         * MOVE is 4 so it can't clash with corner numbers 0 to 3. NONE means the gesture started
         * outside the frame and is ignored.
         */
        private static final int NONE = -1, MOVE = 4;
        private final Paint dimPaint = new Paint();
        private final Paint framePaint = new Paint();
        /**
         * How far from a corner, in pixels along each axis, a touch still grabs it: 24 dp, so 48
         * px at density 2.
         */
        private final float touchSlop;
        /**
         * Smallest width and height a resize can leave.
         */
        private final float minSize;
        private Bitmap bitmap;
        /** The image as drawn, and the frame, both in view pixels. */
        final RectF imageRect = new RectF();
        final RectF frame = new RectF();
        /**
         * View pixels per bitmap pixel; the same factor is used to draw and to crop.
         */
        private float scale = 1;
        private int mode = NONE;
        /**
         * Pointer position at the previous event, from which a move takes its delta.
         */
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            touchSlop = FaceInjuryUtils.convertDpToPixel(24, context);
            minSize = FaceInjuryUtils.convertDpToPixel(32, context);
            dimPaint.setColor(0x99000000);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(FaceInjuryUtils.convertDpToPixel(2, context));
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            requestLayout();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (bitmap == null) {
                return;
            }
            // Fit-inside scale with the image centred. For a 400 by 400 view and a 200 by 100
            // bitmap, scale is min(2, 4) = 2 and the drawn size is 400 by 200, so imageRect runs
            // from (0, 100) to (400, 300).
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            imageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            // Any size change resets the frame to the whole image, so a frame the user set is lost
            // when the view is resized.
            frame.set(imageRect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // The four dim bands are the strip above the frame and the strip below it across the
            // full image width, then the left and right pieces between the frame's top and bottom.
            // Together they cover the image outside the frame without overlapping.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
            canvas.drawRect(frame, framePaint);
        }

        /** Corners are numbered 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
        private int cornerAt(float x, float y) {
            // Corners are tried in order and the first within touchSlop wins, so a touch in reach
            // of two corners takes the lower number.
            for (int c = 0; c < 4; c++) {
                float cx = (c % 2 == 0) ? frame.left : frame.right;
                float cy = (c < 2) ? frame.top : frame.bottom;
                if (Math.abs(x - cx) <= touchSlop && Math.abs(y - cy) <= touchSlop) {
                    return c;
                }
            }
            // Touches near a corner are resolved before this test, so a touch inside the frame but
            // close to a corner resizes rather than moves.
            return frame.contains(x, y) ? MOVE : NONE;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The mode is picked once per gesture, on the down event, and kept until up or
                    // cancel.
                    mode = cornerAt(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MOVE) {
                        // dx is clamped between the room to the left (zero or negative) and the
                        // room to the right (zero or positive), so the frame slides to the image
                        // edge and stops there at the same size. With frame.right at 100,
                        // imageRect.right at 120 and a drag of 50, dx is 20.
                        float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, x - lastX));
                        float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, y - lastY));
                        frame.offset(dx, dy);
                    } else if (mode != NONE) {
                        // Even corners move the left edge and odd ones the right; the opposite
                        // edge stays fixed.
                        if (mode % 2 == 0) {
                            // The new edge stays at least minSize from the opposite edge and
                            // inside the image. With frame.right 300, minSize 64 and x 280, left
                            // becomes 236, not 280.
                            frame.left = Math.max(imageRect.left, Math.min(x, frame.right - minSize));
                        } else {
                            frame.right = Math.min(imageRect.right, Math.max(x, frame.left + minSize));
                        }
                        // Corners 0 and 1 move the top edge, 2 and 3 the bottom, with the same two
                        // limits.
                        if (mode < 2) {
                            frame.top = Math.max(imageRect.top, Math.min(y, frame.bottom - minSize));
                        } else {
                            frame.bottom = Math.min(imageRect.bottom, Math.max(y, frame.top + minSize));
                        }
                    }
                    invalidate();
                    break;
                default:
                    // Up, cancel and any other action end the gesture, so later moves do nothing
                    // until a new down.
                    mode = NONE;
                    break;
            }
            // Updated on every event, including down, so the first move measures from where the
            // finger landed.
            lastX = x;
            lastY = y;
            // Returning true for the down event is what makes the view receive the move and up
            // events that follow.
            return true;
        }

        /** The framed part, in the bitmap's own pixels. */
        Bitmap getCroppedBitmap() {
            // View pixels are mapped back by removing the image offset and dividing by scale. With
            // scale 2, imageRect.left 10 and a frame from 110 to 210, left is 50 and right 100, so
            // the crop is 50 pixels wide.
            int left = Math.round((frame.left - imageRect.left) / scale);
            int top = Math.round((frame.top - imageRect.top) / scale);
            // Right and bottom are capped at the bitmap size so the region never extends past the
            // bitmap.
            int right = Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) / scale));
            int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) / scale));
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        }
    }
}
