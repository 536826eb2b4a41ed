/*
 * Prepares a TempTask's local images on a background thread. Each source image is keyed by its
 * encoded path. A key the task already knows is reused; a new one is decoded and saved as a
 * quality-90 JPEG upload file with its md5 and size recorded, plus a quality-75 thumbnail scaled
 * with a 640x640 size. The task then receives the images in source order and drops pictures no
 * longer in the source. Handler messages carry progress: a `what` of 1 or more is the one-based
 * image number shown to the listener, and 0 marks the end.
 */
package com.elderia.android.mvc.book.cache;

import android.graphics.Bitmap;
import android.os.Message;

import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.Md5Util;
import com.obdaza.android.util.image.BitmapHelper;
import com.obdaza.android.util.media.ImageItem;
import com.obdaza.android.util.task.AsyncTaskHandler;
import com.obdaza.android.util.text.StringEncoder;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.service.account.UserConfig;

import java.io.File;
import java.util.ArrayList;

public final class BookTempBuildTask extends AsyncTaskHandler {
   private BookTempBuildListener listener;
   private TempTask book;
   private ArrayList<ImageItem> sourceImages;
   public BookTempBuildTask(TempTask task,ArrayList<ImageItem> images){
      this.book=task;
      this.sourceImages=images;
   }

   /**
    * md5 and file size are filled in only when an image is given and the JPEG was actually
    * written; the thumbnail call passes null.
    */
   private static void saveThumbnail(Bitmap bitmap,File file,AlbumImage image,int quality){
      BitmapHelper.saveJpeg(file,bitmap,quality);
      if((image!=null)&&(file.exists())){
         image.md5=Md5Util.fileMd5(file.getAbsolutePath());
         image.fileSize=file.length();
      }
   }


   public final void setListener(BookTempBuildListener buildListener){
      this.listener=buildListener;
   }

   @Override
   public final void handleMessage(Message message){
      if(message.what==0)
         super.handleMessage(message);
      else if(this.listener!=null){
         // The message shows the current position and the total: `what` 3 with 10 source images
         // gives (3/10).
         String msg = String.format("正在处理图片 (%s/%s)", message.what, this.sourceImages.size());
         this.listener.onTempBuildChangeInfo(this.book,msg);
      }
   }
   @Override
   public final void onTaskCompleted(){
      super.onTaskCompleted();
      if(listener!=null){
         listener.onTempBuildCompeleted(book);
      }
      // References are cleared so the finished handler does not keep the task or listener alive.
      book=null;
      listener=null;
   }
   @Override
   public final void onTaskRunning(){
      // Keys that are still in this list after the loop belong to pictures no longer in the
      // source, and are passed to removeFiles.
      ArrayList<String> list=new ArrayList<String>(book.getPictures().keySet());
      ArrayList<AlbumImage> imageList=new ArrayList<AlbumImage>(sourceImages.size());
      int i=1;
      for(ImageItem image:sourceImages){
         sendEmptyMessage(i);
         String key=StringEncoder.encode(image.path);//path cache key
         if(list.contains(key)){
            list.remove(key);
         }else{
            Bitmap bitmap=BitmapHelper.loadBitmap(image,UserConfig.shared.getImageSize(),true);
            // An image that cannot be decoded is left out of imageList. The counter still
            // advances, so later progress numbers keep matching source positions.
            if(bitmap==null){
               i++;
               continue;
            }
            AlbumImage item=new AlbumImage();
            item.name=key;
            item.type=".jpg";
            item.width=bitmap.getWidth();
            item.height=bitmap.getHeight();
            saveThumbnail(bitmap,this.book.getUploadFile(key),item,90);
            saveThumbnail(BitmapHelper.scaleBitmap(bitmap,new CameraSize(640,640),0,true),this.book.getThumbFile(key),null,75);
            this.book.getPictures().put(item.name,item);
         }
         // The picture is either the one already stored under this key or the one just added.
         imageList.add((AlbumImage)this.book.getPictures().get(key));
         i++;
      }
      this.book.setImages(imageList);
      this.book.removeFiles(list);
      // Sending 0 last routes the final message to the base handler instead of the progress text.
      sendEmptyMessage(0);
   }

   public interface BookTempBuildListener{
      public abstract void onTempBuildChangeInfo(TempTask task,String path);
      public abstract void onTempBuildCompeleted(TempTask task);
   }
}
