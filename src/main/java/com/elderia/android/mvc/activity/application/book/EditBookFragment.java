/*
 * Edits an existing book with the same selection-list flow used to create one. setBook must be
 * called before the view loads, because loadView copies book.items into a new StoryList and
 * viewDidLoad fills the name field and public switch from the book. The complete action sends the
 * book to bookService.editBook. On success, serviceListener dismisses the activity and refreshes
 * the origin fragment with code 1. Adding stories pushes StoryMonthlyCountListFragment with the
 * same selection and this fragment's book type.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obdaza.android.mvc.view.widget.button.LasqueSwitchButton;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.type.BookType;
import com.elderia.android.common.mvc.model.type.BookVisibility;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.BookItem;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.mvc.view.application.book.SelectedStoryCellView;
import com.elderia.android.mvc.view.application.book.SelectedStoryTableView;
import com.elderia.android.mvc.view.widget.ValidateTextField;
import com.elderia.android.service.list.StoryBookService;
import com.elderia.android.validation.InputValidator;

import java.util.ArrayList;

public class EditBookFragment extends SetBookBaseFragment implements LasqueListView.OnListViewItemClickDelegate<BookItem, SelectedStoryCellView>, EditBookSingleStoryFragment.EditBookItemListener{
   public static final int layoutId=R.layout.application_create_story_book_fragment;
   private Book book;
   private ValidateTextField nameField;
   private LasqueSwitchButton publicSwitch;
   private ArrayList<BookItem> storyItems;
   private SelectedStoryTableView storyTable;
   private BaseService2.ServiceListener serviceListener=new BaseService2.ServiceListener(){
      @Override public void onServiceError(String msg){}
      @Override public void onServiceSucceed(boolean hasNext){
         // Success both closes the activity and tells the origin fragment to refresh with code 1;
         // errors are ignored here.
         dismissActivityWithAnim();
         refreshOriginFragment(1);
      }
   };
   public EditBookFragment(){
      setRootViewLayoutId(layoutId);
      // Marks the shared base in edit mode. onRightButtonClick forwards this setBookType to the
      // story picker.
      setBookType(SetBookType.Edit);
   }

   /**
    * Unlike a fresh copy, this mutates and returns the Book passed to setBook, so the caller's
    * object takes on the new type, visibility, name and items even when only the preview is
    * opened. The items list itself is a new ArrayList copy.
    */
   private Book buildBook(){
      this.book.setType(BookType.BookTypeStory);
      this.book.setPublic(this.publicSwitch.isSwitchOn());
      this.book.name=this.nameField.getInputText();
      this.book.items=new ArrayList<BookItem>(this.selectedItems.items);
      return this.book;
   }
   @Override
   protected void cancel(){
      // The keyboard is hidden before the activity is dismissed, so it does not stay on screen
      // over the next screen.
      this.context.hideSoftInput();
      dismissActivityWithAnim();
   }
   @Override
   public void onLeftButtonClick(View view){
      if(!validateBookEmpty()){
         PreviewBookFragment fragment=new PreviewBookFragment();
         fragment.setBook(buildBook());
         super.presentModalNavigationActivity(fragment);
      }
   }
   @Override
   public void onListViewItemClick(BookItem bookItem,SelectedStoryCellView cellView){
      EditBookSingleStoryFragment fragment=new EditBookSingleStoryFragment();
      fragment.setSelectedItems(this.selectedItems);
      fragment.setBookItem(bookItem);
      fragment.setOriginFragment(this);
      fragment.setEditBookItemListener(this);
      super.pushFragment(fragment);
   }
   @Override
   public void onRefreshData(int resultCode){
      // A result code of 0 leaves the list as it is. Any other code sorts the selection, copies it
      // into storyItems and reloads the table.
      if(resultCode!=0){
         this.selectedItems.sortByCreated();
         this.storyItems = new ArrayList<BookItem>(this.selectedItems.items);
         this.storyTable.setModelList(this.storyItems);
         this.storyTable.reloadData();
         setStateBarText();
      }
   }
   @Override
   protected void loadView(ViewGroup mainView){
      super.loadView(mainView);
      // The selection is seeded from the book's items, so book must be set first; a null book
      // raises a NullPointerException here.
      StoryList storyList=new StoryList();
      storyList.addAll(book.items);
      setSelectedItems(storyList);
      // This class does not override setSelectedItems, so the storyItems snapshot is taken
      // explicitly after the base call.
      this.storyItems=new ArrayList<BookItem>(this.selectedItems.items);
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      this.storyTable=((SelectedStoryTableView)getViewById(R.id.tableView));
      this.nameField=((ValidateTextField)getViewById(R.id.nameField));
      this.nameField.setValidateType(InputValidator.ValidateRule.BOOKNAME);
      this.publicSwitch=((LasqueSwitchButton)getViewById(R.id.showSwitch));
      this.createStateBarView.setLeftButton(R.string.book_preview);
      this.createStateBarView.setRightButton(R.string.book_add);
      bindSoftInputEvent();
      this.context.hideSoftInputOnTouch(this.storyTable);
   }
   @Override
   public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton){
      super.navigatorBarLeftAction(navigatorBarButton);
      onBack();
   }
   @Override
   protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar){
      setTitle(R.string.book_edit_title);
      setNavLeftButton(R.string.cancel);
      setNavRightButton(R.string.complete);
   }
   @Override
   public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navigatorBarButton){
      // Unlike the create screen, the base action runs before validation. The edit request goes
      // out only when the selection is non-empty and the name passes BOOKNAME validation.
      super.navigatorBarRightAction(navigatorBarButton);
      if((!validateBookEmpty())&&(this.nameField.validate())){
         this.context.hideSoftInput();
         hubShow(R.string.book_edit_loading);
         this.bookService.editBook(buildBook());
      }
   }
   @Override
   public boolean onBack(){
      super.onBack();
      cancel();
      return false;
   }
   @Override
   public void onDestroyView(){
      if(this.bookService!=null)
         this.bookService.removeDelegate(this.serviceListener);
      super.onDestroyView();
   }
   @Override
   public void onRightButtonClick(View view){
      // The picker gets this fragment as both origin and pre-origin, shares the same selection
      // object, and inherits the edit book type.
      StoryMonthlyCountListFragment fragment=new StoryMonthlyCountListFragment();
      fragment.setOriginFragment(this);
      fragment.setPreOriginFragment(this);
      fragment.setSelectedItems(this.selectedItems);
      fragment.setBookType(this.setBookType);
      super.pushFragment(fragment);
   }
   public void setBook(Book bookToEdit){
      this.book=bookToEdit;
   }

   @Override
   public void setBookService(StoryBookService service){
      super.setBookService(service);
      if(service!=null)
         service.addDelegate(this.serviceListener);
   }
   @Override
   public void setSelection(int position){
      // storyTable is assigned in loadView, so this must not be called before the view is loaded.
      this.storyTable.setSelection(position);
   }
   @Override
   protected void viewDidLoad(ViewGroup mainView){
      super.viewDidLoad(mainView);
      this.publicSwitch.setStroke(getResColor(R.color.bg_white),this.context.dip2px(3.0F));
      this.publicSwitch.setCornerRadius(this.publicSwitch.getHeight()/2);
      // The switch is on only when the book's visibility equals BookPublic; any other visibility
      // shows it off.
      this.nameField.setText(this.book.name);
      this.publicSwitch.setSwitchOn(this.book.getViewPermType()==BookVisibility.BookPublic);
      this.storyTable.setModelList(this.storyItems);
      this.storyTable.viewDidLoad();
      this.storyTable.setItemClickDelegate(this);
   }
}
