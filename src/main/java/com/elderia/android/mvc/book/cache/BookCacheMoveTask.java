/*
 * Background step run after one image finishes uploading. It moves that image's local upload file
 * and thumbnail into the image loader's disc cache, under the cache files for the image's remote
 * image and thumb URLs, so the cached copies exist without a download. On completion it increments
 * the TempTask's uploaded count and drops both references.
 */
package com.elderia.android.mvc.book.cache;

import com.obdaza.android.util.task.AsyncTaskHandler;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public final class BookCacheMoveTask extends AsyncTaskHandler {
   private TempTask book;
   private AlbumImage item;

   public BookCacheMoveTask(TempTask paramTempTask,AlbumImage paramAlbumImage){
      this.book=paramTempTask;
      this.item=paramAlbumImage;
   }

   @Override
   public final void onTaskCompleted(){
      TempTask task=this.book;
      AlbumImage item=this.item;
      // The item is counted as uploaded whether or not either file was moved.
      task.incrementUploaded();
      // References are cleared so the finished task does not keep the TempTask or image alive.
      this.book=null;
      this.item=null;
   }

   // moves the local image and thumbnail into the image loader's disc cache
   @Override
   public final void onTaskRunning(){
      DiscCacheAware cache=ImageLoader.getInstance().getDiscCache();
      File imageFile=this.book.getUploadFile(this.item.name);
      // A file that is absent or not a regular file is skipped, and the other one is still tried.
      if(imageFile.isFile()&&imageFile.exists()){
         imageFile.renameTo(cache.get(UserManager.getImageUrl(this.item.imageMongoId)));
      }
      File thumbFile=this.book.getThumbFile(this.item.name);
      if(thumbFile.isFile()&&thumbFile.exists()){
         thumbFile.renameTo(cache.get(UserManager.getThumbUrl(this.item.imageMongoId)));
      }
   }


}
