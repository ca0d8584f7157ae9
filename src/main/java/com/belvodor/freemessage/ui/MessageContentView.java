/*
 * Builds a message page as a LinearLayout of parts. Each add method creates one new child view and
 * appends it, so parts appear in the order they are added. Images are decoded and shrunk to fit
 * the screen size stored in the application. Text becomes a linkified bubble aligned by direction,
 * and GIF bytes go to an animated view.
 */
package com.belvodor.freemessage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.method.HideReturnsTransformationMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodor.freemessage.MessageApp;
import com.belvodor.freemessage.R;
import com.belvodor.widget.BLGifView;

public class MessageContentView extends LinearLayout
{
  public MessageContentView(Context context)
  {
    super(context);
    init();
  }

  public MessageContentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  /**
   * Width is checked first, against the screen width minus 30. For example, a screen width of 480
   * and a 600x800 bitmap give a scale of 450/600 = 0.75, which yields 450x600. Height, with a
   * margin of 40, is only checked when the width already fits. The input bitmap is returned
   * unchanged when both fit.
   */
  private Bitmap scaleBitmap(Bitmap bitmap)
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int screenWidth = ((MessageApp)getContext().getApplicationContext()).getScreenWidth();
    int screenHeight = ((MessageApp)getContext().getApplicationContext()).getScreenHeight();
    Bitmap scaledBitmap;
    if (width > screenWidth - 30)
    {
      float scale = (float) (screenWidth - 30) / width;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    else if (height > screenHeight - 40)
    {
      float scale = (float) (screenHeight - 40) / height;
      Matrix matrix = new Matrix();
      matrix.postScale(scale, scale);
      scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    else
    {
      scaledBitmap = bitmap;
    }
    return scaledBitmap;
  }

  private void init()
  {
  }

  public void addImage(byte[] data)
  {
    ImageView imageView = new ImageView(getContext());
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    // Bytes that do not decode to a picture add nothing to the page.
    if (bitmap == null)
      return;
    // The original bitmap is recycled only when scaling made a new one. When scaleBitmap returns
    // its input, that same bitmap is the one shown.
    Bitmap scaledBitmap = scaleBitmap(bitmap);
    if (scaledBitmap != bitmap)
      bitmap.recycle();
    imageView.setImageBitmap(scaledBitmap);
    imageView.setBackgroundResource(android.R.drawable.list_selector_background);
    addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  public void addTextBubble(String content, boolean isInbound)
  {
    TextView textView = new TextView(getContext());
    textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    // Linkify.ALL turns web addresses, e-mail addresses, phone numbers and map addresses in the
    // text into links.
    textView.setAutoLinkMask(Linkify.ALL);
    textView.setLinkTextColor(Color.BLACK);
    textView.setText(content);
    textView.setTextSize(18.0F);
    textView.setTextColor(Color.BLACK);
    // Inbound bubbles use the incoming balloon and sit on the left. Outbound bubbles use the
    // outgoing balloon and sit on the right.
    if (isInbound)
      textView.setBackgroundResource(R.drawable.sms_ballon_in);
    else
      textView.setBackgroundResource(R.drawable.sms_ballon_out);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    if (isInbound)
      params.gravity = Gravity.LEFT;
    else
      params.gravity = Gravity.RIGHT;
    addView(textView, params);
  }


  /**
   * The bytes go to BLGifView unchecked and are appended with the same selector background as
   * images.
   */
  public void addGif(byte[] data)
  {
    BLGifView gifView = new BLGifView(getContext());
    gifView.setGifData(data);
    gifView.setBackgroundResource(android.R.drawable.list_selector_background);
    addView(gifView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }
}
