/*
 * Shows a bitmap passed as a byte array in the intent extra "bitmap". The image is centred inside
 * a RelativeLayout built in code.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ShowImageActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		ImageView imageView = new ImageView(this);
		
		// The layout params are set on the root layout itself, and Gravity.CENTER centres the
		// single image view inside it.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setGravity(Gravity.CENTER);
		relativeLayout.addView(imageView);
		
		
		// The extra must be present. decodeByteArray returns null for bytes it cannot decode, and
		// then the image view stays empty.
		byte[] bitmapByte = getIntent().getByteArrayExtra("bitmap");
		Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
				bitmapByte.length);
		
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		
		setContentView(relativeLayout);
			
	};
}
