/*
 * Shows a single image for Instagram sharing by loading it from a URI passed in the launching
 * intent. onCreate reads the "kimageuri" string and the "KSHARETOINSTAGRAM" flag, wraps the parsed
 * URI in a one-element list and starts a BitmapLoader whose size cap depends on a stored
 * preference and the low-memory flag. The loader's listener hands the first loaded bitmap to the
 * inherited onBitmapLoaded, or finishes the activity when that bitmap is null. shareToInstagram
 * later takes the inherited share bitmap and passes it to ShareHelper under the "sync_instagram"
 * name.
 */
package com.brinedor.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.brinedor.photoable.PhotoAbleApplication;
import com.brinedor.shareinstagram.InstagramPhotoShareActivity;

import java.util.ArrayList;

import unnamed.BitmapLoader;
import unnamed.ShareHelper;

public class PhotoShareToInstagramActivity extends InstagramPhotoShareActivity
{
    BitmapLoader bitmapLoader;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (getIntent() != null)
		{
			Intent intent = getIntent();
			
			String kimageuri = intent.getStringExtra("kimageuri");
			
			boolean isShare = intent.getBooleanExtra("KSHARETOINSTAGRAM", false);
			// The flag is copied into the inherited field before loading starts, and a missing
			// extra counts as false.
			this.isShareToInstagram = isShare;
			
			if (kimageuri != null)
			{
				ArrayList<Uri> uriList = new ArrayList<Uri>();
				Uri uri = Uri.parse(kimageuri);
				uriList.add(uri);
				
				startImageLoad(uriList);
			}
		}
	}
	
	BitmapLoader.LoadListener loadListener = new BitmapLoader.LoadListener() 
    {
        
        @Override
        public void onProgress(int p_Progress) {
        }
        
        @Override
        public void onLoaded(ArrayList<Bitmap> p_Bitmaps, int errcode) {
        	// Only the first bitmap is used, matching the one-URI list built in onCreate; errcode
        	// is not consulted, so a null bitmap alone marks failure.
        	Bitmap shareBitmap = p_Bitmaps.get(0);
        	
        	if (shareBitmap == null)
        	{
        		PhotoShareToInstagramActivity.this.onImageUnavailable();
        		return ;
        	}
        	
        	PhotoShareToInstagramActivity.this.onBitmapLoaded(shareBitmap);
        }
    };
    
    @Override
    public void onImageUnavailable()
    {
    	this.finish();
    }
    
	@Override
	public void shareToInstagram() 
	{
		Bitmap bitmap = this.getShareBitmap();
		
		if (bitmap != null)
		{
			try 
			{
				ShareHelper.shareBitmapToInstagram(PhotoShareToInstagramActivity.this, bitmap, "sync_instagram",null,new ShareHelper.ShareResultListener() 
				{
					@Override
					public void onShareResult(boolean isPostSucess,
							boolean isSucess) {
					}
				});
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startImageLoad(ArrayList<Uri> uriList)
	{
		try
		{
	        bitmapLoader = new BitmapLoader();
	        bitmapLoader.setLoadListener(this.loadListener);
	        bitmapLoader.setUris(uriList);
        	
            SharedPreferences preferences = this.getSharedPreferences("SP", Context.MODE_PRIVATE);
            // A missing or zero value selects the larger caps: 1280 on normal devices and 960 on
            // low-memory ones. Any other value gives 960, or 640 when memory is low.
            boolean postMaterial2Wechat = preferences.getInt("ACTION_MAG_MATERIAL_SHARETOWECHAT", 0) == 0;
            
            if (postMaterial2Wechat)
            {
            	int maxSize = 960;
            	
            	if (!PhotoAbleApplication.isLowMemoryDevice )
            		maxSize = 1280;        	
	            
	            bitmapLoader.setMaxSize(maxSize);
            }
            else
            {
            	int maxSize = 960;
            	
            	if (PhotoAbleApplication.isLowMemoryDevice)
            		maxSize = 640;
            	
	            bitmapLoader.setMaxSize(maxSize);
            }
            
            bitmapLoader.load(new ArrayList[]{uriList});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
