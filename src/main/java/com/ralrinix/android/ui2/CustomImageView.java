/*
 * An image view that starts an ImageDownloadTask for a URL and reacts in update to a
 * finished-download TaskEvent whose payload is the image bytes: it shows them and, when a nation
 * and store were given, saves the bytes on that nation. setImgData shows bytes directly, without
 * download or saving.
 */
package com.ralrinix.android.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralrinix.android.beans.Nation;
import com.ralrinix.android.db.NationStore;
import com.ralrinix.android.tasks.ImageDownloadTask;
import com.ralrinix.android.tasks.TaskEvent;

import java.util.Observable;
import java.util.Observer;

public class CustomImageView extends ImageView implements Observer {
	
	private Nation nation = null;
	private NationStore nationStore = null;
	
	public CustomImageView(Context ctx){
		super(ctx);
		
		// Only this constructor sets FIT_XY; views built from layout attributes keep the scale
		// type given there.
		setScaleType(ScaleType.FIT_XY);
	}
	
	public CustomImageView(Context c, AttributeSet a){
		super(c, a);
		
		
	}
	
	public void loadImage(String url, Nation nation, NationStore nationStore){
		// Both are kept for update, which writes the downloaded bytes back only when both are
		// non-null.
		this.nation = nation;
		this.nationStore = nationStore;
		
		ImageDownloadTask task = new ImageDownloadTask(this);
		
		task.execute(url);
	}
	
	public void setImgData(byte[] imageData){
		Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		
		setImageBitmap(bmp);
	}
	
	@Override
	public void update(Observable observable, Object data) {
		
		if(data instanceof TaskEvent){
			TaskEvent event = (TaskEvent)data;
			
			switch (event.getType()) {
			case IMAGE_DOWNLOAD_FINISH:
				// A null payload leaves the current image alone. Undecodable bytes make
				// decodeByteArray return null, which clears the view, yet those bytes are still
				// saved.
				if(event.getPayload() != null){
					byte[] imageData = (byte[])event.getPayload();
					
					Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
					
					setImageBitmap(bmp);
					
					// Cache the downloaded image with its nation
					if(nation != null && nationStore != null){
						
						nation.setImage(imageData);
						nationStore.saveNation(nation);
					}
				}
				break;
			default:
				break;
			}
			
		}
		
	}

}
