/*
 * Lets the user pick a blood group by touching the front image of the blood_selection layout. On
 * each touch-down it reads the colour at the same point of the rear image. Each of eight known
 * colours opens ListActivity with its own "Blood" extra, one further colour value shows a hint
 * toast, and any other colour does nothing. onCreateView stores the inflated root in v, which
 * getHotspotColor needs in order to find the rear image.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public class SecondFragment extends Fragment implements View.OnTouchListener{

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();
        // These coordinates are relative to the touched front view and are reused as pixel
        // positions in the rear image, so they line up only if both images are drawn at the same
        // size and place.
        int evX = (int) event.getX();
        int evY = (int) event.getY();
        int touchColor;

        Log.e("Yellow","Yellow");

        switch (action)
        {
            // Only touch-down is handled; every other action falls through the switch.
            case MotionEvent.ACTION_DOWN:
                // The hidden rear image maps each blood group to its own colour
                touchColor = getHotspotColor(R.id.rear, evX, evY);
                Log.e("Color", String.valueOf(touchColor));
                // Each match is an exact ARGB comparison, so a pixel that differs even slightly
                // from a listed value matches no branch and the touch is ignored.
                if(touchColor==Color.BLACK){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","A-");
                    Log.e("Blood","A-");
                    startActivity(intent);
                }
                else if(touchColor==0xFF610010){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","A+");
                    startActivity(intent);
                    Log.e("Blood","A+");
                }
                else if(touchColor==Color.WHITE){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","O-");
                    startActivity(intent);
                    Log.e("Blood","O-");
                }
                else if(touchColor==0xFFFFEB12){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","O+");
                    startActivity(intent);
                    Log.e("Blood","O+");
                }
                else if(touchColor==0xFF54FF09){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","AB-");
                    startActivity(intent);
                    Log.e("Blood","AB-");
                }
                else if(touchColor==0xFF1A09FF){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","AB+");
                    startActivity(intent);
                    Log.e("Blood","AB+");
                }
                else if(touchColor==Color.MAGENTA){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","B-");
                    startActivity(intent);
                    Log.e("Blood","B-");
                }
                else if(touchColor==Color.RED){
                    Intent intent=new Intent(getActivity(),ListActivity.class);
                    intent.putExtra("Blood","B+");
                    startActivity(intent);
                    Log.e("Blood","B+");
                }
                else if(touchColor==0xFF6F6F6F){
                    Toast.makeText(getActivity(),"Tap any blood group",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Because the down event is not consumed, the rest of the gesture is not delivered to this
        // listener.
        return false;
    }

    /**
     * Set in onCreateView and searched by getHotspotColor, so touches can only be handled after
     * inflation.
     */
    View v;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.blood_selection,container,false);
        ImageView iv = v.findViewById(R.id.front);
        // The touch listener is attached only when the front image exists in the layout.
        if(iv != null) {
            iv.setOnTouchListener(this);
        }
        return v;
    }

    /**
     * Returns the ARGB colour of the pixel at (x, y) in the given image, or 0 when the image or
     * its bitmap is missing. 0 equals none of the colours onTouch checks, so such a touch does
     * nothing.
     */
    public int getHotspotColor (int hotspotId, int x, int y)
    {
        ImageView img = v.findViewById (hotspotId);
        if (img == null)
        {
            Log.d ("ImageAreasActivity", "Hot spot image not found");
            return 0;
        }
        else
        {
            // The drawing cache yields a bitmap of the view as rendered. The bitmap is taken with
            // createBitmap before the cache is switched off again.
            img.setDrawingCacheEnabled(true);
            Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
            if(hotspots == null)
            {
                Log.d ("ImageAreasActivity", "Hot spot bitmap was not created");
                return 0;
            }
            else
            {
                img.setDrawingCacheEnabled(false);
                Log.e("hotspots", String.valueOf(hotspots.getPixel(x, y)));
                // x and y must lie inside the bitmap, or getPixel throws IllegalArgumentException.
                return hotspots.getPixel(x, y);
            }
        }
    }
}
