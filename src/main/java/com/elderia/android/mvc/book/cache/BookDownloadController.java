/*
 * Drives one TempTask through its server sync using a PhotoUploader. resume either creates the
 * story remotely when its status is prepare, or goes straight to images. Each unfinished image is
 * checked by id; if the server does not yet have it finished, it is uploaded from its local file,
 * and once finished it is moved into the cache by BookCacheMoveTask before the next unfinished
 * image is fetched. When no unfinished image remains, the controller registers as the task's
 * callback, and onChanged marks the task completed. cancel sets a flag checked before new
 * requests.
 */
package com.elderia.android.mvc.book.cache;

import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.type.ProgressState;
import com.elderia.android.common.mvc.model.type.UploadStatus;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.service.story.PhotoUploader;

import java.io.File;

public final class BookDownloadController implements ApiResponse.ProgressListener, BaseService2.ServiceListener, TempTask.TaskCallback, PhotoUploader.Callback {
   private PhotoUploader downloader;
   private BookStateListener listener;
   private TempTask book;
   private boolean cancelled;
   private AlbumImage currentItem;

   public BookDownloadController(TempTask task){
      this.book=task;
      this.downloader=new PhotoUploader();
      this.downloader.addDelegate(this);
      this.downloader.setProgressListener(this);
      this.downloader.setCallback(this);
   }

   /**
    * This is the loop step. It looks up the first unfinished image and asks the server for it. If
    * none is left, it hands over to the task callback, which leads to onChanged.
    */
   private void resumeOrFetch(){
      if(!cancelled){
         AlbumImage item=book.getFirstUnfinishedImage();
         if(item==null)
            book.setCallback(this);
         else
            downloader.checkPhoto(item.albumImageId);
      }
   }
   /**
    * Puts the task in error-pause state; the listener is told only if one is set.
    */
   private void handleError(){
      book.setState(TempTaskState.StateErrorPause);
      if(listener!=null){
         BookStateListener listener=this.listener;
         TempTask book=this.book;
         listener.onError();
      }
   }
   @Override
   public final void onChanged(){
      book.setState(TempTaskState.StateCompleted);
      if(listener!=null)
         listener.onCompleted(book);
   }
   @Override
   public final void onProgress(int bytesWritten,int totalSize){
      // Reports the upload fraction of the current image: 512 bytes written of 2048 gives 0.25.
      book.onImageUploading(this.currentItem,(double)bytesWritten/totalSize);
   }
   @Override
   public final void onImageReceived(AlbumImage item){
      // A null image or a zero id counts as a failure.
      if(item==null||item.albumImageId==0L)
         handleError();
      else{
         book.replaceImage(item);
         // For a finished image, the local files are moved to the cache on a background thread,
         // the task and listener are notified, and the next image is fetched.
         if(item.getStatus()==ProgressState.TypeFinish){
            BookCacheMoveTask task1=new BookCacheMoveTask(book,item);
            task1.startThread();
            book.onImageUploaded(item);
            if(listener!=null){
               listener.onImageFinished(book,item);
            }
            resumeOrFetch();
         }else if(!cancelled||!cancelled){
            // An upload needs the local file. If it is gone, the task goes to error pause instead
            // of uploading.
            File imageFile=book.getUploadFile(item.name);
            if(imageFile==null||!imageFile.exists()){
               handleError();
            }else{
               currentItem=item;
               downloader.uploadImage(imageFile,item.albumImageId);
            }
         }
      }
   }
   @Override
   public final void onStoryReceived(Story story){
      // A null story or a zero story id counts as a failure. Otherwise the task takes the server
      // story, moves to created state and starts the image loop.
      if(story==null||story.storyId==0L)
         handleError();
      else{
         book.setStory(story);
         book.setState(TempTaskState.StateCreated);
         if(listener!=null){
            listener.onCreated(book);
         }
         resumeOrFetch();
      }
   }
   public final void setListener(BookStateListener stateListener){
      this.listener=stateListener;
   }


   public final TempTask getBook(){
      return book;
   }
   public final void resume(){

      // Handles three cases: a removed task is stopped; a story still in prepare status is created
      // first; any other story is treated as already created and continues with its images.
      if(book.getState()==TempTaskState.StateRemoved){
         stopAndRecheck();
      }else if(book.getStory().getStatus()==UploadStatus.TypePrepare){
         book.setState(TempTaskState.StateCreating);
         if(!cancelled){
            ApiParams storyParam=new ApiParams();
            book.fillParams(storyParam);
            downloader.createImage(storyParam);

         }
      }else{
         book.setState(TempTaskState.StateCreated);
         resumeOrFetch();
      }
   }
   public final void cancel(){
      cancelled=true;
      downloader.cancelRequest();
   }
   public final void stopAndRecheck(){
      cancel();
      // After cancelling, a server removal is requested only when the task is not completed and
      // its story is no longer in prepare status.
      if(book.getState()==TempTaskState.StateCompleted){
      }else if(book.getStory().getStatus()==UploadStatus.TypePrepare){
      }else{
         downloader.removeImage(book.getStory().storyId);
      }
   }
   @Override
   public final void onRemoved(){
      book.setState(TempTaskState.StateRemoved);
      if(listener!=null){
         listener.onRemoved(book);
      }
      // After removal the controller drops its task, and getBook returns null from then on.
      book=null;
   }

   @Override
   public final void onServiceError(String msg) {
      handleError();
   }
   @Override
   public final void onServiceSucceed(boolean hasNext) {
   }
   public interface BookStateListener{
      public abstract void onImageFinished(TempTask task,AlbumImage image);
      public abstract void onError();
      public abstract void onCompleted(TempTask task);
      public abstract void onCreated(TempTask task);
      public abstract void onRemoved(TempTask task);
   }

}
